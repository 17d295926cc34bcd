/*
 * Builds a table of evenly spaced inputs from -1 to 1 at construction and stores a shaped output
 * for each. The outputs are odd-symmetric, so negative inputs mirror positive ones. A lookup snaps
 * the argument to the nearest table entry after the deadzone check.
 */
package com.meltanor.drone;

/**
 * Maps an input in [-1, 1] through a precomputed lookup table, returning zero inside the deadzone.
 */
public final class ResponseCurve {
    private final float[] inputs;
    private final float[] outputs;
    private final float deadzone;

    /**
     * size must be at least 2; with size 1 the step calculation divides zero by zero.
     */
    public ResponseCurve(int size, float deadzone) {
        this.inputs = new float[size];
        this.outputs = new float[size];
        this.deadzone = deadzone;
        this.fillTable(size);
    }

    private void fillTable(int size) {
        for (int index = 0; index < size; ++index) {
            // Spreads entries evenly over [-1, 1]. For example, size 5 gives -1, -0.5, 0, 0.5, 1.
            float input = (float)index / (float)(size - 1) * 2.0F - 1.0F;
            this.inputs[index] = input;
            float sign = Math.signum(input);
            float magnitude = Math.abs(input);
            // Piecewise shaping of the magnitude: below a threshold it passes through unchanged,
            // and above it an offset is added to the scaled excess over a knee. All four constants
            // are decoded at runtime.
            float shaped = magnitude < InvokeDispatch.decodeFloat(-16320587, 3988515477626944091L) ? magnitude : InvokeDispatch.decodeFloat(-1589314561, 4713394603937316283L) + (magnitude - InvokeDispatch.decodeFloat(-2052611637, 5629449988912963604L)) * InvokeDispatch.decodeFloat(-887443827, 1232020394036125804L);
            // Reapplying the sign keeps the curve symmetric about zero.
            this.outputs[index] = sign * shaped;
        }

    }

    public float lookup(float value) {
        // The deadzone is tested on the raw argument before clamping, so it does not depend on the
        // table.
        if (Math.abs(value) < this.deadzone) {
            return 0.0F;
        } else {
            // Clamps the value to a decoded lower bound and 1, shifts it by 1, then scales by a
            // decoded factor and by the last index, and rounds to the nearest entry.
            int index = Math.round((Math.max(InvokeDispatch.decodeFloat(-1171298931, -1803080209339094440L), Math.min(1.0F, value)) + 1.0F) * InvokeDispatch.decodeFloat(430336740, -8621326009373405309L) * (float)(this.inputs.length - 1));
            // Guards against a rounded index falling outside the table.
            index = Math.max(0, Math.min(this.inputs.length - 1, index));
            return this.outputs[index];
        }
    }

    public float getDeadzone() {
        return this.deadzone;
    }

    public int size() {
        return this.inputs.length;
    }
}

package com.meltanor.drone;

import java.util.function.DoublePredicate;

/**
 * Accumulates frame time and hands it out in steps.
 */
public final class FixedStepAccumulator {

    /**
     * 1/240 of a second, so one second of frame time gives 240 steps.
     */
    public static final double fixedStep = 0.004166666666666667;
    /**
     * A quarter second equals 60 steps of fixedStep.
     */
    public static final double maxFrame = 0.25;

    private static final double epsilon = 1e-9;

    private double accumulator = 0.0;

    /**
     * Adds frame time to the accumulator and hands the accumulated time to
     * {@code predicate} in steps.
     *
     * <p>While the accumulator holds at least one step, a step is subtracted
     * and {@code predicate} is called. If it returns {@code false}, execution
     * stops immediately and {@code false} is returned.</p>
     *
     * <p>After the step loop, any remainder above a small threshold is passed
     * to {@code predicate} in a single call and the accumulator is cleared.</p>
     *
     * @param frameTime time to add; ignored unless positive, and the total is capped
     * @param predicate called per step and for the remainder
     * @return {@code true} if every call returned {@code true}; {@code false} if any stopped early
     */
    public boolean advance(double frameTime, DoublePredicate predicate) {
        // Zero, negative and NaN frame times are ignored, because NaN > 0.0 is false.
        if (frameTime > 0.0) {
            // Clamping the running total keeps one long stall from running an unbounded number of
            // steps.
            accumulator = Math.min(accumulator + frameTime, InvokeDispatch.decodeDouble(-949511753330032426L, 8700701981290075330L));
        }
        while (accumulator >= InvokeDispatch.decodeDouble(722613560956377717L, -3136799770101325849L)) {
            accumulator -= InvokeDispatch.decodeDouble(-8484727946358043319L, -2513677781906439320L);
            // Returning here keeps the unspent accumulator for the next call. The step just tested
            // stays subtracted.
            if (!predicate.test(InvokeDispatch.decodeDouble(5432267607289955577L, -1350835517702049862L))) {
                return false;
            }
        }
        // Pass the leftover time in one call and clear it.
        if (accumulator > InvokeDispatch.decodeDouble(-397271821146217402L, 5283743399796815545L)) {
            double remainder = accumulator;
            // This is cleared before the call, so the remainder is dropped even when the predicate
            // returns false.
            accumulator = 0.0;
            if (!predicate.test(remainder)) {
                return false;
            }
        }
        return true;
    }

    public double getAccumulator() {
        return accumulator;
    }

    public void reset() {
        accumulator = 0.0;
    }
}

// Stand-in for Minecraft 1.20.1 (Mojang libraries): only what the fpvdrone mod calls.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

/** A named shader uniform that keeps the last values set on it. */
public class Uniform {
    private final String name;
    private final String type;
    private final float[] floatValues;
    private final int[] intValues;
    private int setCount;

    public Uniform(String name, String type, int count) {
        this.name = name;
        this.type = type;
        this.floatValues = new float[Math.max(count, 1)];
        this.intValues = new int[Math.max(count, 1)];
    }

    /** The values the shader definition starts the uniform with; not counted as a set. */
    public void setDefaults(float[] values) {
        System.arraycopy(values, 0, floatValues, 0, Math.min(values.length, floatValues.length));
        for (int i = 0; i < Math.min(values.length, intValues.length); i++) {
            intValues[i] = (int) values[i];
        }
    }

    public String m_166761_() {
        return name;
    }

    public String type() {
        return type;
    }

    public void m_142617_(int value) {
        intValues[0] = value;
        floatValues[0] = value;
        setCount++;
    }

    public void m_5985_(float value) {
        floatValues[0] = value;
        setCount++;
    }

    public void m_7971_(float x, float y) {
        set(x, y);
    }

    private void set(float... values) {
        System.arraycopy(values, 0, floatValues, 0, Math.min(values.length, floatValues.length));
        setCount++;
    }

    public float[] floatValues() {
        return floatValues;
    }

    public int[] intValues() {
        return intValues;
    }

    public int setCount() {
        return setCount;
    }

    @Override
    public String toString() {
        return name + "=" + (type.startsWith("int") ? Arrays.toString(intValues) : Arrays.toString(floatValues));
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    /** valueOf */
    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public FloatTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public long m_7046_() {
        return (long) Math.floor(value);
    }

    @Override
    public int m_7047_() {
        return (int) Math.floor(value);
    }

    @Override
    public double m_7061_() {
        return value;
    }

    @Override
    public float m_7057_() {
        return (float) value;
    }

    @Override
    public Number m_8103_() {
        return value;
    }
}

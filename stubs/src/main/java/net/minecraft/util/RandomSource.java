// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.util;

import java.util.Random;

/** A random source backed by java.util.Random. */
public class RandomSource {
    private final Random random;

    protected RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** create() */
    public static RandomSource m_216327_() {
        return new RandomSource(System.nanoTime());
    }

    /** create(seed) */
    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    /** setSeed */
    public void m_188584_(long seed) {
        random.setSeed(seed);
    }

    /** nextInt */
    public int m_188502_() {
        return random.nextInt();
    }

    /** nextInt(bound) */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** nextLong */
    public long m_188505_() {
        return random.nextLong();
    }

    /** nextBoolean */
    public boolean m_188499_() {
        return random.nextBoolean();
    }

    /** nextFloat */
    public float m_188501_() {
        return random.nextFloat();
    }

    /** nextDouble */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** nextGaussian */
    public double m_188583_() {
        return random.nextGaussian();
    }
}

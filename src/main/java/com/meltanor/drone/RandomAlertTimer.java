package com.meltanor.drone;

import java.util.Random;

/**
 * Random flicker of the fixed-pattern noise: every few seconds the noise drops for a short while.
 * Its intensity is the chain's {@code fpnReduction}.
 */
public final class RandomAlertTimer {
    private static final RandomAlertTimer INSTANCE = new RandomAlertTimer();

    private final Random random = new Random();
    private long nextAlertAt;
    private long alertEndsAt;

    private RandomAlertTimer() {}

    // Looked up by name through a method handle.
    public static RandomAlertTimer getInstance() {
        return INSTANCE;
    }

    /** 1 during an alert, fading to 0 over its last half, 0 between alerts. */
    public float getIntensity() {
        long now = System.currentTimeMillis();
        if (now >= alertEndsAt && now >= nextAlertAt) {
            alertEndsAt = now + 500 + random.nextInt(1000);
            nextAlertAt = alertEndsAt + 5000 + random.nextInt(10000);
        }
        if (now >= alertEndsAt) return 0.0f;
        long left = alertEndsAt - now;
        return Math.min(1.0f, left / 250.0f);
    }
}

package com.meltanor.drone;

/**
 * Whether ramming hurts (KnockbackPacket asks before applying a ram), with the damage scale it was last set to
 * and how many times it was set. Ramming is on until a scale of zero or less is set. The names are the ones the
 * call sites look up.
 */
public final class HookState {
    private static volatile float scale = 1.0F;
    private static volatile int changes;

    private HookState() {
    }

    public static boolean isEnabled() {
        return scale > 0.0F;
    }

    public static float getScale() {
        return scale;
    }

    public static void setScale(float value) {
        scale = value;
        changes++;
    }

    public static int getChangeCount() {
        return changes;
    }
}

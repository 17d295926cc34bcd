package com.meltanor.drone;

/** Small math helpers for scaling and clamping positions. */
public final class GaugeMath {

    private GaugeMath() {}

    public static int toScreenX(float norm, int width) {
        return (int) (norm / InvokeDispatch.decodeFloat(-858575704, -1059980461354178930L) * width);
    }

    public static int toScreenY(float norm, int height) {
        return (int) (norm / InvokeDispatch.decodeFloat(1484163239, 6909200434616078418L) * height);
    }

    /** Clamps a position to the range [0, 30 - halfW]. */
    public static float clampWidth(float pos, int halfW) {
        return Math.max(0, Math.min(30 - halfW, pos));
    }

    /** Clamps a position to the range [0, 16 - halfH]. */
    public static float clampHeight(float pos, int halfH) {
        return Math.max(0, Math.min(16 - halfH, pos));
    }
}

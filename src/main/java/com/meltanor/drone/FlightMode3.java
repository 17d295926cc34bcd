package com.meltanor.drone;

/** The FPV video resolutions: the fraction of the window the degraded image is rendered at. */
public enum FlightMode3 {
    RES_10(0.10f),
    RES_15(0.15f),
    RES_20(0.20f),
    RES_25(0.25f);

    private final float scale;

    FlightMode3(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /** The scale the distance-based video aims at when this resolution is chosen. */
    public float getTargetScale() {
        return scale;
    }
}

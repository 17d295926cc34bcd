package com.meltanor.drone;

import java.util.Locale;

/** Scroll-wheel zoom with snap-to-level and smooth interpolation. */
public final class ZoomController {

    public static final float[] zoomLevels = {1f, 3f, 7f};
    private static final float threshold = 0.25f;
    private static final float maxZoom = 6.0f;

    private static final ZoomController INSTANCE = new ZoomController();
    public static ZoomController getInstance() { return INSTANCE; }
    private final SmoothedFloat zoomState = new SmoothedFloat(
        zoomLevels[0], InvokeDispatch.decodeFloat(-250376536, -3374059516341538748L), zoomLevels[0], zoomLevels[zoomLevels.length - 1]
    );

    private ZoomController() {}

    // ------------------------------------------------------------------
    //  Current zoom (advances the interpolation)
    // ------------------------------------------------------------------

    public float getZoom() {
        return zoomState.update();
    }

    public String formatZoom() {
        return String.format(Locale.ROOT, InvokeDispatch.decodeString("X10cqTQ=", -7781891085003409198L), getZoom());
    }

    public boolean isZoomed() {
        return getZoom() > InvokeDispatch.decodeFloat(-54820748, 7895783902321737940L);
    }

    // ------------------------------------------------------------------
    //  Snap to next preset level (cycle)
    // ------------------------------------------------------------------

    /** Finds the level in {@code currentState} nearest to the current target, then advances to the next. */
    public void snapToLevel(float[] currentState) {
        zoomState.setRange(currentState[0], currentState[currentState.length - 1]);
        float bestDiff = InvokeDispatch.decodeFloat(-628580197, -4868094449608949977L);
        int bestIdx = 0;
        for (int i = 0; i < currentState.length; i++) {
            float d = Math.abs(zoomState.getTarget() - currentState[i]);
            if (d < bestDiff) { bestDiff = d; bestIdx = i; }
        }
        float newZoom = currentState[(bestIdx + 1) % currentState.length];
        zoomState.setTarget(newZoom);
    }

    // ------------------------------------------------------------------
    //  Scroll adjust
    // ------------------------------------------------------------------

    public void applyScroll(float deltaClicks, float[] currentState) {
        zoomState.setRange(currentState[0], currentState[currentState.length - 1]);
        zoomState.addToTarget(deltaClicks * InvokeDispatch.decodeFloat(-2100230375, -4654314319252100599L));
    }

    // ------------------------------------------------------------------
    //  Projection warp
    // ------------------------------------------------------------------

    /** Returns the angle unchanged when zoom <= 1.
     *  Higher zoom narrows the angle. */
    public double scaleAngle(double angle) {
        float zoom = getZoom();
        if (zoom <= 1.0f) return angle;
        double angRad = Math.toRadians(angle) * InvokeDispatch.decodeDouble(8725296685910082194L, -3740933305137235056L);
        angRad = Math.atan(Math.tan(angRad) / zoom);
        return Math.toDegrees(angRad * InvokeDispatch.decodeDouble(1973928229733031094L, -733747835717415284L));
    }

    // ------------------------------------------------------------------
    //  Reset
    // ------------------------------------------------------------------

    public void reset() {
        zoomState.setRange(zoomLevels[0], zoomLevels[zoomLevels.length - 1]);
        zoomState.reset(zoomLevels[0]);
    }
}

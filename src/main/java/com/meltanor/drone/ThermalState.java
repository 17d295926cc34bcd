/*
 * Holds the thermal view's on/off flag, chosen palette and overlay visibility in one shared
 * instance reached through getInstance. Callers flip or set each value in place; the palette
 * starts at WHITE_HOT and advances through ThermalPalette.next.
 */
package com.meltanor.drone;

/**
 * Singleton state for the thermal camera mode.
 */
public class ThermalState {

    private static final ThermalState instance = new ThermalState();

    private boolean enabled = false;
    private com.meltanor.drone.ThermalPalette palette = com.meltanor.drone.ThermalPalette.WHITE_HOT;
    private boolean overlayVisible = true;

    /**
     * Package-private, so code in this package could build instances apart from the one
     * getInstance returns.
     */
    ThermalState() {}

    public static ThermalState getInstance() {
        return instance;
    }

    public void toggleEnabled() {
        enabled = !enabled;
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public com.meltanor.drone.ThermalPalette getPalette() {
        return palette;
    }

    /**
     * Steps to whatever palette.next returns; there is no direct setter.
     */
    public void nextPalette() {
        palette = palette.next();
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    public void setOverlayVisible(boolean v) {
        overlayVisible = v;
    }

    public void toggleOverlayVisible() {
        overlayVisible = !overlayVisible;
    }
}

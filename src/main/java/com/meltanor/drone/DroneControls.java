package com.meltanor.drone;

/**
 * The drone control settings that ControlPacket3 carries from one side to the other (ControlPacket3's field
 * labels: pitch, roll, mode, throttle, yaw, gain, armed, failsafe), with the other settings held beside them.
 * ControlPacket3 reads them when it is built and hands them all to {@link #v5suI(float, float, int, float, float, float, boolean, boolean)}
 * where it is received. The names are the ones the call sites look up.
 */
public final class DroneControls {
    // The defaults, until ControlPacket3 brings other values (read from each caller):
    // pitch * gain = v8ZN(), GimbalCameraController's FOV when the drone's camera has a fixed one: 70 degrees;
    // roll = ibzfxic(), OcclusionCalc's signal smoothing factor per query (0..1);
    // mode = wuhB(), OcclusionCalc's number of zero readings in a row before the signal counts as lost;
    // throttle = dOfFwvo(), PulseTimer's frame-drop factor: the refresh interval grows by (1 - signal) times it;
    // resolution = rxYnaa(), RenderScaler's default video resolution (bAcdvq9() is its ordinal, which
    // DhRenderSettings raises to its own minimum radius of 64). c1jHYPb4(), the camera's yaw offset, stays 0.
    private static final float DEFAULT_FOV = 70.0F;
    private static final float DEFAULT_SMOOTHING = 0.3F;
    private static final int DEFAULT_ZERO_STREAK = 3;
    private static final float DEFAULT_FRAME_DROP = 10.0F;
    private static final FlightMode3 DEFAULT_RESOLUTION = FlightMode3.RES_25;

    private static volatile float pitch = DEFAULT_FOV;
    private static volatile float roll = DEFAULT_SMOOTHING;
    private static volatile int mode = DEFAULT_ZERO_STREAK;
    private static volatile float throttle = DEFAULT_FRAME_DROP;
    private static volatile float yaw;
    private static volatile float gain = 1.0F;
    private static volatile boolean armed;
    private static volatile boolean failsafe;
    private static volatile boolean status;
    private static volatile boolean ready;
    private static volatile FlightMode3 resolution = DEFAULT_RESOLUTION;
    private static volatile String label;
    private static volatile boolean crosshairVisible;

    /** The label last given to the settings. */
    public static String getLabel() {
        return label;
    }

    private DroneControls() {
    }

    /** Takes over all the synced settings at once. */
    public static void v5suI(float pitch, float roll, int mode, float throttle, float yaw, float gain, boolean armed, boolean failsafe) {
        DroneControls.pitch = pitch;
        DroneControls.roll = roll;
        DroneControls.mode = mode;
        DroneControls.throttle = throttle;
        DroneControls.yaw = yaw;
        DroneControls.gain = gain;
        DroneControls.armed = armed;
        DroneControls.failsafe = failsafe;
    }

    public static float v5suI() {
        return pitch;
    }

    public static void v5suI(float value) {
        pitch = value;
    }

    public static float ibzfxic() {
        return roll;
    }

    public static void ibzfxic(float value) {
        roll = value;
    }

    public static int wuhB() {
        return mode;
    }

    public static float dOfFwvo() {
        return throttle;
    }

    public static float rsDd50tfV() {
        return yaw;
    }

    public static float uSUb() {
        return gain;
    }

    public static boolean jGhI2() {
        return armed;
    }

    public static void v5suI(boolean value) {
        armed = value;
    }

    public static boolean wEJx3Itb() {
        return failsafe;
    }

    /** Whether the failsafe is off (controls pass through). */
    public static boolean vmpmU() {
        return !failsafe;
    }

    /** The failsafe as a factor: 1 when on, 0 when off. */
    public static float c1jHYPb4() {
        return failsafe ? 1.0F : 0.0F;
    }

    public static boolean b69s() {
        return status;
    }

    public static void dOfFwvo(boolean value) {
        status = value;
    }

    public static boolean cXHvq() {
        return ready;
    }

    public static void rsDd50tfV(boolean value) {
        ready = value;
    }

    /** The trim: the pitch as set, scaled by the gain. */
    public static float v8ZN() {
        return pitch * gain;
    }

    /** The ordinal of the chosen mode setting, or the synced mode while none is chosen. */
    public static int bAcdvq9() {
        FlightMode3 chosen = resolution;
        return chosen == null ? mode : chosen.ordinal();
    }

    public static void v5suI(FlightMode3 value) {
        resolution = value;
    }

    public static void v5suI(String value) {
        label = value;
    }

    /** Puts every synced setting back to its start value. */
    public static void iAKNPAj() {
        v5suI(DEFAULT_FOV, DEFAULT_SMOOTHING, DEFAULT_ZERO_STREAK, DEFAULT_FRAME_DROP, 0.0F, 1.0F, false, false);
        resolution = DEFAULT_RESOLUTION;
    }

    /** The video resolution: the chosen one, or the one the synced mode names. */
    public static FlightMode3 rxYnaa() {
        FlightMode3[] all = FlightMode3.values();
        return all[Math.floorMod(bAcdvq9(), all.length)];
    }

    public static void wuhB(boolean visible) {
        crosshairVisible = visible;
    }

    /** Forgets the label. */
    public static void r6s7FL3() {
        label = null;
    }
}

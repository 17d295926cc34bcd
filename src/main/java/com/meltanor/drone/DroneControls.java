package com.meltanor.drone;

/**
 * The drone control settings that ControlPacket3 carries from one side to the other (ControlPacket3's field
 * labels: pitch, roll, mode, throttle, yaw, gain, armed, failsafe), with the other settings held beside them.
 * ControlPacket3 reads them when it is built and hands them all to {@link #setAll(float, float, int, float, float, float, boolean, boolean)}
 * where it is received.
 */
public final class DroneControls {
    // The defaults, until ControlPacket3 brings other values (read from each caller):
    // pitch * gain = getTrim(), GimbalCameraController's FOV when the drone's camera has a fixed one: 70 degrees;
    // roll = getRoll(), OcclusionCalc's signal smoothing factor per query (0..1);
    // mode = getMode(), OcclusionCalc's number of zero readings in a row before the signal counts as lost;
    // throttle = getThrottle(), PulseTimer's frame-drop factor: the refresh interval grows by (1 - signal) times it;
    // resolution = getResolution(), RenderScaler's default video resolution (getModeOrdinal() is its ordinal, which
    // DhRenderSettings raises to its own minimum radius of 64). failsafeFactor(), the camera's yaw offset, stays 0.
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
    public static void setAll(float pitch, float roll, int mode, float throttle, float yaw, float gain, boolean armed, boolean failsafe) {
        DroneControls.pitch = pitch;
        DroneControls.roll = roll;
        DroneControls.mode = mode;
        DroneControls.throttle = throttle;
        DroneControls.yaw = yaw;
        DroneControls.gain = gain;
        DroneControls.armed = armed;
        DroneControls.failsafe = failsafe;
    }

    public static float getPitch() {
        return pitch;
    }

    public static void setPitch(float value) {
        pitch = value;
    }

    public static float getRoll() {
        return roll;
    }

    public static void setRoll(float value) {
        roll = value;
    }

    public static int getMode() {
        return mode;
    }

    public static float getThrottle() {
        return throttle;
    }

    public static float getYaw() {
        return yaw;
    }

    public static float getGain() {
        return gain;
    }

    public static boolean isArmed() {
        return armed;
    }

    public static void setArmed(boolean value) {
        armed = value;
    }

    public static boolean isFailsafe() {
        return failsafe;
    }

    /** Whether the failsafe is off (controls pass through). */
    public static boolean isPassThrough() {
        return !failsafe;
    }

    /** The failsafe as a factor: 1 when on, 0 when off. */
    public static float failsafeFactor() {
        return failsafe ? 1.0F : 0.0F;
    }

    public static boolean getStatus() {
        return status;
    }

    public static void setStatus(boolean value) {
        status = value;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    /** The trim: the pitch as set, scaled by the gain. */
    public static float getTrim() {
        return pitch * gain;
    }

    /** The ordinal of the chosen mode setting, or the synced mode while none is chosen. */
    public static int getModeOrdinal() {
        FlightMode3 chosen = resolution;
        return chosen == null ? mode : chosen.ordinal();
    }

    public static void setResolution(FlightMode3 value) {
        resolution = value;
    }

    public static void setLabel(String value) {
        label = value;
    }

    /** Puts every synced setting back to its start value. */
    public static void reset() {
        setAll(DEFAULT_FOV, DEFAULT_SMOOTHING, DEFAULT_ZERO_STREAK, DEFAULT_FRAME_DROP, 0.0F, 1.0F, false, false);
        resolution = DEFAULT_RESOLUTION;
    }

    /** The video resolution: the chosen one, or the one the synced mode names. */
    public static FlightMode3 getResolution() {
        FlightMode3[] all = FlightMode3.values();
        return all[Math.floorMod(getModeOrdinal(), all.length)];
    }

    public static void setCrosshairVisible(boolean visible) {
        crosshairVisible = visible;
    }

    /** Forgets the label. */
    public static void clearLabel() {
        label = null;
    }
}

package com.meltanor.drone;

/**
 * The drone control settings that ControlPacket3 carries from one side to the other (ControlPacket3's field
 * labels: pitch, roll, mode, throttle, yaw, gain, armed, failsafe), with the other settings held beside them.
 * ControlPacket3 reads them when it is built and hands them all to {@link #v5suI(float, float, int, float, float, float, boolean, boolean)}
 * where it is received. The names are the ones the call sites look up.
 */
public final class DroneControls {
    private static volatile float pitch;
    private static volatile float roll;
    private static volatile int mode;
    private static volatile float throttle;
    private static volatile float yaw;
    private static volatile float gain;
    private static volatile boolean armed;
    private static volatile boolean failsafe;
    private static volatile boolean status;
    private static volatile boolean ready;
    private static volatile FlightMode3 resolution;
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
        v5suI(0.0F, 0.0F, 0, 0.0F, 0.0F, 0.0F, false, false);
        resolution = null;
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

    /** The camera's tilt in degrees, as the drone camera reads it. */
    public static float getTiltDegrees() {
        return c1jHYPb4();
    }
}

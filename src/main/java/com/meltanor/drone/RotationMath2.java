/*
 * Turns yaw, pitch and roll in degrees into a three-float vector. A base vector set by roll in the
 * X-Y plane is turned about X by the negated pitch, then about Y by yaw, and its Y is then shifted
 * by a fixed amount.
 */
package com.meltanor.drone;

/**
 * Converts Euler angles into a rotated vector.
 */
public final class RotationMath2 {
    public static final float OFFSET = 0.21875F;

    private RotationMath2() {
    }

    public static float[] anglesToVector(float yawDeg, float pitchDeg, float rollDeg) {
        float pitchRad = (float) Math.toRadians(-pitchDeg);
        float yawRad = (float) Math.toRadians(yawDeg);
        float rollRad = (float) Math.toRadians(rollDeg);

        float cosPitch = (float) Math.cos(pitchRad);
        float sinPitch = (float) Math.sin(pitchRad);
        float cosYaw = (float) Math.cos(yawRad);
        float sinYaw = (float) Math.sin(yawRad);
        float cosRoll = (float) Math.cos(rollRad);
        float sinRoll = (float) Math.sin(rollRad);

        // Base vector after roll
        float x = InvokeDispatch.mixFloat(561757456, -4833387175996857475L) * sinRoll;
        float y = InvokeDispatch.mixFloat(-2107238219, -2816352491281902602L) * cosRoll;
        float z = 0f;

        // Pitch around X axis
        float y2 = y * cosPitch - z * sinPitch;
        float z2 = y * sinPitch + z * cosPitch;
        float x2 = x;

        // Yaw around Y axis
        float x3 = x2 * cosYaw + z2 * sinYaw;
        // Yaw leaves Y unchanged, so only the InvokeDispatch.mixFloat offset applies; with all
        // angles at 0 the result is (0, b minus that offset, 0), where b is the factor on cosRoll.
        float y3 = y2 - InvokeDispatch.mixFloat(1162676877, -6912137380909474488L);
        float z3 = -x2 * sinYaw + z2 * cosYaw;

        return new float[] {x3, y3, z3};
    }
}

/*
 * Builds a quaternion from yaw and pitch in degrees: negated yaw about Y, pitch about X, no roll.
 */
package com.meltanor.drone;

import org.joml.Quaternionf;

public final class RotationUtil {
    private RotationUtil() {}

    public static Quaternionf fromYawPitch(float yaw, float pitch) {
        return new Quaternionf().rotationYXZ(
            (float) Math.toRadians(-yaw),
            (float) Math.toRadians(pitch),
            0.0f
        );
    }
}

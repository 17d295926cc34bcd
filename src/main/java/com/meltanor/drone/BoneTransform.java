package com.meltanor.drone;

/**
 * Where a model is drawn on a bone: the bone, an offset in model pixels, rotations in degrees and a scale.
 */
public record BoneTransform(String boneName, float x, float y, float z, float rotX, float rotY, float rotZ, float scale) {

    // Looked up by name through a method handle: the bone itself, no offset, no rotation, scale 1.
    public static BoneTransform forBone(String boneName) {
        return new BoneTransform(boneName, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
    }

    public String getBoneName() {
        return boneName;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getOffsetX() {
        return x;
    }

    public float getOffsetY() {
        return y;
    }

    public float getOffsetZ() {
        return z;
    }

    // The tuner overlay's names for the offset.
    public float getTarget3() {
        return x;
    }

    public float getStep() {
        return y;
    }

    public float getStationIndex() {
        return z;
    }

    public float getRotationX() {
        return rotX;
    }

    public float getRotationY() {
        return rotY;
    }

    public float getRotationZ() {
        return rotZ;
    }

    public float getPitch() {
        return rotX;
    }

    public float getYaw() {
        return rotY;
    }

    public float getRoll() {
        return rotZ;
    }

    public float getScale() {
        return scale;
    }
}

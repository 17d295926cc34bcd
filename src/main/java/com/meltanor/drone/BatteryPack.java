package com.meltanor.drone;

import org.joml.Quaternionf;

/**
 * A snapshot of a flying entity's state as it is synced and interpolated: position, velocity (blocks per tick),
 * yaw/pitch/roll in degrees when known, and the body orientation when known.
 */
public class BatteryPack {
    public double x;
    public double y;
    public double z;
    public double vx;
    public double vy;
    public double vz;
    public float yaw;
    public float pitch;
    public float roll;
    public boolean hasAttitude;
    public boolean hasOrientation;
    public final Quaternionf orientation = new Quaternionf();

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setVelocity(double vx, double vy, double vz) {
        this.vx = vx;
        this.vy = vy;
        this.vz = vz;
    }

    public void setRotation(float yaw, float pitch, float roll) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.hasAttitude = true;
    }

    public void setQuaternion(float x, float y, float z, float w) {
        this.orientation.set(x, y, z, w);
        this.hasOrientation = true;
    }

    public void copyFrom(BatteryPack other) {
        setPosition(other.x, other.y, other.z);
        setVelocity(other.vx, other.vy, other.vz);
        this.yaw = other.yaw;
        this.pitch = other.pitch;
        this.roll = other.roll;
        this.hasAttitude = other.hasAttitude;
        this.orientation.set(other.orientation);
        this.hasOrientation = other.hasOrientation;
    }
}

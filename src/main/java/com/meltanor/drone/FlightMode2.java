package com.meltanor.drone;

import java.util.Random;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;

/**
 * How a broken drone falls: the share of thrust its motors still give, the drag multiplier, and the ranges
 * (degrees per second) of the yaw, pitch and roll rates it tumbles with. FLIP_AND_DROP first flips over on the
 * pitch axis, then drops.
 */
public enum FlightMode2 {
    DEAD_DROP(0.0f, 1.0f, -30.0f, 30.0f, -30.0f, 30.0f, -30.0f, 30.0f),
    FLIP_AND_DROP(0.0f, 1.0f, -20.0f, 20.0f, 360.0f, 540.0f, -20.0f, 20.0f),
    TUMBLE(0.0f, 1.5f, -720.0f, 720.0f, -720.0f, 720.0f, -720.0f, 720.0f),
    SPIN_OUT(0.05f, 1.0f, 540.0f, 900.0f, -60.0f, 60.0f, -90.0f, 90.0f);

    private final float thrustFactor;
    private final float dragMultiplier;
    private final float minX, maxX, minY, maxY, minZ, maxZ;

    FlightMode2(float thrustFactor, float dragMultiplier, float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
        this.thrustFactor = thrustFactor;
        this.dragMultiplier = dragMultiplier;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.minZ = minZ;
        this.maxZ = maxZ;
    }

    /** The fall a hit causes: blasts tumble, hits from above flip the drone over, fast drones spin out. */
    public static FlightMode2 fromDamage(DamageSource source, float damage, float speed, boolean hitFromAbove) {
        if (source.m_269533_(DamageTypeTags.f_268415_)) return TUMBLE;
        if (hitFromAbove) return FLIP_AND_DROP;
        if (speed >= 10.0f) return SPIN_OUT;
        return damage >= 10.0f ? TUMBLE : DEAD_DROP;
    }

    public float getAcceleration() { return thrustFactor; }

    public float getDamping() { return dragMultiplier; }

    public float maxSpeed() { return getAcceleration(); }

    public float maxAccel() { return getDamping(); }

    public float minX() { return minX; }

    public float maxX() { return maxX; }

    public float minY() { return minY; }

    public float maxY() { return maxY; }

    public float minZ() { return minZ; }

    public float maxZ() { return maxZ; }

    /** Yaw, pitch and roll rates picked in this fall's ranges. */
    public float[] createSpinAngles(Random random) {
        return new float[] {
                minX + random.nextFloat() * (maxX - minX),
                minY + random.nextFloat() * (maxY - minY),
                minZ + random.nextFloat() * (maxZ - minZ)};
    }

    public float[] rollSpin(Random random) { return createSpinAngles(random); }
}

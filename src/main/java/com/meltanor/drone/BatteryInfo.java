package com.meltanor.drone;

import java.util.Optional;

import net.minecraft.client.Minecraft;

/** Charge of the battery in the drone the local player flies, for the OSD and the motor sound. */
public final class BatteryInfo {
    private final boolean available;
    private final float fraction;

    private BatteryInfo(boolean available, float fraction) {
        this.available = available;
        this.fraction = fraction;
    }

    // Looked up by name through a method handle.
    public static BatteryInfo current() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return new BatteryInfo(false, 0.0f);
        Optional<DroneEntity> drone = MeltaNorMod.findDroneEntity(mc.f_91074_.m_20148_());
        if (drone.isEmpty() || !drone.get().isFlying()) return new BatteryInfo(false, 0.0f);
        VideoSettings battery = drone.get().getProfile();
        if (battery.getCapacity() <= 0) {
            return new BatteryInfo(true, 1.0f);
        }
        // The drone counts the mAh used from a full battery (a part-used one starts at capacity - limit).
        float remaining = battery.getCapacity() - drone.get().getSpeed();
        return new BatteryInfo(true, clampFraction(remaining / battery.getCapacity()));
    }

    // Looked up by name through a method handle: the fraction kept within 0..1.
    public static float clampFraction(float fraction) {
        return Math.max(0.0f, Math.min(1.0f, fraction));
    }

    // Looked up by name through a method handle: a fraction as a whole percentage.
    public static float toPercent(float fraction) {
        return Math.round(clampFraction(fraction) * 100.0f);
    }

    // Looked up by name through a method handle: the fraction left of a percentage.
    public static float fromPercent(float percent) {
        return clampFraction(percent / 100.0f);
    }

    public boolean isAvailable() {
        return available;
    }

    public int getPercent() {
        return (int) toPercent(fraction);
    }

    public boolean isDepleted() {
        return available && fraction <= 0.0f;
    }
}

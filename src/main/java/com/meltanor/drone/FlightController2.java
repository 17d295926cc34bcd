/*
 * Contract for a flight controller that exposes state, input, an integrator and a BatteryPack
 * target. Its defaults make tick a no-op, report it as enabled, return a null owner and aim point,
 * and take rotation rates from InvokeDispatch.decodeDouble.
 */
package com.meltanor.drone;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface FlightController2 {

    SyncMode getState();

    PositionInterpolator getInput();

    BatteryCheck getIntegrator();

    void setTarget(BatteryPack target);

    void setTarget(BatteryPack target, boolean force);

    /**
     * Delegates to the one-argument setTarget overload.
     */
    default void fillBatteryPack(BatteryPack target) { setTarget(target); }

    default void tick() {}

    default boolean isEnabled() { return true; }

    @Nullable
    default UUID getOwnerId() { return null; }

    @Nullable
    default Vec3 getAimPoint() { return null; }

    default double getYawRate() { return InvokeDispatch.decodeDouble(2559216792953240131L, 8623601541093985240L); }

    default double getPitchRate() { return InvokeDispatch.decodeDouble(2572318186062688678L, 2090242096139660511L); }

    default double getRollRate() { return InvokeDispatch.decodeDouble(-2843043118113130710L, -32703620259597218L); }
}

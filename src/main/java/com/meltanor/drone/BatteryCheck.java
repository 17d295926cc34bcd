package com.meltanor.drone;

/** Condition evaluated against a battery pack and a threshold value. */
@FunctionalInterface
public interface BatteryCheck {
    boolean matches(BatteryPack pack, double minStartVoltage);
}

package com.meltanor.drone;

/** The colour ramps of the thermal camera, cycled in this order. */
public enum ThermalPalette {
    WHITE_HOT,
    BLACK_HOT,
    IRONBOW;

    public ThermalPalette next() {
        ThermalPalette[] all = values();
        return all[(ordinal() + 1) % all.length];
    }
}

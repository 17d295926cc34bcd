/*
 * Maps text to one of two power sources and back. The codec reads a string through parse and
 * writes the constant's lower-case name.
 */
package com.meltanor.drone;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum PowerSource {
    FUEL,
    BATTERY;

    public static final Codec<PowerSource> CODEC = Codec.STRING.xmap(PowerSource::parse, PowerSource::getSerializedName);

    /**
     * A null value gives FUEL. Otherwise the value is trimmed and lower-cased with Locale.ROOT so
     * the result does not depend on the default locale.
     */
    public static PowerSource parse(String value) {
        if (value == null) {
            return FUEL;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        int match = -1;
        // The hash code only narrows the candidates, and equals confirms the match, since
        // different strings can share a hash.
        switch (normalized.hashCode()) {
            case -331239923:
                if (normalized.equals(InvokeDispatch.decodeString("ev8YOpDA/Q==", 1930525461515909812L))) {
                    match = 0;
                }
                break;
            case -17124067:
                if (normalized.equals(InvokeDispatch.decodeString("qfP0ThAbI4g=", -3015260595230260292L))) {
                    match = 1;
                }
                break;
            default:
                break;
        }
        // Either recognised string gives BATTERY. Anything else, including an empty string, gives
        // FUEL.
        return switch (match) {
            case 0, 1 -> BATTERY;
            default -> FUEL;
        };
    }

    /**
     * Produces "fuel" or "battery", the constant name in lower case.
     */
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

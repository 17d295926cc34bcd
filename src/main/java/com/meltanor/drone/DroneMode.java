package com.meltanor.drone;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum DroneMode {
    FPV, QUADCOPTER;

    public static final Codec<DroneMode> CODEC = Codec.STRING.xmap(DroneMode::parse, DroneMode::serialName);

    public static DroneMode parse(String value) {
        if (value == null) return FPV;
        String key = value.trim().toLowerCase(Locale.ROOT);
        if (key.equals(InvokeDispatch.decodeString("5vaNVeIy/sriyQ==", -6284071882451388257L))
                || key.equals(InvokeDispatch.decodeString("s+kCPA==", -4670112865805556268L))
                || key.equals(InvokeDispatch.decodeString("POpNFic=", -5938051591778875767L))) {
            return QUADCOPTER;
        }
        return FPV;
    }

    public String serialName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

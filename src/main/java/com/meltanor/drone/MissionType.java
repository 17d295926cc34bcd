package com.meltanor.drone;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum MissionType {
    STRIKE,
    RECON;

    public static final Codec<MissionType> CODEC = Codec.STRING.xmap(
        MissionType::fromString,
        MissionType::getSerializedName
    );

    public static MissionType fromString(String value) {
        if (value == null)
            return STRIKE;
        String key = value.trim().toLowerCase(Locale.ROOT);
        if (key.equals(InvokeDispatch.decodeString("C6q6oWgylBX5dq7A/9c=", 6520773622396570008L))
                || key.equals(InvokeDispatch.decodeString("Uj6pKFs=", 3251895364912811111L))
                || key.equals(InvokeDispatch.decodeString("GW/s", 5321402728319156038L))
                || key.equals(InvokeDispatch.decodeString("xVOlhlYDNg==", -8375497480230701238L)))
            return RECON;
        return STRIKE;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

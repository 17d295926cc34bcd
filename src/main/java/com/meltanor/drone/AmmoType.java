package com.meltanor.drone;
public record AmmoType(String id) {
    public static final com.mojang.serialization.Codec<AmmoType> CODEC = null;
    public AmmoType withId(String id) { return this; }
    public String getId() { return id; }
}

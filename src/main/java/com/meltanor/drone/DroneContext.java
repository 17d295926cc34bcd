package com.meltanor.drone;

import net.minecraft.client.Minecraft;

/**
 * Where the video link is flown: the client level's dimension ("overworld", "the_nether", ...). A drone type's
 * link settings (DroneConfig.Battery) are looked up by this name, with "default" for the rest.
 */
public final class DroneContext {
    private final String name;

    private DroneContext(String name) {
        this.name = name;
    }

    /** The dimension of the client level, or "default" without one. */
    public static DroneContext current() {
        Minecraft mc = Minecraft.m_91087_();
        return new DroneContext(mc.f_91073_ == null ? "default" : mc.f_91073_.m_46472_().m_135782_().m_135815_());
    }

    @Override
    public String toString() {
        return name;
    }
}

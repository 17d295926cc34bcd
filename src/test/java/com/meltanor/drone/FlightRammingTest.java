package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

/** Ramming (KnockbackPacket from the pilot's client): too slow does nothing, a hard hit damages the target. */
class FlightRammingTest extends GameTestBase {
    @Test
    void rammingDamagesTheTarget() {
        reset();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(240);
        FlightFpvTest.enter(drone);
        run("join Rammed 0.5 64 246");
        ServerPlayer target = game().joined().get(game().joined().size() - 1);
        target.m_21153_(20f);
        NetworkHandler.CHANNEL.sendToServer(new KnockbackPacket(drone.m_20148_(), target.m_20148_(), 4f, 0f, 0f, 1f, 0.5, 64, 243.5));
        run("tick 2");
        assertEquals(20f, target.m_21223_(), "below 5 a hit does nothing");
        NetworkHandler.CHANNEL.sendToServer(new KnockbackPacket(drone.m_20148_(), target.m_20148_(), 8f, 0f, 0f, 1f, 0.5, 64, 243.5));
        run("tick 2");
        assertEquals(20f - (8f - 5f) * 1.58f * 2f, target.m_21223_(), 0.01f);
        run("key key.fpvdrone.exit press");
        run("tick 2");
    }
}

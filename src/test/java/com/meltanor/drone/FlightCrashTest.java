package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.npc.Villager;

/** A hit breaks a flown drone: it tumbles down to the ground; a drone carrying an RPG warhead detonates instead. */
class FlightCrashTest extends GameTestBase {
    @Test
    void hitDroneFallsAndWarheadDetonates() {
        reset();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(340);
        run("key key.fpvdrone.arm press");
        run("key key.fpvdrone.throttle_up down");
        run("tick 30");
        run("key key.fpvdrone.throttle_up up");
        run("key key.fpvdrone.arm press");
        for (int i = 0; i < 40 && drone.m_20184_().f_82480_ > 0; i++) run("tick");
        ClientInputHandler.resetKeyboardThrottle(false);
        double top = drone.m_20186_();
        assertTrue(top > 70, "flown up to y " + top);
        run("/damage " + drone.m_19879_() + " 100");
        String out = run("tick 10");
        assertTrue(drone.isActive() && drone.m_20186_() < top - 1 && !drone.m_213877_(), "falling: y " + drone.m_20186_() + out);
        for (int i = 0; i < 200 && !drone.m_213877_(); i++) out += run("tick");
        assertTrue(out.contains("entity removed: #" + drone.m_19879_() + " fpvdrone:drone"), out);
        assertFalse(out.contains("explosion"), "a slow impact only breaks it: " + out);
        run("tick 2");
        assertTrue(!game().player().m_150110_().f_35935_ && game().player().m_20189_() == 340.5, "the pilot is back at his body");

        // a drone hit while it dives hits the ground hard enough to explode
        reset();
        run("/tp 0.5 64 380.5");
        run("/give fpvdrone:drone");
        run("use 0 63 382 up");
        run("tick 2");
        drone = serverEntities(DroneEntity.class).get(0);
        drone.m_6034_(0.5, 68.0, 382.5);
        drone.m_20256_(new net.minecraft.world.phys.Vec3(0.0, -1.0, 0.0));
        run("/tp 0.5 64 400.5");
        out = run("/damage " + drone.m_19879_() + " 100") + run("tick 20");
        assertTrue(drone.m_213877_() && out.contains("explosion at 0.50, 64.00, 382.50 radius 2.5"), out);

        reset();
        run("/tp 0.5 64 360.5");
        drone = FlightFpvTest.droneWithGoggles(360);
        run("key key.fpvdrone.exit press");
        run("tick 2");
        ItemsDroneLoadingTest.load(drone, "rpg7");
        run("/tp 0.5 64 330.5");
        out = run("/damage " + drone.m_19879_() + " 5") + run("tick");
        assertTrue(drone.m_213877_() && out.contains("explosion at 0.50, 64.00, 363.50 radius 4.0"), out);
    }

    /** ReleaseDroneMessage from the pilot: his drone is recalled as its item, or with a warhead goes off. */
    @Test
    void remoteRecallAndDetonation() {
        reset();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(420);
        NetworkHandler.CHANNEL.sendToServer(new ReleaseDroneMessage(UUID.randomUUID()));
        run("tick 2");
        assertFalse(drone.m_213877_(), "only the flown drone answers");
        NetworkHandler.CHANNEL.sendToServer(new ReleaseDroneMessage(drone.m_20148_()));
        String out = run("tick 2");
        assertTrue(drone.m_213877_() && out.contains("fpvdrone:drone") && !out.contains("explosion"), out);

        reset();
        drone = FlightFpvTest.droneWithGoggles(440);
        ItemsDroneLoadingTest.load(drone, "rpg7");
        NetworkHandler.CHANNEL.sendToServer(new ReleaseDroneMessage(drone.m_20148_()));
        out = run("tick 2");
        assertTrue(drone.m_213877_() && out.contains("explosion at 0.50, 64.00, 443.50"), out);
    }

    /** A warhead's fragments fly in lines (10 blocks out, past the vanilla blast): one meets a villager in the open,
     *  none the villager between lines, a stone block stops one, a glass block breaks and lets one on. */
    @Test
    void warheadFragmentsFlyInLines() {
        reset();
        run("/tp 0.5 64 700.5");
        run("/give fpvdrone:drone");
        run("use 0 63 703 up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        ItemsDroneLoadingTest.load(drone, "rpg7");
        run("/tp 0.5 64 660.5");
        for (String at : new String[] {"9.35 64 708.15", "10.5 64 703.5", "-3.36 64 712.73", "-3.56 64 692.21"}) run("/summon villager " + at);
        run("/setblock -3 64 710 stone");
        run("/setblock -3 64 694 glass");
        String out = run("/damage " + drone.m_19879_() + " 5");
        StringBuilder health = new StringBuilder();
        for (Villager villager : serverEntities(Villager.class)) health.append(String.format(" %.1f", villager.m_21223_()));
        assertEquals(" 10.0 20.0 20.0 10.4", health.toString(), "on a line, between lines, behind stone, behind glass: " + out);
        assertTrue(game().level().m_8055_(new BlockPos(-3, 64, 694)).m_60795_(), "the glass is broken");
    }
}

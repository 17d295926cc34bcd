package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Dropping a bomb in FPV: the bomb key sends FireProjectilePacket for the next loaded slot of the flown drone; the
 * server spawns a dropped_bomb at the drone that falls and explodes with its WeaponRegistry definition and particles.
 */
class FlightBombsTest extends GameTestBase {
    @Test
    void bombKeyDropsABombThatFallsAndExplodes() {
        DroneEntity drone = flyLoadedDrone();
        run("key key.fpvdrone.throttle_down down"); // coming down: a bomb must still fall past its own drone
        run("tick 40");
        run("key key.fpvdrone.throttle_down up");
        run("key key.fpvdrone.bomb press");
        run("tick");
        assertEquals(1, serverEntities(GuidedProjectile.class).size(), "one bomb dropped");
        GuidedProjectile first = serverEntities(GuidedProjectile.class).get(0);
        run("key key.fpvdrone.bomb press");
        run("tick");
        assertTrue(first.m_20186_() < drone.m_20186_() - 0.2, "it starts with its drone's motion, falling away below it: " + first.m_20186_() + " " + drone.m_20186_());
        GuidedProjectile bomb = serverEntities(GuidedProjectile.class).get(0);
        assertTrue(bomb.m_20186_() > 68 && Math.abs(bomb.m_20189_() - 453.5) < 0.5, "dropped at the drone: " + bomb.m_20182_());
        assertEquals(0, drone.getPropellerMask(), "the slots are emptied");
        AmmoType definition = bomb.getDefinition();
        assertEquals("40mm_explosive", definition.getId(), "the bomb that was loaded");
        ParticleManager.clear();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 60 && !serverEntities(GuidedProjectile.class).isEmpty(); i++) out.append(run("tick"));
        String ground = "explosion at 0.50, 64.00, 453.50 radius " + String.format("%.1f", definition.getRadius());
        assertEquals(2, out.toString().split(ground, -1).length - 1, "both bombs fall past the drone to the ground: " + out);
        assertEquals(80, ParticleManager.getParticleCount(), "20 flame + 20 smoke from 40mm_explosive.json, each");
        assertTrue(serverEntities(GuidedProjectile.class).isEmpty());
        assertTrue(drone.m_21223_() == drone.m_21233_() && !drone.isActive(), "the fragments miss the drone above: health " + drone.m_21223_());

        land();
    }

    @Test
    void aBombGoesOffOnAMobBelowIt() {
        DroneEntity drone = flyLoadedDrone();
        run("/summon minecraft:villager 0.5 64 453.5");
        run("key key.fpvdrone.bomb press");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 60 && (i == 0 || !serverEntities(GuidedProjectile.class).isEmpty()); i++) out.append(run("tick"));
        assertTrue(out.toString().contains("explosion at 0.50, 65."), "on the villager's head, above the ground: " + out);
        land();
    }

    /** A drone with a battery, two 40mm bombs and goggles, flown up from 0 63 453 with the pilot body 23 blocks off. */
    private DroneEntity flyLoadedDrone() {
        reset();
        run("/tp 0.5 64 450.5");
        run("/give fpvdrone:drone");
        run("use 0 63 453 up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        ItemsDroneLoadingTest.load(drone, "battery");
        ItemsDroneLoadingTest.load(drone, "40mm_explosive");
        ItemsDroneLoadingTest.load(drone, "40mm_explosive");
        ItemsDroneLoadingTest.load(drone, "fpv_goggles");
        run("/tp 0.5 64 430.5"); // the pilot body stays out of the blast
        run("use");
        run("tick");
        run("key key.fpvdrone.arm press");
        run("key key.fpvdrone.throttle_up down");
        run("tick 30");
        run("key key.fpvdrone.throttle_up up");
        return drone;
    }

    private void land() {
        run("key key.fpvdrone.exit press");
        run("tick 2");
        ClientInputHandler.resetKeyboardThrottle(false);
    }
}

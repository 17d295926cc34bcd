package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.phys.Vec3;

/**
 * The video signal the degradation reads, as the flight loop drives it every client tick: ObstructionTracker from the
 * pilot's body to the flown drone (OcclusionCalc, the jammer rings of BlockEntityHooks) is clear near the pilot,
 * weaker far away, lost inside a jammer and beyond range; the drone is marked lost (DroneLinkRegistry) while it is.
 * A flight enables RenderScaler (GameRendererMixin, which runs it, is not woven here); its end undoes that.
 */
class RenderDegradationTest extends GameTestBase {
    /** A drone placed at z with goggles linked to it, put on by the player at pilotZ, where the body then stays. */
    static DroneEntity flyFrom(int z, int pilotZ) {
        run("key key.fpvdrone.exit press"); // ends the last flight, if any
        run("tick 2");
        reset();
        run("/tp 0.5 64 " + (z - 2) + ".5");
        run("/give fpvdrone:drone");
        run("use 0 63 " + (z - 1) + " up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        ItemsDroneLoadingTest.load(drone, "battery");
        ItemsDroneLoadingTest.load(drone, "fpv_goggles");
        run("/tp 0.5 64 " + pilotZ + ".5");
        run("use");
        run("tick 20"); // the body's position has reached the client
        return drone;
    }

    @Test
    void signalFallsWithDistanceAndJammer() {
        ObstructionTracker tracker = ObstructionTracker.getInstance();
        DroneEntity drone = flyFrom(383, 380);
        assertEquals(new Vec3(0.5, 64, 380.5), tracker.getOrigin(), "from the pilot's body");
        assertEquals(1.0f, tracker.getVisibility(), 0.01f, "clear next to the pilot");
        assertTrue(RenderScaler.getInstance().isEnabled(), "the flight enables the degradation");
        run("/setblock 1 64 383 fpvdrone:reb_jammer");
        run("tick 2");
        assertTrue(tracker.isBlocked(), "jammed inside the jammer's ring");
        assertTrue(DroneLinkRegistry.isUnavailable(drone.m_20148_()), "the drone's signal is marked lost");
        run("/setblock 1 64 383 minecraft:air");
        run("tick 2");
        assertFalse(DroneLinkRegistry.isUnavailable(drone.m_20148_()), "the mark comes off once the jammer is gone");

        drone = flyFrom(22, 515);
        run("tick 60"); // the last flight's end reset the tracker: the next picture fades in for 60 ticks
        assertFalse(tracker.isBlocked());
        assertTrue(tracker.getAttenuation() > 0.1f && tracker.getAttenuation() < 0.6f, "weaker 493 blocks away: " + tracker.getAttenuation());
        assertFalse(DroneLinkRegistry.isUnavailable(drone.m_20148_()));
        run("key key.fpvdrone.arm press");
        run("key key.fpvdrone.throttle_up down");
        run("tick 160");
        run("key key.fpvdrone.throttle_up up");
        assertTrue(tracker.isBlocked(), "lost when flown past the 500-block range: " + tracker.getDistance());
        assertTrue(DroneLinkRegistry.isUnavailable(drone.m_20148_()));
        run("key key.fpvdrone.exit press");
        run("tick 2");
        assertFalse(DroneLinkRegistry.isUnavailable(drone.m_20148_()), "the flight's end takes the mark off");
        assertFalse(RenderScaler.getInstance().isEnabled(), "and undoes its start");
        assertEquals(null, tracker.getOrigin());
    }
}

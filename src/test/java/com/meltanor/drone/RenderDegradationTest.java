package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.phys.Vec3;

/**
 * The video signal the degradation reads (ObstructionTracker, OcclusionCalc with DroneControls' defaults, the
 * jammer rings of BlockEntityHooks): clear near the pilot, weaker far away, lost beyond range and inside a jammer.
 * (Nothing in the mod feeds the tracker or enables RenderScaler yet, and GameRendererMixin is not woven here.)
 */
class RenderDegradationTest extends GameTestBase {
    @Test
    void signalFallsWithDistanceAndJammer() {
        reset();
        run("/tp 80.5 64 -380");
        run("/give fpvdrone:drone");
        run("use 80 63 -378 up");
        run("tick 2");
        DroneEntity drone = (DroneEntity) game().clientCopy(serverEntities(DroneEntity.class).get(0));
        ObstructionTracker tracker = ObstructionTracker.getInstance();
        OcclusionCalc.v5suI();
        try {
            tracker.setOrigin(new Vec3(80.5, 65, -380));
            tracker.trackEntity(drone);
            assertEquals(1.0f, tracker.getVisibility(), 0.01f, "clear next to the pilot");
            run("/setblock 81 64 -376 fpvdrone:reb_jammer");
            run("tick 2");
            tracker.trackEntity(drone);
            assertTrue(tracker.isBlocked(), "jammed inside the jammer's ring");
            run("/setblock 81 64 -376 minecraft:air");
            run("tick 2");
            assertTrue(BlockEntityHooks.ibzfxic().isEmpty());
            tracker.setOrigin(new Vec3(80.5, 65, 20));
            tracker.trackEntity(drone);
            assertFalse(tracker.isBlocked());
            assertTrue(tracker.getAttenuation() > 0.1f && tracker.getAttenuation() < 0.6f, "weaker 400 blocks away: " + tracker.getAttenuation());
            tracker.setOrigin(new Vec3(80.5, 65, 150));
            tracker.trackEntity(drone);
            assertTrue(tracker.isBlocked(), "lost beyond the 500-block range");
        } finally {
            tracker.setOrigin(null);
            OcclusionCalc.v5suI();
        }
    }
}

package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The drone, the ramp and the loitering munition are drawn by their renderers, GeckoLib ones with their bones. */
class RenderEntityRendersTest extends GameTestBase {
    @Test
    void dronesAndRampAreRendered() {
        reset();
        run("/tp 0.5 64 -252");
        run("/give fpvdrone:drone");
        run("use 0 63 -250 up");
        run("/summon fpvdrone:ramp 3 64 -250");
        run("/summon fpvdrone:loitering_munition -2 64 -245");
        run("tick 2");
        String frame = run("frame");
        assertTrue(frame.contains("by DroneRenderer at 0.50,64.00,-249.50"), frame);
        assertTrue(frame.matches("(?s).*geo DroneEntity.*model=fpvdrone:geo/fpv_drone.geo.json.*bones=\\[root.*body.*camera.*kirpichiki.*"), frame);
        assertTrue(frame.contains("by AttachmentRenderer at 3.00,64.00,-250.00"), frame);
        assertTrue(frame.matches("(?s).*geo RampEntity.*model=fpvdrone:geo/ramp_drun.geo.json.*"), frame);
        assertTrue(frame.contains("by DroneEntityRenderer at -2.00,64.00,-245.00"), frame);
        assertTrue(frame.contains("shader=rendertype_entity_cutout_no_cull"), frame);
    }
}

package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.meltanor.core.ExitDronePacket;

/** While the player flies a drone, the HUD shows the battery level and the centre cross; the palette name with thermal on. */
class RenderOsdTest extends GameTestBase {
    @Test
    void hudWhileFlying() {
        reset();
        run("/tp 0.5 64 -302");
        run("/give fpvdrone:drone");
        run("use 0 63 -300 up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        assertFalse(run("frame").contains("BAT "), "no HUD before flying");
        run("/give fpvdrone:battery");
        run("interact " + drone.m_19879_());
        NetworkHandler.CHANNEL.sendToServer(new DroneSeatPacket(drone.m_20148_()));
        run("tick 2");
        String frame = run("frame");
        assertTrue(frame.matches("(?s).*gui text \"BAT \\d+%\".*"), frame);
        assertTrue(frame.contains("gui fill 205,120..211,121 color #FFAAAAAA"), frame);
        assertFalse(frame.contains("WHITE HOT"), frame);
        ThermalState.getInstance().setEnabled(true);
        try {
            assertTrue(run("frame").contains("gui text \"WHITE HOT\""));
        } finally {
            ThermalState.getInstance().setEnabled(false);
            NetworkHandler.CHANNEL.sendToServer(new ExitDronePacket(game().player().m_20148_()));
            run("tick 2");
        }
    }
}

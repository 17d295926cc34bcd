package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.meltanor.core.ExitDronePacket;

/** While the player flies a drone, the HUD shows the battery left and the centre cross; the palette name with thermal on. */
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
        drone.setSpinRate(0.75F * drone.getProfile().getCapacity()); // mAh used
        run("tick 2");
        String frame = run("frame");
        assertTrue(frame.contains("gui text \"BAT 25%\""), frame);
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

    /** The OSD widgets of the drone's layout are drawn in the MAX7456 font at their grid cells (30 x 16). */
    @Test
    void osdWidgetsFromLayout() {
        reset();
        run("/tp 40.5 64 -202");
        run("/give fpvdrone:drone");
        run("use 40 63 -200 up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        run("/give fpvdrone:battery");
        run("interact " + drone.m_19879_());
        NetworkHandler.CHANNEL.sendToServer(new DroneSeatPacket(drone.m_20148_()));
        try {
            run("tick 2");
            String glyph = "gui blit minecraft:dynamic/fpvdrone_osd_atlas_1 at ";
            String frame = run("frame");
            assertTrue(frame.contains(glyph + "100,180 ") && frame.contains(glyph + "171,180 "), "KINDER at cell 7,12: " + frame);
            PageCache layout = drone.getBatteryData();
            layout.getPage("CRAFT_NAME").setPosY(0.0F);
            drone.setBatteryData(layout);
            run("tick 2");
            frame = run("frame");
            assertTrue(frame.contains(glyph + "100,0 ") && !frame.contains(glyph + "100,180 "), frame);
        } finally {
            NetworkHandler.CHANNEL.sendToServer(new ExitDronePacket(game().player().m_20148_()));
            run("tick 2");
        }
    }
}

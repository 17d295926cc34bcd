package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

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
        ItemsDroneLoadingTest.load(drone, "battery");
        ItemsDroneLoadingTest.load(drone, "fpv_goggles");
        run("use");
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
            run("key key.fpvdrone.exit press");
            run("tick 2");
        }
    }

    /**
     * The drone's default OSD layout draws its 16 elements in the MAX7456 font at their grid cells (30 x 16), Betaflight's
     * symbols as glyph numbers; armed with the throttle up, throttle, current, mAh and timer follow the flight.
     */
    @Test
    void osdWidgetsFromLayout() {
        reset();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(-200);
        try {
            run("tick 20"); // the pilot body's position has reached the client
            String frame = run("frame");
            assertEquals("\u0004  0", osd(frame, 1, 7, 4), "THROTTLE_POSITION " + frame);
            assertEquals("\u0085\u0085\u0085\u0072\u0073\u0074\u0085\u0085\u0085", osd(frame, 11, 7, 9), "level horizon, crosshairs over it");
            assertEquals("KINDER", osd(frame, 7, 12, 6));
            assertEquals("\u009C00:00", osd(frame, 1, 3, 6), "TIMER_1");
            assertEquals("1.50\u009A", osd(frame, 1, 10, 5), "CURRENT_DRAW");
            assertEquals("\u009722.2\u0006", osd(frame, 1, 11, 6), "MAIN_BATT_VOLTAGE");
            assertEquals("\u00973.70\u0006", osd(frame, 1, 12, 6), "AVG_CELL_VOLTAGE");
            assertEquals("ACRO", osd(frame, 13.5F, 11, 4));
            assertEquals("DISARMED", osd(frame, 11.5F, 6, 8));
            assertEquals("DEV", osd(frame, 10.5F, 3, 3), "PILOT_NAME");
            assertEquals("\u001A\u001D\u001C\u001D\u0019\u001D\u001C\u001D\u001B", osd(frame, 11, 2, 9), "COMPASS_BAR facing south");
            assertEquals("   0\u0007", osd(frame, 1, 9, 5), "MAH_DRAWN");
            assertEquals("\u000199", osd(frame, 23, 2, 3), "RSSI beside the pilot");
            assertEquals("{99", osd(frame, 23, 3, 3), "LINK_QUALITY");
            assertEquals("           ", osd(frame, 7.5F, 8, 11), "no WARNINGS");

            run("key key.fpvdrone.arm press");
            run("key key.fpvdrone.throttle_up down");
            run("tick 60");
            run("key key.fpvdrone.throttle_up up");
            frame = run("frame");
            assertEquals("\u0004100", osd(frame, 1, 7, 4), frame);
            assertEquals("25.00\u009A", osd(frame, 1, 10, 6));
            assertTrue(Integer.parseInt(osd(frame, 1, 9, 4).trim()) > 5, "mAh drawn: " + osd(frame, 1, 9, 5));
            assertEquals("\u009C00:02", osd(frame, 1, 3, 6));
            assertEquals("        ", osd(frame, 11.5F, 6, 8), "armed");

            PageCache layout = drone.getBatteryData();
            layout.getPage("CRAFT_NAME").setPosY(0.0F);
            drone.setBatteryData(layout);
            run("tick 2");
            frame = run("frame");
            assertEquals("KINDER", osd(frame, 7, 0, 6));
            assertEquals("      ", osd(frame, 7, 12, 6));

            run(String.format("/setblock 1 %d -197 fpvdrone:reb_jammer", (int) drone.m_20186_()));
            run("tick 2");
            frame = run("frame");
            assertEquals("SIGNAL LOST", osd(frame, 7.5F, 8, 11), frame);
            assertTrue(Integer.parseInt(osd(frame, 23, 2, 3).substring(1).trim()) < 50, "RSSI in the jammer: " + osd(frame, 23, 2, 3));
        } finally {
            run("key key.fpvdrone.exit press");
            run("tick 2");
            ClientInputHandler.resetKeyboardThrottle(false); // the keyboard throttle stays where the keys left it
        }
    }

    /** The n glyphs a frame draws on top from OSD cell (column, row) rightwards, as font glyph numbers (' ' if none). */
    static String osd(String frame, float column, float row, int n) {
        float width = game().minecraft().m_91268_().m_85445_() / 30.0F, height = game().minecraft().m_91268_().m_85446_() / 16.0F;
        StringBuilder glyphs = new StringBuilder();
        for (int i = 0; i < n; i++) {
            Matcher m = Pattern.compile("osd_atlas_1 from (\\d+),(\\d+) at " + Math.round(column * width + i * width) + ","
                    + Math.round(row * height) + " ").matcher(frame);
            char glyph = ' ';
            while (m.find()) glyph = (char) (Integer.parseInt(m.group(2)) / 18 * 16 + Integer.parseInt(m.group(1)) / 12);
            glyphs.append(glyph);
        }
        return glyphs.toString();
    }
}

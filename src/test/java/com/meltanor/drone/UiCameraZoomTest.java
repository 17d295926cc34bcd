package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Flying the gimbal drone (mavic): the zoom key steps 1x/3x/7x, the tilt keys and wheel tilt the gimbal, F5 chases. */
class UiCameraZoomTest extends GameTestBase {
    private static final Pattern VIEW = Pattern.compile("view yaw (\\S+) pitch (\\S+) roll \\S+ fov (\\S+),");

    /** {pitch, fov} once the smoothed camera has settled (frames 100 ms apart). */
    static double[] settledView() throws InterruptedException {
        String out = "";
        for (int i = 0; i < 7; i++) {
            Thread.sleep(100);
            out = run("frame");
        }
        Matcher m = VIEW.matcher(out);
        assertTrue(m.find(), out);
        return new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    @Test
    void zoomLevelsAndGimbalWhileFlying() throws InterruptedException {
        reset();
        DroneEntity mavic = UiKeyBindingsTest.drone("mavic_drone", "battery_dji", 110, 0);
        UiKeyBindingsTest.link("dji_controller", mavic);
        ZoomController.getInstance().reset();
        run("use");
        run("tick 2");
        assertEquals(mavic.m_20148_(), MeltaNorMod.linkedDrone(game().player().m_20148_()), "right-click with the controller flies its drone");
        try {
            double[] start = settledView();
            double pitch = start[0];
            assertEquals(70.0, start[1], 0.2, "1x: the player's field of view");
            double[] fovs = new double[3];
            for (int i = 0; i < 3; i++) {
                run("key key.keyboard.z press");
                run("tick");
                fovs[i] = settledView()[1];
            }
            assertEquals(26.3, fovs[0], 0.5, "3x");
            assertEquals(11.4, fovs[1], 0.5, "7x");
            assertEquals(70.0, fovs[2], 1.0, "back to 1x");

            run("key key.keyboard.page.up down");
            run("tick 4");
            run("key key.keyboard.page.up up");
            double up = settledView()[0];
            assertEquals(pitch - 10, up, 0.5, "tilt up: 2.5 degrees a tick");
            run("mouse scroll -1");
            assertEquals(up + 5, settledView()[0], 0.5, "the wheel tilts 5 degrees a click");
            run("key key.keyboard.page.down down");
            run("tick 50");
            run("key key.keyboard.page.down up");
            assertEquals(pitch + 90, settledView()[0], 0.5, "tilts down to straight down, no further");

            run("key key.keyboard.f5 press");
            run("tick");
            assertEquals(15.0, settledView()[0], 0.5, "third person: the chase camera at its resting pitch");
            run("key key.keyboard.left.alt down");
            assertTrue(GimbalCameraController.isGimbalActive(game().minecraft()), "Left Alt holds free look");
            run("key key.keyboard.left.alt up");
        } finally {
            game().minecraft().f_91066_.m_92157_(net.minecraft.client.CameraType.FIRST_PERSON);
            run("key key.keyboard.x press");
            run("tick 2");
        }
        assertNull(MeltaNorMod.linkedDrone(game().player().m_20148_()), "X leaves the drone");
    }
}

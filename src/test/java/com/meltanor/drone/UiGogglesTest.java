package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** While piloting through the goggles the hand, hotbar and crosshair are hidden and walking keys do nothing. */
class UiGogglesTest extends GameTestBase {
    @Test
    void gogglesHideHandAndHudAndLockMovement() {
        reset();
        DroneEntity drone = UiKeyBindingsTest.drone("drone", "battery", 90, 0);
        String before = run("frame");
        assertTrue(before.contains("hands [main_hand") && before.contains("widgets.png")
                && before.contains("icons.png"), before);
        run("key key.forward down");
        run("tick");
        assertEquals(1.0F, game().localPlayer().f_108618_.f_108567_, "walking before the flight");
        run("key key.forward up");

        UiKeyBindingsTest.link("fpv_goggles", drone);
        try {
            String flying = run("frame");
            assertTrue(flying.contains("hands []"), flying);
            assertFalse(flying.contains("widgets.png") || flying.contains("icons.png"), flying);
            run("key key.forward down");
            run("key key.jump down");
            run("tick");
            assertEquals(0.0F, game().localPlayer().f_108618_.f_108567_);
            assertFalse(game().localPlayer().f_108618_.f_108572_);
        } finally {
            run("key key.forward up");
            run("key key.jump up");
            run("key key.fpvdrone.exit press");
            run("tick 2");
        }
    }
}

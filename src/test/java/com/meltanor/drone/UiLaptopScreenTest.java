package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The laptop (route planner) opens from its key; clicks on the map lay waypoints; the mode cycles; Send closes it. */
class UiLaptopScreenTest extends GameTestBase {
    @Test
    void mapKeyOpensLaptopAndLaysRoute() {
        reset();
        try {
            run("/tp 100.5 64 0.5");
            assertTrue(run("key key.fpvdrone.open_map press").contains("screen opened: ConfigScreen \"Flight Planner\""));
            run("mouse click 233 135");
            assertTrue(run("frame").contains("gui fill 231,133..235,137 color #FF00FF00"));
            run("click Mode: Loiter");
            assertTrue(run("screen").contains("Mode: Dive"));
            run("click Mode: Dive");
            assertTrue(run("screen").contains("Mode: Destroy"));
            run("click Mode: Destroy");
            assertTrue(run("screen").contains("Mode: Loiter"));
            assertTrue(run("click Send Route").contains("screen closed: ConfigScreen"));
        } finally {
            game().minecraft().m_91152_(null);
        }
    }
}

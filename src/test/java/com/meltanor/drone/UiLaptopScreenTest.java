package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The laptop (route planner) opens from its key in flight, for the munition steered; clicks on the map lay
 * waypoints; the mode cycles; Send gives the munition the route, which it flies.
 */
class UiLaptopScreenTest extends GameTestBase {
    @Test
    void mapKeyOpensLaptopAndLaysRoute() {
        StationRouteTest.openLaptop();
        try {
            run("click Send Route");
            game().tick(1);
            LoiteringMunitionEntity munition = serverEntities(LoiteringMunitionEntity.class).get(0);
            MunitionControl.applyMunitionAxisInput(1.0f, 0.0f);
            game().tick(1);
            assertTrue(munition.getYawInput() > 0.0f, "launched with no route, its pilot steers it");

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
            game().tick(1);
            assertEquals(1, munition.getFlightPlan().size());
            FlightRates point = munition.getFlightPlan().getWaypoint(0);
            game().tick(200);
            assertTrue(Math.hypot(munition.m_20185_() - point.rollRate, munition.m_20189_() - point.yawRate) < 22, "loiters at its waypoint: " + munition.m_20182_());
        } finally {
            game().minecraft().m_91152_(null);
        }
    }
}

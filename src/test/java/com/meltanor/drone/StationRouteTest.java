package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The laptop: connected to a ramp holding a drone it opens the route screen; the clicked route goes to the ramp
 * (EntityConfigPacket), which launches the drone to fly it to its end in the chosen mode.
 */
class StationRouteTest extends GameTestBase {
    /** A ramp holding an FP-1 at -39.5 64 3.5, its laptop open on the route screen. */
    static RampEntity openLaptop() {
        reset();
        run("/tp -40 64 0");
        run("/give fpvdrone:ramp");
        run("/give fpvdrone:fp1_drone");
        run("use -40 63 3 up");
        game().tick(2);
        RampEntity ramp = serverEntities(RampEntity.class).get(0);
        StationRampTest.menu(ramp.m_19879_(), "ramp", "install:fp1");
        ActionContext laptop = ramp.getProfile().getSeats().stream().filter(s -> s.getKey().equals("drone")).findFirst().orElseThrow();
        assertTrue(((ActionCondition) ServiceRegistry.find(laptop.getHandlerId())).matches(game().clientCopy(ramp), laptop, "connectLaptop"));
        assertTrue(run("screen").contains("ConfigScreen"));
        return ramp;
    }

    @Test
    void laptopRouteLaunchesTheRampDrone() {
        RampEntity ramp = openLaptop();
        run("mouse click 213 135");
        run("mouse click 233 175");
        run("click Mode: Loiter");
        run("click Mode: Dive");
        run("click Send Route");
        game().tick(1);
        assertFalse(ramp.hasInstalledDrone());
        LoiteringMunitionEntity munition = serverEntities(LoiteringMunitionEntity.class).get(0);
        assertEquals(2, munition.getFlightPlan().size());
        assertEquals(3.5 + 40, munition.getFlightPlan().getWaypoint(0).yawRate, 1e-6);
        assertTrue(munition.isFlying() && munition.canBeControlledBy(game().player().m_20148_()));
        game().tick(150);
        assertFalse(munition.m_6084_(), "flew its route and blew itself up at its end: " + munition.m_20182_());
        assertEquals(0.5, munition.m_20185_(), 4.5);
        assertEquals(123.5, munition.m_20189_(), 4.5);
    }
}

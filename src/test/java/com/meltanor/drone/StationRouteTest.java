package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The laptop: connected to a ramp holding a drone it opens the route screen; the clicked route goes to the ramp
 * (EntityConfigPacket), which launches the drone with it, the player steering it with the mouse.
 */
class StationRouteTest extends GameTestBase {
    @Test
    void laptopRouteLaunchesTheRampDrone() {
        reset();
        run("/tp -40 64 0");
        run("/give fpvdrone:ramp");
        run("/give fpvdrone:fp1_drone");
        run("use -40 63 3 up");
        game().tick(2);
        RampEntity ramp = serverEntities(RampEntity.class).get(0);
        StationRampTest.menu(ramp.m_19879_(), "ramp", "install:fp1");
        ActionContext laptop = ramp.getProfile().getSeats().stream().filter(s -> s.getKey().equals("drone")).findFirst().orElseThrow();
        assertTrue(((ActionCondition) ServiceRegistry.v5suI(laptop.getHandlerId())).matches(game().clientCopy(ramp), laptop, "connectLaptop"));
        assertTrue(run("screen").contains("ConfigScreen"));

        run("mouse click 213 135");
        run("mouse click 233 175");
        run("click Send Route");
        game().tick(1);
        assertFalse(ramp.hasInstalledDrone());
        LoiteringMunitionEntity munition = serverEntities(LoiteringMunitionEntity.class).get(0);
        assertEquals(2, munition.getFlightPlan().size());
        assertEquals(3.5 + 40, munition.getFlightPlan().getWaypoint(0).yawRate, 1e-6);
        assertTrue(munition.isFlying() && munition.canBeControlledBy(game().player().m_20148_()));

        MunitionControl.applyMunitionAxisInput(1.0f, 0.0f);
        game().tick(1);
        assertTrue(munition.getYawInput() > 0.0f);
        munition.m_146870_();
        game().tick(1);
    }
}

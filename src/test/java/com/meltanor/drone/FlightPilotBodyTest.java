package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The pilot body left behind: when it dies, the player dies with it and the flight ends. */
class FlightPilotBodyTest extends GameTestBase {
    @Test
    void bodyDeathKillsThePilot() {
        reset();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(140);
        FlightFpvTest.enter(drone);
        PlayerMirrorEntity body = serverEntities(PlayerMirrorEntity.class).get(0);
        String out = run("/kill " + body.m_19879_()) + run("tick 2");
        assertFalse(game().player().m_6084_(), out);
        assertNull(MeltaNorMod.wuhB(game().player().m_20148_()));
        assertNull(PlayerGhostManager.v5suI(game().player().m_20148_()));
        game().player().f_20890_ = false;
    }
}

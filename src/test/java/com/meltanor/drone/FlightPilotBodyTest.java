package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The pilot body left behind: when it dies, the player dies with it and the flight ends on both sides. */
class FlightPilotBodyTest extends GameTestBase {
    @Test
    void bodyDeathKillsThePilot() {
        reset();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(140);
        PlayerMirrorEntity body = serverEntities(PlayerMirrorEntity.class).get(0);
        String out = run("/kill " + body.m_19879_()) + run("tick 10");
        assertFalse(game().player().m_6084_(), out);
        assertNull(MeltaNorMod.linkedDrone(game().player().m_20148_()));
        assertNull(MeltaNorMod.getDroneState(game().player().m_20148_()), "the client's session ended");
        assertNull(PlayerGhostManager.getGhost(game().player().m_20148_()));
        assertFalse(drone.isActive2(), "the drone is no longer piloted");
        assertFalse(game().player().m_150110_().f_35935_, "the dead player is not flying");
        assertEquals(140.5, game().player().m_20189_(), 0.01, "the player lies where the body stood");
        game().player().f_20890_ = false;
    }
}

package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Entering FPV with linked goggles (DroneSeatPacket), the pilot body left behind, leaving by the exit key. */
class FlightFpvTest extends GameTestBase {
    /** A drone with a battery at (0.5, 64, z + 3), the player beside it wearing goggles linked to it. */
    static DroneEntity droneWithGoggles(int z) {
        run("/tp 0.5 64 " + z + ".5");
        run("/give fpvdrone:drone");
        run("use 0 63 " + (z + 3) + " up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        run("/give fpvdrone:battery");
        run("interact " + drone.m_19879_());
        run("tick");
        run("/give fpvdrone:fpv_goggles");
        run("interact " + drone.m_19879_());
        run("tick");
        run("use");
        run("tick");
        return drone;
    }

    /** What the client sends when the player takes control of the drone. */
    static String enter(DroneEntity drone) {
        NetworkHandler.CHANNEL.sendToServer(new DroneSeatPacket(drone.m_20148_()));
        return run("tick 2");
    }

    @Test
    void entersWithGogglesAndLeavesByExitKey() {
        reset();
        UUID me = game().player().m_20148_();
        NetworkHandler.CHANNEL.sendToServer(new DroneSeatPacket(UUID.randomUUID()));
        run("tick 2");
        assertNull(MeltaNorMod.linkedDrone(me), "no access to an unknown drone");
        run("/tp 0.5 64 108.5");
        run("/summon fpvdrone:drone 0.5 64 110.5");
        run("tick 2");
        DroneEntity other = serverEntities(DroneEntity.class).get(0);
        ItemsDroneLoadingTest.load(other, "battery");
        enter(other);
        assertNull(MeltaNorMod.linkedDrone(me), "no access to a drone neither owned nor linked");
        other.m_146870_();
        run("tick");

        DroneEntity drone = droneWithGoggles(120);
        String entered = enter(drone);
        assertEquals(drone.m_20148_(), MeltaNorMod.linkedDrone(me), entered);
        assertNotNull(MeltaNorMod.getDroneState(me), "the position reply starts the client's physics session");
        assertEquals(1, serverEntities(PlayerMirrorEntity.class).size(), entered);
        PlayerMirrorEntity body = serverEntities(PlayerMirrorEntity.class).get(0);
        assertEquals(120.5, body.m_20189_(), 0.01);
        assertEquals(123.5, game().player().m_20189_(), 0.01, "the player is put at the drone");
        assertTrue(game().player().m_150110_().f_35935_);
        assertTrue(run("frame").contains("view yaw -0.0 pitch -0.0 roll 0.0"), "the pilot sees level through the drone");

        run("key key.fpvdrone.exit press");
        String out = run("tick 2");
        assertTrue(out.contains("pilot_body (discarded)"), out);
        assertNull(MeltaNorMod.linkedDrone(me));
        assertEquals(120.5, game().player().m_20189_(), 0.01, "the player is back where the body stood");
        assertFalse(game().player().m_150110_().f_35935_);
    }
}

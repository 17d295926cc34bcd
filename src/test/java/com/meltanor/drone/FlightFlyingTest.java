package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Flying from the keyboard: putting on the linked goggles takes control (DroneSeatPacket), the client steps its
 * physics session every tick and sends the flight state (DroneSyncPacket); armed, the throttle key lifts the drone
 * on the server and the battery drains faster with the motors on; the motor sound plays meanwhile.
 */
class FlightFlyingTest extends GameTestBase {
    @Test
    void throttleKeyLiftsTheDroneAndDrainsTheBattery() {
        reset();
        UUID me = game().player().m_20148_();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(300);
        assertEquals(drone.m_20148_(), MeltaNorMod.wuhB(me), "wearing the linked goggles flies the drone");
        assertNotNull(MeltaNorMod.rsDd50tfV(me));
        assertEquals(303.5, game().localPlayer().m_20189_(), 0.01, "the client starts at the drone");
        float before = FlightSyncTest.usedMah(drone);
        assertTrue(game().minecraft().m_91106_().playing().stream().anyMatch(DroneSoundInstance.class::isInstance),
                "the motor sound plays while flying");

        run("key key.fpvdrone.throttle_up down");
        run("tick 20");
        assertEquals(64.0, drone.m_20186_(), 0.01, "disarmed, the throttle does nothing");
        run("key key.fpvdrone.arm press");
        String out = run("tick 40");
        run("key key.fpvdrone.throttle_up up");
        assertTrue(drone.m_20186_() > 74, "armed, the drone climbs: y " + drone.m_20186_() + out);
        assertEquals(0.5, drone.m_20185_(), 0.01, "straight up");
        assertEquals(303.5, drone.m_20189_(), 0.01);
        assertEquals((20 * 1.5f + 40 * 25f) * 0.05f / 3.6f, FlightSyncTest.usedMah(drone) - before, 0.5f,
                "1.5 A idle, 25 A with the motors on, in mAh");

        DroneEntity copy = (DroneEntity) game().clientCopy(drone);
        run("key key.fpvdrone.yaw_right down");
        run("tick 3");
        run("key key.fpvdrone.yaw_right up");
        assertEquals(game().localPlayer().m_20186_(), copy.m_20186_(), 1e-6, "the drone's client copy follows the flight");
        run("key key.fpvdrone.throttle_down down");
        run("tick 300");
        run("key key.fpvdrone.throttle_down up");
        assertEquals(64.0, game().localPlayer().m_20186_(), 0.01, "comes down to the ground, not onto its own copy");
        assertTrue(drone.m_146908_() > 20, "turned: yaw " + drone.m_146908_());
        assertEquals(drone.m_146908_(), copy.m_146908_(), 1e-3, "the copy turned with it");

        run("key key.fpvdrone.exit press");
        run("tick 2");
        ClientInputHandler.v5suI(false); // the keyboard throttle stays where the keys left it
    }
}

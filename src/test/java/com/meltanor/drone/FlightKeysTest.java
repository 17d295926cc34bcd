package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Throttle and yaw keys reach the flight input through the mod's key mappings: a held throttle key moves it each tick
 * in flight only (W walks and is Throttle Up too), and each flight starts at zero.
 */
class FlightKeysTest extends GameTestBase {
    @Test
    void throttleAndYawKeys() {
        reset();
        run("key key.fpvdrone.throttle_up down");
        run("tick 4");
        run("key key.fpvdrone.throttle_up up");
        assertEquals(-1.0F, ClientInputHandler.getThrottle(), 1e-5F, "walking with the key before a flight leaves it at zero");
        RenderDegradationTest.flyFrom(303, 300);
        run("key key.fpvdrone.throttle_up down");
        run("tick");
        float up = ClientInputHandler.getThrottle();
        run("frame");
        assertEquals(up, ClientInputHandler.getThrottle(), "reading or drawing doesn't move it");
        run("key key.fpvdrone.throttle_up up");
        run("key key.fpvdrone.yaw_right down");
        float yaw = ClientInputHandler.getYaw();
        run("key key.fpvdrone.yaw_right up");
        assertEquals(-1.0F + 0.1F, up, 1e-5F, "0.05 of the 0..1 throttle a tick");
        assertTrue(yaw > 0, "yaw " + yaw);
        RenderDegradationTest.flyFrom(303, 300); // exits, then flies again
        assertEquals(-1.0F, ClientInputHandler.getThrottle(), 1e-5F, "the next flight starts at zero");
        run("key key.fpvdrone.exit press");
        run("tick 2");
    }
}

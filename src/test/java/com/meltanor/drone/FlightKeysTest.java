package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Throttle and yaw keys reach the flight input through the mod's key mappings; a held throttle key moves it each tick. */
class FlightKeysTest extends GameTestBase {
    @Test
    void throttleAndYawKeys() {
        reset();
        float idle = ClientInputHandler.vmpmU();
        run("key key.fpvdrone.throttle_up down");
        run("tick");
        float up = ClientInputHandler.vmpmU();
        run("frame");
        assertEquals(up, ClientInputHandler.vmpmU(), "reading or drawing doesn't move it");
        run("key key.fpvdrone.throttle_up up");
        run("key key.fpvdrone.yaw_right down");
        float yaw = ClientInputHandler.b69s();
        run("key key.fpvdrone.yaw_right up");
        assertEquals(idle + 0.1F, up, 1e-5F, "0.05 of the 0..1 throttle a tick");
        assertTrue(yaw > 0, "yaw " + yaw);
    }
}

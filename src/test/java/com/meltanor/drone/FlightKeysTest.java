package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Throttle and yaw keys reach the flight input through the mod's key mappings. */
class FlightKeysTest extends GameTestBase {
    @Test
    void throttleAndYawKeys() {
        reset();
        float idle = ClientInputHandler.vmpmU();
        run("key key.fpvdrone.throttle_up down");
        float up = ClientInputHandler.vmpmU();
        run("key key.fpvdrone.throttle_up up");
        run("key key.fpvdrone.yaw_right down");
        float yaw = ClientInputHandler.b69s();
        run("key key.fpvdrone.yaw_right up");
        assertTrue(up > idle, idle + " -> " + up);
        assertTrue(yaw > 0, "yaw " + yaw);
    }
}

package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Return to home: the RTH key (H) leaves the drone with ExitDronePacket(drone, true); for a supported (DJI) drone in
 * the air that starts the autopilot, which climbs to cruise height (higher over a pillar on the way), flies to the
 * player and lands.
 */
class FlightReturnHomeTest extends GameTestBase {
    @Test
    void returnFliesTheDroneToThePlayerAndLandsIt() {
        reset();
        run("/setblock 0 66 520 stone");
        run("/tp 0.5 64 517.5");
        run("/give fpvdrone:mavic_drone");
        run("use 0 66 520 up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        ItemsDroneLoadingTest.load(drone, "battery_dji");
        ItemsDroneLoadingTest.load(drone, "dji_controller");
        UiKeyBindingsTest.link("dji_controller", drone);
        run("/setblock 0 66 520 air");
        run("/tp 0.5 64 500.5");
        for (int y = 64; y <= 70; y++) run("/setblock 0 " + y + " 505 stone");
        run("tick");
        run("use");
        run("tick 2");
        assertEquals(drone.m_20148_(), MeltaNorMod.linkedDrone(game().player().m_20148_()), "right-click with the controller flies its drone");
        run("key key.keyboard.h press");
        run("tick 60");
        assertEquals(null, MeltaNorMod.linkedDrone(game().player().m_20148_()), "H leaves the drone");
        assertTrue(drone.isLaunched(), "the autopilot flies");
        assertEquals(72.0, drone.m_20186_(), 0.6, "cruising 8 blocks above home");
        assertTrue(drone.m_20189_() < 516, "towards the player: " + drone.m_20182_());
        double top = 0;
        for (int i = 0; i < 140; i++) {
            run("tick");
            top = Math.max(top, drone.m_20186_());
        }
        assertTrue(top > 74.5, "climbs over the pillar on the way: " + top);
        assertEquals(false, drone.isLaunched(), "landed");
        assertEquals(64.0, drone.m_20186_(), 0.01);
        assertEquals(500.5, drone.m_20189_(), 1.0, "at the player");
    }
}

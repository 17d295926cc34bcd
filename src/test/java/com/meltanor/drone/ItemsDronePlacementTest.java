package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;

/** Drone placer items put a drone on a solid block within 10 blocks, taking its state from the item's NBT. */
class ItemsDronePlacementTest extends GameTestBase {
    /** Gives the item (with the tag, if any) into the empty slot 0, right-clicks the block's top and returns what it printed. */
    static String place(String item, CompoundTag tag, int x, int y, int z) {
        run("/give fpvdrone:" + item);
        if (tag != null) game().player().m_150109_().m_8020_(0).m_41751_(tag);
        run("select 0");
        run("use " + x + " " + y + " " + z + " up");
        return run("tick");
    }

    static DroneEntity droneAt(double x, double z) {
        return serverEntities(DroneEntity.class).stream().filter(d -> d.m_20185_() == x && d.m_20189_() == z).findFirst().orElseThrow();
    }

    @Test
    void placesEachDroneWithTheItemState() {
        reset();
        run("/tp 40.5 64 0.5");
        VideoSettings battery = VideoSettings.create();
        battery.setLimit(1200);
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("HasBattery", true);
        tag.m_128365_("BatteryData", battery.toTag());
        tag.m_128379_("HasRpg", true);
        tag.m_128359_("ProjectileId", "rgd5");
        tag.m_128344_("BombsLoaded", (byte) 3);
        place("drone", tag, 40, 63, 2);
        DroneEntity drone = droneAt(40.5, 2.5);
        assertTrue(drone.isFlying());
        assertEquals(1200, drone.getProfile().getEffectiveLimit());
        assertEquals("rgd5", drone.getSignalName());
        assertEquals(0, drone.getPropellerMask(), "bombs are not restored under a warhead");
        assertEquals(game().player().m_20148_(), drone.getOwnerUuid().orElseThrow());
        assertTrue(game().player().m_150109_().m_8020_(0).m_41619_(), "the item is used up");

        CompoundTag bombs = new CompoundTag();
        bombs.m_128344_("BombsLoaded", (byte) 5);
        bombs.m_128359_("DroneType", "lancet51");
        place("drone", bombs, 41, 63, 2);
        assertEquals(5, droneAt(41.5, 2.5).getPropellerMask());
        assertEquals("lancet51", droneAt(41.5, 2.5).getProfileName());
        assertFalse(droneAt(41.5, 2.5).isFlying());

        place("mavic_drone", null, 42, 63, 2);
        assertEquals("mavic", droneAt(42.5, 2.5).getProfileName());
        place("thermal_drone", null, 43, 63, 2);
        assertEquals("thermal", droneAt(43.5, 2.5).getProfileName());
        assertTrue(droneAt(43.5, 2.5).isCharging(), "the thermal drone has its thermal camera on");
        place("lancet51_drone", null, 44, 63, 2);
        assertEquals("lancet51", droneAt(44.5, 2.5).getProfileName());
        assertEquals(5, serverEntities(DroneEntity.class).size());
    }

    @Test
    void refusesAirAndFarBlocks() {
        reset();
        run("/tp 50.5 64 0.5");
        assertTrue(place("drone", null, 50, 64, 3).contains("The drone must be placed on a solid block"));
        assertTrue(place("drone", null, 50, 63, 12).contains("Too far away to place the drone"));
        assertTrue(serverEntities(DroneEntity.class).isEmpty());
        assertFalse(game().player().m_150109_().m_8020_(1).m_41619_(), "a refused item is kept");
        place("drone", null, 50, 63, 9);
        assertEquals(1, serverEntities(DroneEntity.class).size());
    }
}

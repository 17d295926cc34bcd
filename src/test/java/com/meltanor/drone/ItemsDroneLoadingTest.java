package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Right-clicking a drone with a battery, warhead, bombs or weight loads it; sneaking with an empty hand pockets it. */
class ItemsDroneLoadingTest extends GameTestBase {
    /** Gives the item into the empty slot 0 and right-clicks the drone with it; returns what the tick printed. */
    static String load(DroneEntity drone, String item) {
        run("/give fpvdrone:" + item);
        run("select 0");
        run("interact " + drone.m_19879_());
        return run("tick");
    }

    static CompoundTag pickUp(DroneEntity drone) {
        run("select 8");
        run("sneak on");
        run("interact " + drone.m_19879_());
        run("tick");
        run("sneak off");
        run("select 0");
        assertTrue(drone.m_213877_(), "the drone is picked up");
        CompoundTag tag = game().player().m_150109_().m_8020_(0).m_41783_();
        game().player().m_150109_().m_6211_();
        return tag;
    }

    @Test
    void loadsEachPayloadAndKeepsItOnPickUp() {
        reset();
        run("/tp 20.5 64 0.5");
        ItemsDronePlacementTest.place("drone", null, 20, 63, 2);
        DroneEntity drone = ItemsDronePlacementTest.droneAt(20.5, 2.5);
        assertTrue(load(drone, "battery").contains("Battery attached"));
        assertTrue(drone.isFlying());
        assertTrue(load(drone, "rpg7").contains("Warhead attached"));
        assertEquals("rpg7", drone.getSignalName());
        assertTrue(load(drone, "weight").contains("Weight attached to the drone"));
        assertEquals(250.0f, drone.getBattery());
        assertTrue(load(drone, "40mm_explosive").contains("Remove the warhead before loading bombs"));
        game().player().m_150109_().m_6211_();
        CompoundTag tag = pickUp(drone);
        assertTrue(tag.m_128471_("HasBattery"));
        assertEquals(3300, VideoSettings.fromTag(tag.m_128469_("BatteryData")).getEffectiveLimit());
        assertEquals("rpg7", tag.m_128461_("ProjectileId"));
        assertEquals("default", tag.m_128461_("DroneType"));

        ItemsDronePlacementTest.place("drone", null, 21, 63, 2);
        drone = ItemsDronePlacementTest.droneAt(21.5, 2.5);
        assertTrue(load(drone, "rgd5").contains("Grenade attached"));
        assertEquals("rgd5", drone.getSignalName());
        assertTrue(pickUp(drone).m_128471_("HasRpg"));

        ItemsDronePlacementTest.place("drone", null, 22, 63, 2);
        drone = ItemsDronePlacementTest.droneAt(22.5, 2.5);
        assertTrue(load(drone, "40mm_explosive").contains("Bomb loaded"));
        assertEquals(1, drone.getPropellerMask());
        assertTrue(load(drone, "rgd5").contains("Unload the bombs before attaching a warhead"));
        game().player().m_150109_().m_6211_();
        assertTrue(load(drone, "debug_infinite_bomb").contains("Bomb bay filled and locked (debug)"));
        assertEquals(7, drone.getPropellerMask());
        assertTrue(drone.isLocked());
        game().player().m_150109_().m_6211_();
        assertEquals(7, pickUp(drone).m_128445_("BombsLoaded"));
    }

    /** Sneak-clicking with something in hand unloads the warhead, the battery (with its charge) and the bombs, each as the item loaded. */
    @Test
    void unloadingGivesBackTheItemLoaded() {
        reset();
        run("/tp 26.5 64 0.5");
        ItemsDronePlacementTest.place("drone", null, 26, 63, 2);
        DroneEntity drone = ItemsDronePlacementTest.droneAt(26.5, 2.5);
        VideoSettings used = VideoSettings.create();
        used.setLimit(1200);
        run("/give fpvdrone:battery");
        game().player().m_150109_().m_8020_(0).m_41784_().m_128365_("BatteryData", used.toTag());
        run("interact " + drone.m_19879_());
        run("tick");
        load(drone, "rpg7");
        assertEquals(ModItems.RPG7.get(), unload(drone, "Warhead detached").m_41720_());
        ItemStack battery = unload(drone, "Battery detached");
        assertEquals(ModItems.BATTERY.get(), battery.m_41720_());
        assertEquals(1200, BatteryItem.getBatteryData(battery).getEffectiveLimit());
        load(drone, "40mm_explosive");
        assertEquals(ModItems.EXPLOSIVE_40MM.get(), unload(drone, "Bombs unloaded").m_41720_());
    }

    /** Sneak-clicks the drone holding a camera in the emptied inventory; returns what came back (slot 1). */
    static ItemStack unload(DroneEntity drone, String message) {
        game().player().m_150109_().m_6211_();
        run("/give fpvdrone:camera");
        run("sneak on");
        run("interact " + drone.m_19879_());
        assertTrue(run("tick").contains(message));
        run("sneak off");
        ItemStack back = game().player().m_150109_().m_8020_(1);
        game().player().m_150109_().m_6211_();
        return back;
    }

    /** A loaded drone saved with its chunk (entity NBT) loads back with its battery and charge used, warhead, channel and owner. */
    @Test
    void savedDroneLoadsWithItsState() {
        reset();
        run("/tp 24.5 64 0.5");
        ItemsDronePlacementTest.place("drone", null, 24, 63, 2);
        DroneEntity drone = ItemsDronePlacementTest.droneAt(24.5, 2.5);
        load(drone, "battery");
        load(drone, "rpg7");
        drone.setSpinRate(1000.0F);
        drone.setChannel(3);
        DroneEntity loaded = ModEntities.DRONE.get().m_20615_(drone.m_9236_());
        loaded.m_20258_(drone.m_20240_(new CompoundTag()));
        assertTrue(loaded.isFlying());
        assertEquals(drone.getProfile(), loaded.getProfile());
        assertEquals(1000.0F, loaded.getSpeed());
        assertEquals("rpg7", loaded.getSignalName());
        assertEquals(3, loaded.getChannel());
        assertEquals(game().player().m_20148_(), loaded.getOwnerUuid().orElse(null));
        assertEquals(drone.m_20182_(), loaded.m_20182_());
    }
}

package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;

import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * The pilot's per-tick flight state (DroneSyncPacket, sent by the client while flying): the server moves the drone,
 * counts its battery's mAh, keeps the far drone's chunk forced and broadcasts the state to observers.
 */
class FlightSyncTest extends GameTestBase {
    static String fly(DroneEntity drone, double z, int ticks) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ticks; i++) {
            NetworkHandler.CHANNEL.sendToServer(new DroneSyncPacket(drone.m_20148_(), 0.5, 70, z, 0f, 0f, 0f, 0, 0, 0.5,
                    true, true, Optional.empty(), 0.5f, 0f, 0f, 0f, 0.5f, 1f));
            out.append(run("tick"));
        }
        return out.toString();
    }

    static float usedMah(DroneEntity drone) {
        return drone.m_20240_(new CompoundTag()).m_128457_("ServerUsedMah");
    }

    @Test
    void flightStateMovesTheDroneAndDrainsItsBattery() {
        reset();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(160);
        FlightFpvTest.enter(drone);
        float before = usedMah(drone);
        fly(drone, 170.5, 40);
        assertEquals(170.5, drone.m_20189_(), 0.01);
        assertEquals(70, game().player().m_20186_(), 0.01, "the pilot flies along at the drone");
        assertEquals(40 * 25f * 0.05f / 3.6f, usedMah(drone) - before, 0.5f, "25 A while hovering, counted in mAh");
        run("key key.fpvdrone.exit press");
        run("tick 2");
    }

    @Test
    void farDroneChunkIsForced() {
        reset();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(180);
        FlightFpvTest.enter(drone);
        fly(drone, 390.5, 2);
        assertTrue(ForgeChunkManager.isForced(game().level(), 0, 390 >> 4), "the drone's chunk");
        assertTrue(ForgeChunkManager.isForced(game().level(), 0, 180 >> 4), "the pilot body's chunk");
        run("key key.fpvdrone.exit press");
        run("tick 2");
    }

    @Test
    void observersReceiveTheDroneState() {
        reset();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(200);
        run("join Observer 5 64 205");
        run("join Far 5 64 2200");
        FlightFpvTest.enter(drone);
        String out = fly(drone, 206.5, 3);
        assertTrue(out.contains("[to Observer] message StateSyncPacket{entityId=" + drone.m_19879_()), out);
        assertFalse(out.contains("[to Far] message StateSyncPacket"), "out of range");
        run("key key.fpvdrone.exit press");
        run("tick 2");
    }
}

package com.meltanor.drone;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * The last world position and orientation recorded for each drone's payload mounts, keyed by the drone's UUID:
 * the RPG mount, and each bomb slot by index. Projectiles riding a drone follow these (TetherRenderer).
 */
public final class AttitudeSource {
    private static final Map<UUID, Vec3> mountPositions = new ConcurrentHashMap<>();
    private static final Map<UUID, Quaternionf> mountRotations = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Integer, Vec3>> slotPositions = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Integer, Quaternionf>> slotRotations = new ConcurrentHashMap<>();

    private AttitudeSource() {
    }

    // The methods below are looked up by name through method handles.
    public static Vec3 positionOf(UUID drone) {
        return mountPositions.get(drone);
    }

    public static Quaternionf orientationOf(UUID drone) {
        return mountRotations.get(drone);
    }

    public static Vec3 positionAtSlot(UUID drone, int slot) {
        Map<Integer, Vec3> slots = slotPositions.get(drone);
        return slots == null ? null : slots.get(slot);
    }

    public static Quaternionf orientationAtSlot(UUID drone, int slot) {
        Map<Integer, Quaternionf> slots = slotRotations.get(drone);
        return slots == null ? null : slots.get(slot);
    }

    public static void setAttitude(UUID drone, Vec3 position, Quaternionf rotation) {
        mountPositions.put(drone, position);
        mountRotations.put(drone, rotation);
    }

    public static void setAttitude(UUID drone, int slot, Vec3 position, Quaternionf rotation) {
        slotPositions.computeIfAbsent(drone, id -> new ConcurrentHashMap<>()).put(slot, position);
        slotRotations.computeIfAbsent(drone, id -> new ConcurrentHashMap<>()).put(slot, rotation);
    }
}

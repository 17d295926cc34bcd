package com.meltanor.drone;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

/**
 * Thread-safe store of positions keyed by entity id.
 */
public final class PendingPositions {

    private static final Map<Integer, Vec3> positions = new ConcurrentHashMap<>();

    private PendingPositions() {}

    public static void put(int entityId, Vec3 pos) { store(entityId, pos); }

    public static void store(int entityId, Vec3 pos) {
        positions.put(entityId, pos);
    }

    /** Removes and returns the pending position, or null if none was stored. */
    public static Vec3 take(int entityId) {
        return positions.remove(entityId);
    }
}

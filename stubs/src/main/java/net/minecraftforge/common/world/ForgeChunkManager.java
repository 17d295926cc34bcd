// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.common.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

public class ForgeChunkManager {
    public record ForcedChunk(ServerLevel level, String modId, UUID owner, boolean entityOwner, int chunkX, int chunkZ, boolean ticking) {
    }

    private static final Set<ForcedChunk> FORCED = ConcurrentHashMap.newKeySet();

    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        return forceChunk(level, modId, owner, false, chunkX, chunkZ, add, ticking);
    }

    public static boolean forceChunk(ServerLevel level, String modId, Entity owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        return forceChunk(level, modId, owner.m_20148_(), true, chunkX, chunkZ, add, ticking);
    }

    private static boolean forceChunk(ServerLevel level, String modId, UUID owner, boolean entityOwner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!ModList.get().isLoaded(modId)) {
            System.err.println("[ForgeChunkManager] A mod attempted to force a chunk for an unloaded mod of id: " + modId);
            return false;
        }
        ForcedChunk ticket = new ForcedChunk(level, modId, owner, entityOwner, chunkX, chunkZ, ticking);
        return add ? FORCED.add(ticket) : FORCED.remove(ticket);
    }

    public static List<ForcedChunk> getForcedChunks() {
        return new ArrayList<>(FORCED);
    }

    public static boolean isForced(ServerLevel level, int chunkX, int chunkZ) {
        for (ForcedChunk c : FORCED) {
            if (c.level() == level && c.chunkX() == chunkX && c.chunkZ() == chunkZ) {
                return true;
            }
        }
        return false;
    }
}

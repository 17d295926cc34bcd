// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Hands out the chunks of a level; in the flat world every chunk is there. */
public class ChunkSource {
    private final Level level;
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    @Nullable
    public ChunkAccess m_62227_(int chunkX, int chunkZ, boolean load) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), k -> new ChunkAccess(level, new ChunkPos(chunkX, chunkZ)));
    }

    public boolean m_5563_(int chunkX, int chunkZ) {
        return true;
    }
}

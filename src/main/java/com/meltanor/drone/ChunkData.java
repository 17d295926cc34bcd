package com.meltanor.drone;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * The client's recon map: for each map (by id), the 16×16 tiles the server sends in ReconTileBatchPacket, and how
 * far the server's survey of that map has got (ScreenUpdatePacket). One instance, {@link #getInstance()}.
 */
public final class ChunkData {
    private static final ChunkData INSTANCE = new ChunkData();

    private final Map<ResourceLocation, Map<Long, Section>> tiles = new ConcurrentHashMap<>();
    private final Map<ResourceLocation, int[]> progress = new ConcurrentHashMap<>();

    private ChunkData() {
    }

    public static ChunkData getInstance() {
        return INSTANCE;
    }

    /** Stores one tile: 17×17 corner heights, 256 block state ids and 256 biome ids. */
    public void putTile(ResourceLocation map, int regionX, int regionZ, short[] heights, int[] blockStateIds, int[] biomeIds) {
        tiles.computeIfAbsent(map, m -> new ConcurrentHashMap<>())
                .put(((long) regionX << 32) | (regionZ & 0xFFFFFFFFL), new Section(heights, blockStateIds, biomeIds));
    }

    /** The survey of the map has reached tile {@code index} of {@code count}. */
    public void applyUpdate(ResourceLocation map, int index, int count) {
        progress.put(map, new int[] {index, count});
    }

    /** One tile of the map. */
    public static final class Section {
        public final short[] heights;
        public final int[] blockStateIds;
        public final int[] biomeIds;
        public final boolean hasBlocks;

        Section(short[] heights, int[] blockStateIds, int[] biomeIds) {
            this.heights = heights;
            this.blockStateIds = blockStateIds;
            this.biomeIds = biomeIds;
            this.hasBlocks = blockStateIds.length > 0;
        }

        /** Whether every column is air (block state id 0). */
        public boolean isEmpty() {
            for (int id : blockStateIds) {
                if (id != 0) return false;
            }
            return true;
        }
    }
}

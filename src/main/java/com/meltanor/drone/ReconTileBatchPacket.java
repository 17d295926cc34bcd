/*
 * Sends a batch of terrain tiles for one ResourceLocation to the client and stores them in the
 * ChunkData singleton. write and read must stay mirror images: the location, the entry count, then
 * per entry two coordinates, 289 shorts and two blocks of 256 ints. read rejects counts outside
 * 0..4096 before allocating anything, and handle defers storage to queued work that runs only on
 * the client dist.
 */
package com.meltanor.drone;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ReconTileBatchPacket {
    private final ResourceLocation location;
    private final List<TileData> entries;
    /**
     * Upper bound on the entry count that read accepts.
     */
    private static final int MAX_ENTRIES = 4096;

    public ReconTileBatchPacket(ResourceLocation location, List<TileData> entries) {
        this.location = location;
        this.entries = entries;
    }

    public static void write(ReconTileBatchPacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.location);
        buf.m_130130_(packet.entries.size());
        for (TileData data : packet.entries) {
            buf.m_130130_(data.regionX);
            buf.m_130130_(data.regionZ);
            // Fixed lengths with no check against the arrays: a shorter array throws
            // ArrayIndexOutOfBoundsException mid-write and extra elements are not sent.
            for (int i = 0; i < 289; ++i) {
                buf.writeShort(data.heights[i]);
            }
            for (int i = 0; i < 256; ++i) {
                buf.m_130130_(data.typeIds[i]);
            }
            for (int i = 0; i < 256; ++i) {
                buf.m_130130_(data.flags[i]);
            }
        }
    }

    public static ReconTileBatchPacket read(FriendlyByteBuf buf) {
        ResourceLocation location = buf.m_130281_();
        int entryCount = buf.m_130242_();
        // reject malformed counts before allocating
        if (entryCount < 0 || entryCount > MAX_ENTRIES) {
            throw new IllegalArgumentException("Recon tile batch with an implausible entry count: " + entryCount);
        }
        // The count is already bounded here, so the initial capacity is at most 4096.
        List<TileData> entries = new ArrayList<>(entryCount);
        for (int i = 0; i < entryCount; ++i) {
            int rx = buf.m_130242_();
            int rz = buf.m_130242_();
            // Array sizes must equal the counts write uses, or every later field would be read
            // from the wrong offset.
            short[] heights = new short[289];
            for (int j = 0; j < heights.length; ++j) {
                heights[j] = buf.readShort();
            }
            int[] typeIds = new int[256];
            for (int k = 0; k < typeIds.length; ++k) {
                typeIds[k] = buf.m_130242_();
            }
            int[] flags = new int[256];
            for (int l = 0; l < flags.length; ++l) {
                flags[l] = buf.m_130242_();
            }
            entries.add(new TileData(rx, rz, heights, typeIds, flags));
        }
        return new ReconTileBatchPacket(location, entries);
    }

    public static void handle(ReconTileBatchPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the store onto the main thread; the nested supplier shape is what
        // unsafeRunWhenOn takes, and on a non-client dist nothing runs.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ChunkData chunk = ChunkData.getInstance();
            for (TileData data : packet.entries) {
                chunk.putTile(packet.location, data.regionX, data.regionZ, data.heights, data.typeIds, data.flags);
            }
        }));
        // Marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }

    /**
     * One tile as sent; the constructor keeps the given arrays without copying, so the caller and
     * the packet share them.
     */
    public static final class TileData {
        public final int regionX;
        public final int regionZ;
        public final short[] heights;
        public final int[] typeIds;
        public final int[] flags;

        public TileData(int regionX, int regionZ, short[] heights, int[] typeIds, int[] flags) {
            this.regionX = regionX;
            this.regionZ = regionZ;
            this.heights = heights;
            this.typeIds = typeIds;
            this.flags = flags;
        }
    }
}

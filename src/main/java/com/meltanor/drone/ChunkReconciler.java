package com.meltanor.drone;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;

/**
 * The chunks whose blocks changed on the client since their recon-map colours were baked (block updates marked by
 * ClientPacketListenerMixin). Marks of chunks the client no longer has are dropped every tick; everything is
 * forgotten on login, on logout and when the block colours are invalidated (BlockColorCache).
 */
public final class ChunkReconciler {
    private static final Set<Long> dirty = ConcurrentHashMap.newKeySet();

    private ChunkReconciler() {
    }

    public static void markChunk(int chunkX, int chunkZ) {
        dirty.add(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    public static void onEvent(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    // The methods below are looked up by name through method handles.

    /** Forgets every mark. */
    public static void clear() {
        dirty.clear();
    }

    /** How many chunks are marked, for the debug screen. */
    public static String getDebugText() {
        return "recon dirty chunks: " + dirty.size();
    }

    public static void onEvent(ClientPlayerNetworkEvent.LoggingIn event) {
        clear();
    }

    public static void onEvent(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            clear();
            return;
        }
        dirty.removeIf(key -> !mc.f_91073_.m_7726_().m_5563_(ChunkPos.m_45592_(key), ChunkPos.m_45602_(key)));
    }
}

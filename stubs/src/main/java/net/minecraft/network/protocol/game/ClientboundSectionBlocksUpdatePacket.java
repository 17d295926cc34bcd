// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.network.protocol.game;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

/** Several block changes inside one chunk section. */
public class ClientboundSectionBlocksUpdatePacket implements Packet<Object> {
    private final Map<BlockPos, BlockState> changes;

    public ClientboundSectionBlocksUpdatePacket(Map<BlockPos, BlockState> changes) {
        this.changes = new LinkedHashMap<>(changes);
    }

    /** runUpdates */
    public void m_132992_(BiConsumer<BlockPos, BlockState> consumer) {
        changes.forEach(consumer);
    }
}

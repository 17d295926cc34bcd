package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Copies a tag and stamps the player's UUID string into the copy.
 */
public final class PlayerNbt {

    private PlayerNbt() {
    }

    public static CompoundTag stampPlayerUuid(ServerPlayer player, CompoundTag tag) {
        CompoundTag out = tag != null ? tag.m_6426_() : new CompoundTag();
        if (player != null) {
            out.m_128359_(InvokeDispatch.decodeString("8VW7eDQ=", 7184895973107192580L), player.m_20149_());
        }
        return out;
    }
}

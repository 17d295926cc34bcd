/*
 * Takes a CompoundTag, or starts a new one when given null, and, when a player is given, stores a
 * string from that player under a key from InvokeDispatch.decodeString; a null player returns the
 * tag with no entry added.
 */
package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerTagUtil3 {
    private PlayerTagUtil3() {
    }

    public static CompoundTag addPlayerName(ServerPlayer serverPlayer, CompoundTag compoundTag) {
        CompoundTag tag = compoundTag == null ? new CompoundTag() : compoundTag.m_6426_();
        if (serverPlayer != null) {
            tag.m_128359_(InvokeDispatch.decodeString("AalIT9o=", 1013696121586922434L), serverPlayer.m_20149_());
        }
        return tag;
    }
}

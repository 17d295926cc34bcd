/*
 * Builds a compound tag for a player: it starts from a new tag when source is null, otherwise from
 * source.m_6426_(), and writes one string from player.m_20149_() when player is not null.
 */
package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerNbtHelper2 {
    private PlayerNbtHelper2() {
    }

    public static CompoundTag withPlayerName(ServerPlayer player, CompoundTag source) {
        CompoundTag tag = source == null ? new CompoundTag() : source.m_6426_();
        if (player != null) {
            tag.m_128359_(InvokeDispatch.decodeString("H/6gNl8=", -5222074604176332620L), player.m_20149_());
        }
        return tag;
    }
}

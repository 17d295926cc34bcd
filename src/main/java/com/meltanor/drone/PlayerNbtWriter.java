/*
 * Builds a tag from nbt.m_6426_(), or a new CompoundTag when nbt is null. When player is non-null,
 * it then writes player.m_20149_() under a decoded key.
 */
package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerNbtWriter {
    private PlayerNbtWriter() {}

    public static CompoundTag writePlayerTag(ServerPlayer player, CompoundTag nbt) {
        CompoundTag tag = nbt == null ? new CompoundTag() : nbt.m_6426_();
        if (player != null) {
            tag.m_128359_(InvokeDispatch.decodeString("fc9Qwpo=", -6727820160189781884L), player.m_20149_());
        }

        return tag;
    }
}

/*
 * Returns existingTag.m_6426_(), or a new CompoundTag when existingTag is null, and stores the
 * player's m_20149_() string in it under a decoded key when player is non-null.
 */
package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerTagWriter {
    private PlayerTagWriter() {
    }

    public static CompoundTag writePlayerUuid(ServerPlayer player, CompoundTag existingTag) {
        CompoundTag tag = existingTag == null ? new CompoundTag() : existingTag.m_6426_();
        if (player != null) {
            tag.m_128359_(InvokeDispatch.decodeString("kczQCwA=", 8079497188971681493L), player.m_20149_());
        }
        return tag;
    }
}

/*
 * Returns the m_6426_ result of existing, or a new CompoundTag when existing is null, adding
 * player.m_20149_() under a key decoded by InvokeDispatch.decodeString when player is non-null.
 */
package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerTagUtil2 {
    private PlayerTagUtil2() {}

    public static CompoundTag withPlayerId(ServerPlayer player, CompoundTag existing) {
        CompoundTag tag = existing == null ? new CompoundTag() : existing.m_6426_();
        if (player != null) {
            tag.m_128359_(InvokeDispatch.decodeString("VfKPE24=", -8534047914837998946L), player.m_20149_());
        }
        return tag;
    }
}

/*
 * Returns m_6426_ of the given tag, or a new tag when it is null, with the player's m_20149_ value
 * added under a decoded key unless the player is null.
 */
package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerTagWriter2 {

    // === CONSTRUCTOR ===
    private PlayerTagWriter2() {}

    // === PUBLIC METHODS ===
    public static CompoundTag appendPlayerName(ServerPlayer player, CompoundTag data) {
        CompoundTag out = data == null ? new CompoundTag() : data.m_6426_();
        if (player != null) out.m_128359_(InvokeDispatch.decodeString("dqoxVNg=", 2465431472493940792L), player.m_20149_());
        return out;
    }
}

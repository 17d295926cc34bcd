package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerNbtHelper {
    private PlayerNbtHelper() {}

    public static CompoundTag attachPlayerName(ServerPlayer player, CompoundTag cmpt) {
        CompoundTag data = cmpt == null ? new CompoundTag() : cmpt.m_6426_();
        if (player != null) {
            data.m_128359_(InvokeDispatch.decodeString("dsR6kEQ=", -3499970917347368105L), player.m_20149_());
        }
        return data;
    }
}

package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerNbt2 {
    private PlayerNbt2() {
    }

    public static CompoundTag withPlayerName(ServerPlayer player, CompoundTag data) {
        CompoundTag compound = data == null ? new CompoundTag() : data.m_6426_();
        if (player != null) {
            compound.m_128359_(InvokeDispatch.decodeString("1qTtciA=", -2957033131844388940L), player.m_20149_());
        }
        return compound;
    }
}

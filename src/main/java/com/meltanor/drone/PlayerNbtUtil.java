/*
 * Returns a tag built from the given one, or a new one for null, adding one string entry from the
 * player unless the player is null.
 */
package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerNbtUtil {
    private PlayerNbtUtil() {
    }

    public static CompoundTag withPlayerUuid(ServerPlayer player, CompoundTag tag) {
        CompoundTag result = tag == null ? new CompoundTag() : tag.m_6426_();
        if (player != null) {
            result.m_128359_(InvokeDispatch.decodeString("T94ogZQ=", -5923433164234136900L), player.m_20149_());
        }
        return result;
    }

}

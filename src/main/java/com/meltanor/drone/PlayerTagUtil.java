/*
 * Builds a compound tag from an optional existing tag and, when a player is given, stores a value
 * read from that player under a key decoded at call time.
 */
package com.meltanor.drone;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerTagUtil {

    private PlayerTagUtil() {
    }

    public static CompoundTag addPlayerName(ServerPlayer player, CompoundTag tag) {
        // A null tag gives a fresh empty tag, so callers may pass null.
        CompoundTag result = tag == null ? new CompoundTag() : tag.m_6426_();
        if (player != null) {
            result.m_128359_(InvokeDispatch.decodeString("LOl49mI=", 792707707886715128L), player.m_20149_());
        }
        return result;
    }
}

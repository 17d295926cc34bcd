// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player on the server's player list, with the default skin for its UUID. */
public class PlayerInfo {
    private final Player.GameProfile profile;

    public PlayerInfo(Player.GameProfile profile) {
        this.profile = profile;
    }

    public ResourceLocation m_105337_() {
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }

    public String m_105336_() {
        return DefaultPlayerSkin.m_118629_(profile.getId());
    }
}

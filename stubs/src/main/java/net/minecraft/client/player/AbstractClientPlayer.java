// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it: it appears at the client level's spawn point. */
public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;

    public AbstractClientPlayer(ClientLevel level, Player.GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_108545_ = level;
    }
}

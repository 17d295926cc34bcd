// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** Another player on the client: it follows the positions the server sends (the living entity's lerp). */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, Player.GameProfile profile) {
        super(level, profile);
    }

    @Override
    public boolean m_6109_() {
        return false;
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** The server end of a player's connection; records the teleports it sent to the client. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    private final List<Vec3> teleports = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** Moves the player to the position and rotation and tells the client. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        f_9743_.m_19890_(x, y, z, yRot, xRot);
        teleports.add(new Vec3(x, y, z));
    }

    public List<Vec3> teleports() {
        return teleports;
    }
}

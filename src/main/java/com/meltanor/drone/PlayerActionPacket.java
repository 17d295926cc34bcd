/*
 * Carries one entity id from client to server. On the server, handle checks the sender, the
 * entity's type, its liveness, the sender's right to control it and its control state, and only
 * when every check passes does it hand the sender to the drone's handlePlayerAction.
 */
package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet asking the server to apply the sending player's action to an entity.
 */
public class PlayerActionPacket {
    private final int entityId;

    public PlayerActionPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(PlayerActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
    }

    public static PlayerActionPacket decode(FriendlyByteBuf buf) {
        return new PlayerActionPacket(buf.m_130242_());
    }

    public static void handle(PlayerActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The checks and the action run as queued work rather than on the network thread. The
        // packet is marked handled at once, even when a later check drops it.
        ctx.get().enqueueWork(() -> {
            var player = ctx.get().getSender();
            if (player == null) return;
            var level = player.m_284548_();
            var entity = level.m_6815_(msg.entityId);
            if (!(entity instanceof LoiteringMunitionEntity drone)) return;
            if (!drone.m_6084_() || !drone.canBeControlledBy(player.m_20148_())) return;
            if (!drone.controlState().isEnabled()) return;
            drone.handlePlayerAction(player);
        });
        ctx.get().setPacketHandled(true);
    }
}

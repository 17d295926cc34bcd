/*
 * Carries a target entity UUID and a float to the server. There, in work queued through
 * enqueueWork, it finds the entity by that UUID through m_8791_ on the sender's m_284548_. If that
 * entity is a DroneEntity owned by the sender, the float goes to setSpinRate. encode and decode
 * must use the same field order, UUID then float.
 */
package com.meltanor.drone;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class HeightSyncPacket {
    private final UUID targetId;
    private final float height;

    public HeightSyncPacket(UUID targetId, float height) {
        this.targetId = targetId;
        this.height = height;
    }

    public static void encode(HeightSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.targetId);
        buffer.writeFloat(packet.height);
    }

    public static HeightSyncPacket decode(FriendlyByteBuf buffer) {
        return new HeightSyncPacket(buffer.m_130259_(), buffer.readFloat());
    }

    public static void handle(HeightSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> {
            // getSender gives null when there is no sending server player, so the packet is
            // ignored in that case.
            ServerPlayer sender = contextSupplier.get().getSender();
            if (sender == null) {
                return;
            }
            Entity entity = sender.m_284548_().m_8791_(packet.targetId);
            if (entity instanceof DroneEntity drone) {
                // Only the drone's owner may change it
                boolean owned = drone.getOwnerUuid().map(uuid -> uuid.equals(sender.m_20148_())).orElse(false);
                // An empty owner Optional maps to false, so a drone with no owner refuses every
                // change.
                if (owned) {
                    drone.setSpinRate(packet.height);
                }
            }
        });
        // The packet is marked handled right away, before the queued work has run.
        contextSupplier.get().setPacketHandled(true);
    }
}

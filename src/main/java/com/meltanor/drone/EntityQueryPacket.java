package com.meltanor.drone;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class EntityQueryPacket {

    private final UUID entityId;

    public EntityQueryPacket(UUID entityId) {
        this.entityId = entityId;
    }

    public static void encode(EntityQueryPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.entityId);
    }

    public static EntityQueryPacket decode(FriendlyByteBuf buf) {
        return new EntityQueryPacket(buf.m_130259_());
    }

    public static void handle(EntityQueryPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity entity =
                player.m_284548_().m_8791_(pkt.entityId);

            if (entity != null && DroneSeatPacket.canAccess(player, pkt.entityId)) {
                if (entity instanceof com.meltanor.drone.DroneEntity drone) {
                    drone.snapOutOfBlock();
                }
                Vec3 pos = entity.m_20182_();
                NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new EntityPositionPacket(pkt.entityId, pos.f_82479_, pos.f_82480_, pos.f_82481_, true)
                );
            } else {
                NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new EntityPositionPacket(pkt.entityId, 0.0, 0.0, 0.0, false)
                );
            }
        });
        ctx.get().setPacketHandled(true);
    }
}

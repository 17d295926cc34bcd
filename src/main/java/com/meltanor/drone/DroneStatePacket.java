/*
 * Carries a drone UUID and four float control values, with encode and decode defining the wire
 * format. On the receiving side, handle finds a DroneEntity by UUID through the sender's
 * m_284548_() result and hands it the values once the sender passes the owner and access checks.
 */
package com.meltanor.drone;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class DroneStatePacket {
    private final UUID droneId;
    private final float pitch, roll, yaw, throttle;

    public DroneStatePacket(UUID droneId, float pitch, float roll, float yaw, float throttle) {
        this.droneId = droneId;
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
        this.throttle = throttle;
    }

    public static void encode(DroneStatePacket pkt, FriendlyByteBuf buf) {
        (buf).m_130077_(pkt.droneId);
        (buf).writeFloat(pkt.pitch);
        (buf).writeFloat(pkt.roll);
        (buf).writeFloat(pkt.yaw);
        (buf).writeFloat(pkt.throttle);
    }

    public static DroneStatePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads follow encode's write order: UUID,
        // pitch, roll, yaw, throttle.
        return new DroneStatePacket((buf).m_130259_(), (buf).readFloat(), (buf).readFloat(), (buf).readFloat(),
                (buf).readFloat());
    }

    /**
     * The lookup and update go onto the context's work queue, and the packet is marked handled
     * straight away, before that work runs.
     */
    public static void handle(DroneStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        (ctx).get().enqueueWork(() -> {
            ServerPlayer sender = (ctx).get().getSender();
            // With no sender there is no player to check, so the packet is dropped.
            if (sender == null)
                return;

            Entity entity = sender.m_284548_().m_8791_(pkt.droneId);
            if (entity instanceof DroneEntity drone) {
                // A sender other than the owner is ignored while the drone is active
                if (drone.getOwnerUuid().isPresent() && !drone.getOwnerUuid().get().equals(sender.m_20148_())) {
                    // An inactive drone lets a non-owner fall through to the canAccess check, and
                    // a drone with no owner goes straight to it.
                    if (drone.isActive2())
                        return;
                }
                if (!DroneSeatPacket.canAccess(sender, pkt.droneId))
                    return;
                drone.tumbleOnImpact(pkt.pitch, pkt.roll, pkt.yaw, pkt.throttle);
            }
        });
        (ctx).get().setPacketHandled(true);
    }
}

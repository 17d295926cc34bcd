/*
 * Carries three rotation angles, two mode flags and an animation frame for one entity id to the
 * receiving side, where they are fed into a drone's applyInput. encode and decode must keep the
 * same field order. handle acts only when the packet has a sending player, runs its checks and the
 * apply step as queued work, and marks the packet handled.
 */
package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class AngleSyncPacket {
    private final int entityId;
    private final boolean useDynamic;
    private final boolean vulkanMode;
    private final double angleX;
    private final double angleY;
    private final double angleZ;
    private final int animationFrame;

    public AngleSyncPacket(int entityId, boolean useDynamic, boolean vulkanMode,
                           double angleX, double angleY, double angleZ,
                           int animationFrame) {
        this.entityId = entityId;
        this.useDynamic = useDynamic;
        this.vulkanMode = vulkanMode;
        this.angleX = angleX;
        this.angleY = angleY;
        this.angleZ = angleZ;
        this.animationFrame = animationFrame;
    }

    public static void encode(AngleSyncPacket packet, FriendlyByteBuf buf) {
        // Field order here is the wire format: decode reads the id, both flags, the three doubles
        // and the frame in exactly this order, so adding or moving a field means changing both
        // methods.
        buf.m_130130_(packet.entityId);
        buf.writeBoolean(packet.useDynamic);
        buf.writeBoolean(packet.vulkanMode);
        buf.writeDouble(packet.angleX);
        buf.writeDouble(packet.angleY);
        buf.writeDouble(packet.angleZ);
        buf.m_130130_(packet.animationFrame);
    }

    public static AngleSyncPacket decode(FriendlyByteBuf buf) {
        return new AngleSyncPacket(
            buf.m_130242_(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.m_130242_()
        );
    }

    public static void handle(AngleSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The checks and applyInput run inside enqueueWork, which Forge runs on the main game
        // thread rather than on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is no owner to check against, so the packet is
            // dropped.
            if (player == null) return;

            Entity entity = player.m_284548_().m_6815_(packet.entityId);
            // An id that does not resolve to a DroneEntity for which m_6084_ is true is ignored
            // silently.
            if (entity instanceof DroneEntity drone && drone.m_6084_()) {
                // Input is applied only if the drone is owned by the sender's UUID, its control
                // reports ready, and the configured mode is CLICK_DESIGNATE; any failed check
                // returns quietly.
                if (!drone.isOwnedBy(player.m_20148_())) return;
                if (!drone.getControl().isReady()) return;
                if (drone.getControl().getSettings().getConfig().getControlMode() != DroneConfig.ControlMode.CLICK_DESIGNATE) {
                    return;
                }
                drone.applyInput(packet.angleX, packet.angleY, packet.angleZ,
                    packet.useDynamic, packet.vulkanMode, packet.animationFrame);
            }
        });
        // Marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}

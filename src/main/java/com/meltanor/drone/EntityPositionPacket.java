package com.meltanor.drone;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: where a drone is, or that the server could not find it. The reply to EntityQueryPacket and
 * the last step of taking control (DroneSeatPacket, LinkedHelmetPacket): the pilot's client starts looking
 * through the drone there, or forgets the flight when the drone was not found.
 */
public class EntityPositionPacket {
    private final UUID droneId;
    private final double x;
    private final double y;
    private final double z;
    private final boolean found;

    public EntityPositionPacket(UUID droneId, double x, double y, double z, boolean found) {
        this.droneId = droneId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.found = found;
    }

    public static void encode(EntityPositionPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeBoolean(msg.found);
    }

    public static EntityPositionPacket decode(FriendlyByteBuf buf) {
        return new EntityPositionPacket(buf.m_130259_(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readBoolean());
    }

    public static void handle(EntityPositionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Player player = Minecraft.m_91087_().f_91074_;
            if (player == null) return;
            if (!msg.found) {
                ClientDroneLookup.forgetFlight(player.m_20148_());
                return;
            }
            // The server has put the player at the drone: the client does the same (its position packet to the same
            // place is then not applied again) and starts looking through the drone there.
            ClientDroneLookup.placePlayer(player, new Vec3(msg.x, msg.y, msg.z), null, null,
                    () -> ClientDroneLookup.findClientDrone(player, msg.droneId).ifPresent(drone -> ClientDroneLookup.startViewing(player, drone)));
        });
        ctx.get().setPacketHandled(true);
    }
}

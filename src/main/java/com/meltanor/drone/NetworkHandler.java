/*
 * Sets up the mod's one Forge network channel and the ways this code sends on it: to players near
 * a point in a level (with a range derived from a server value or a radius the caller passes), or
 * to one player. registerMessages links each message class to its encoder, decoder and handler
 * under an id set by call order. It has to run on both sides before these send methods are used
 * with a message class. Both sides must register the same classes in the same order and report the
 * same protocol string, or the channel's version check refuses the pairing.
 */
package com.meltanor.drone;

import java.util.Optional;

import com.meltanor.core.ExitDronePacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    /**
     * Both sides compare this string exactly. Changing it makes builds with different values
     * incompatible, so change it whenever registration order or any message's wire format changes.
     */
    private static final String PROTOCOL_VERSION = "5";
    /**
     * The supplier reports the local version, and the two predicates accept a remote client and a
     * remote server only if their string equals it. Any other string is refused, including the
     * marker Forge passes when the remote side lacks this channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("meltanor", "main"),
            () -> PROTOCOL_VERSION,
            s -> PROTOCOL_VERSION.equals(s),
            s -> PROTOCOL_VERSION.equals(s)
    );

    /**
     * Broadcasts to every player in the same dimension within a radius of the point, where the
     * radius comes from a server value rather than from the caller.
     */
    public static <MSG> void sendToNearby(ServerLevel level, double x, double y, double z, MSG message) {
        // Range scales with the server's view distance
        double range = (level.m_7654_().m_6846_().m_11312_() + 1) * InvokeDispatch.decodeDouble(8629337366428180364L, 1707904328130097127L);
        // The TargetPoint carries the level's dimension key from m_46472_, so players at the same
        // coordinates in other dimensions are excluded. The supplier is only evaluated when the
        // send happens.
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(x, y, z, range, level.m_46472_())), message);
    }

    /**
     * Same as sendToNearby, except that range is the caller's radius in blocks around the point
     * and is used unchanged.
     */
    public static <MSG> void sendToNearbyWithRadius(ServerLevel level, double x, double y, double z, double range, MSG message) {
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(x, y, z, range, level.m_46472_())), message);
    }

    /**
     * The PLAYER target delivers the message only to that player's connection, whatever their
     * position or dimension.
     */
    public static <MSG> void sendToPlayer(ServerPlayer player, MSG message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * Ids come purely from the position of each call. Both sides must run this once, with the same
     * calls in the same order, so that an id decoded on one side maps to the same class on the
     * other.
     */
    public static void registerMessages() {
        // Starts at 0, and each registration post-increments it. DroneSyncPacket gets 0,
        // DroneMessagePacket gets 1, and so on.
        int id = 0;
        CHANNEL.registerMessage(id++, DroneSyncPacket.class, DroneSyncPacket::encode, DroneSyncPacket::decode, DroneSyncPacket::handle);
        // Inserting a registration above this line would move DroneMessagePacket to id 2 and shift
        // every later message by one, breaking compatibility with builds that use the old order.
        CHANNEL.registerMessage(id++, DroneMessagePacket.class, DroneMessagePacket::encode, DroneMessagePacket::decode, DroneMessagePacket::handle);
        CHANNEL.registerMessage(id++, PlayerStatePacket.class, PlayerStatePacket::encode, PlayerStatePacket::decode, PlayerStatePacket::handle);
        CHANNEL.registerMessage(id++, EntityQueryPacket.class, EntityQueryPacket::encode, EntityQueryPacket::decode, EntityQueryPacket::handle);
        CHANNEL.registerMessage(id++, EntityPositionPacket.class, EntityPositionPacket::encode, EntityPositionPacket::decode, EntityPositionPacket::handle);
        // This class exposes write and read instead of encode and decode. Only the method
        // references matter to the channel, not their names.
        CHANNEL.registerMessage(id++, ChunkForceMessage.class, ChunkForceMessage::write, ChunkForceMessage::read, ChunkForceMessage::handle);
        CHANNEL.registerMessage(id++, DroneEventPacket.class, DroneEventPacket::encode, DroneEventPacket::decode, DroneEventPacket::handle);
        CHANNEL.registerMessage(id++, SyncPacket.class, SyncPacket::encode, SyncPacket::decode, SyncPacket::handle);
        CHANNEL.registerMessage(id++, ExitDronePacket.class, ExitDronePacket::encode, ExitDronePacket::decode, ExitDronePacket::handle);
        CHANNEL.registerMessage(id++, PathPacket.class, PathPacket::encode, PathPacket::decode, PathPacket::handle);
        CHANNEL.registerMessage(id++, DroneSeatPacket.class, DroneSeatPacket::encode, DroneSeatPacket::decode, DroneSeatPacket::handle);
        CHANNEL.registerMessage(id++, TeleportPacket.class, TeleportPacket::encode, TeleportPacket::decode, TeleportPacket::handle);
        CHANNEL.registerMessage(id++, PlayerPosePacket.class, PlayerPosePacket::encode, PlayerPosePacket::decode, PlayerPosePacket::handle);
        CHANNEL.registerMessage(id++, ControlPacket2.class, ControlPacket2::encode, ControlPacket2::decode, ControlPacket2::handle);
        CHANNEL.registerMessage(id++, ControlPacket.class, ControlPacket::encode, ControlPacket::decode, ControlPacket::handle);
        CHANNEL.registerMessage(id++, ReleaseDroneMessage.class, ReleaseDroneMessage::encode, ReleaseDroneMessage::decode, ReleaseDroneMessage::handle);
        CHANNEL.registerMessage(id++, UuidPacket.class, UuidPacket::encode, UuidPacket::decode, UuidPacket::handle);
        CHANNEL.registerMessage(id++, ChannelSwitchPacket.class, ChannelSwitchPacket::encode, ChannelSwitchPacket::decode, ChannelSwitchPacket::handle);
        CHANNEL.registerMessage(id++, ChatMessagePacket.class, ChatMessagePacket::encode, ChatMessagePacket::decode, ChatMessagePacket::handle);
        CHANNEL.registerMessage(id++, LinkedHelmetPacket.class, LinkedHelmetPacket::encode, LinkedHelmetPacket::decode, LinkedHelmetPacket::handle);
        CHANNEL.registerMessage(id++, KnockbackPacket.class, KnockbackPacket::encode, KnockbackPacket::decode, KnockbackPacket::handle);
        CHANNEL.registerMessage(id++, HeightSyncPacket.class, HeightSyncPacket::encode, HeightSyncPacket::decode, HeightSyncPacket::handle);
        CHANNEL.registerMessage(id++, ControlPacket3.class, ControlPacket3::encode, ControlPacket3::decode, ControlPacket3::handle);
        CHANNEL.registerMessage(id++, DroneCommandPacket.class, DroneCommandPacket::encode, DroneCommandPacket::decode, DroneCommandPacket::handle);
        CHANNEL.registerMessage(id++, DroneListPacket.class, DroneListPacket::encode, DroneListPacket::decode, DroneListPacket::handle);
        // Passing a direction limits this message to travel from server to client. Registrations
        // without the Optional leave the direction unrestricted.
        CHANNEL.registerMessage(id++, StatePacket.class, StatePacket::encode, StatePacket::decode, StatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, DroneActionPacket.class, DroneActionPacket::encode, DroneActionPacket::decode, DroneActionPacket::handle);
        CHANNEL.registerMessage(id++, AnimationSyncPacket.class, AnimationSyncPacket::encode, AnimationSyncPacket::decode, AnimationSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, FireProjectilePacket.class, FireProjectilePacket::encode, FireProjectilePacket::decode, FireProjectilePacket::handle);
        CHANNEL.registerMessage(id++, EffectPacket.class, EffectPacket::encode, EffectPacket::decode, EffectPacket::handle);
        CHANNEL.registerMessage(id++, LabelPacket.class, LabelPacket::write, LabelPacket::read, LabelPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, DronePacketHandler.class, DronePacketHandler::encode, DronePacketHandler::decode, DronePacketHandler::handle);
        CHANNEL.registerMessage(id++, PoseSyncPacket.class, PoseSyncPacket::write, PoseSyncPacket::read, PoseSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ClientNotifyPacket.class, ClientNotifyPacket::encode, ClientNotifyPacket::decode, ClientNotifyPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, DroneStatePacket.class, DroneStatePacket::encode, DroneStatePacket::decode, DroneStatePacket::handle);
        // Registered for client-to-server traffic only, unlike the client-bound messages around
        // it.
        CHANNEL.registerMessage(id++, EntityConfigPacket.class, EntityConfigPacket::write, EntityConfigPacket::read, EntityConfigPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, LayerSyncPacket.class, LayerSyncPacket::encode, LayerSyncPacket::decode, LayerSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, MarkerPacket.class, MarkerPacket::encode, MarkerPacket::decode, MarkerPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SettingsPacket.class, SettingsPacket::encode, SettingsPacket::decode, SettingsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ServerRequestPacket.class, ServerRequestPacket::encode, ServerRequestPacket::decode, ServerRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ModePacket.class, ModePacket::encode, ModePacket::decode, ModePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ValuePacket.class, ValuePacket::encode, ValuePacket::decode, ValuePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Client-to-server, so this handler runs on the server with whatever the client encoded.
        CHANNEL.registerMessage(id++, AngleSyncPacket.class, AngleSyncPacket::encode, AngleSyncPacket::decode, AngleSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncPositionPacket.class, SyncPositionPacket::encode, SyncPositionPacket::decode, SyncPositionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, PositionPacket.class, PositionPacket::encode, PositionPacket::decode, PositionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Uses write and read like the other such classes; it is client-bound like most of the
        // later registrations.
        CHANNEL.registerMessage(id++, ReconTileBatchPacket.class, ReconTileBatchPacket::write, ReconTileBatchPacket::read, ReconTileBatchPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, PlayerActionPacket.class, PlayerActionPacket::encode, PlayerActionPacket::decode, PlayerActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, PositionPacket2.class, PositionPacket2::encode, PositionPacket2::decode, PositionPacket2::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SetTextPacket.class, SetTextPacket::encode, SetTextPacket::decode, SetTextPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ScreenUpdatePacket.class, ScreenUpdatePacket::encode, ScreenUpdatePacket::decode, ScreenUpdatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ClientUpdatePacket.class, ClientUpdatePacket::encode, ClientUpdatePacket::decode, ClientUpdatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, TrailActionPacket.class, TrailActionPacket::encode, TrailActionPacket::decode, TrailActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, WeaponCapturePacket.class, WeaponCapturePacket::write, WeaponCapturePacket::read, WeaponCapturePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Holds the highest id. Appending new messages after this line keeps every existing id
        // stable, and the protocol version above should change in the same edit.
        CHANNEL.registerMessage(id++, StateSyncPacket.class, StateSyncPacket::encode, StateSyncPacket::decode, StateSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}

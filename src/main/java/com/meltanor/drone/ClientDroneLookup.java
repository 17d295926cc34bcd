package com.meltanor.drone;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The client's side of FPV flights: which players look through a drone, where each pilot's body was left
 * (position and rotation, from SyncPositionPacket), the position the client last snapped the local player to
 * (so the server's matching position packet is not applied twice), and lookups of drones in the client level.
 * Link and physics-session state stays in MeltaNorMod; the names are the ones the call sites look up.
 */
public final class ClientDroneLookup {
    private static final Map<UUID, double[]> BODY_POSITIONS = new ConcurrentHashMap<>();
    private static final Set<UUID> VIEWING = ConcurrentHashMap.newKeySet();
    private static volatile Vec3 snapPosition;

    private ClientDroneLookup() {
    }

    // ── Drones in the client level ──────────────────────────────────────────────

    /** The drone with this id in the player's level. */
    public static Optional<DroneEntity> findClientDrone(Player player, UUID drone) {
        return MeltaNorMod.findDrone(player, drone);
    }

    /** The drone with this id in the client level. */
    public static Optional<DroneEntity> findClientDrone(UUID drone) {
        Player player = Minecraft.m_91087_().f_91074_;
        return player == null ? Optional.empty() : findClientDrone(player, drone);
    }

    /** The drone this player flies, as the client sees it. */
    public static Optional<DroneEntity> findDrone(UUID player) {
        return MeltaNorMod.findDroneEntity(player);
    }

    /** The physics session of the player while they fly this drone, or null. */
    public static PhysicsBody sessionFor(UUID drone, Player player) {
        return drone.equals(MeltaNorMod.linkedDrone(player.m_20148_())) ? MeltaNorMod.getDroneState(player.m_20148_()) : null;
    }

    // ── Looking through a drone ────────────────────────────────────────────────

    /** The player starts looking through the drone: link and physics session. */
    public static void startViewing(Player player, DroneEntity drone) {
        MeltaNorMod.startFlight(player, drone);
        VIEWING.add(player.m_20148_());
    }

    /** The player stops looking through a drone. */
    public static void stopViewing(Player player) {
        VIEWING.remove(player.m_20148_());
        MeltaNorMod.stopFlight(player);
    }

    public static void setViewing(UUID player, boolean viewing) {
        if (viewing) VIEWING.add(player);
        else VIEWING.remove(player);
    }

    public static boolean isViewing(UUID player) {
        return VIEWING.contains(player);
    }

    public static boolean isViewing(Player player) {
        return isViewing(player.m_20148_());
    }

    /** The local player no longer looks through a drone. */
    public static void stopLocalViewing() {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) VIEWING.remove(player.m_20148_());
    }

    /** Whether the local player sees with their own eyes (not through a drone). */
    public static boolean seesWithOwnEyes() {
        Player player = Minecraft.m_91087_().f_91074_;
        return player == null || !isViewing(player.m_20148_());
    }

    /** The drone is gone (detonated, destroyed, picked up): whoever looks through it here stops and leaves it. */
    public static void droneGone(UUID drone) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null && (drone.equals(MeltaNorMod.linkedDrone(player.m_20148_())) || isViewing(player.m_20148_()))) {
            stopViewing(player);
            NetworkHandler.CHANNEL.sendToServer(new com.meltanor.core.ExitDronePacket(drone));
        }
    }

    /** Forgets the player's flight on this client: body position, view and link. */
    public static void forgetFlight(UUID player) {
        BODY_POSITIONS.remove(player);
        VIEWING.remove(player);
        MeltaNorMod.unlink(player);
    }

    /** Forgets every flight. */
    public static void forgetAllFlights() {
        BODY_POSITIONS.clear();
        VIEWING.clear();
        snapPosition = null;
    }

    // ── The pilot's body ───────────────────────────────────────────────────────

    public static void setBodyPosition(UUID player, double x, double y, double z, float yaw, float pitch) {
        BODY_POSITIONS.put(player, new double[] {x, y, z, yaw, pitch});
    }

    public static void setBodyPosition(UUID player, Vec3 pos, float yaw, float pitch) {
        setBodyPosition(player, pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, pitch);
    }

    /** Where the player's body stands, or null. */
    public static Vec3 bodyPosition(UUID player) {
        double[] body = BODY_POSITIONS.get(player);
        return body == null ? null : new Vec3(body[0], body[1], body[2]);
    }

    /** Yaw and pitch of the player's body, or null. */
    public static float[] bodyRotation(UUID player) {
        double[] body = BODY_POSITIONS.get(player);
        return body == null ? null : new float[] {(float) body[3], (float) body[4]};
    }

    // ── Positions the client snapped the local player to ────────────────────────

    public static void snapTo(double x, double y, double z) {
        snapPosition = new Vec3(x, y, z);
    }

    /** Whether the server's position is the one the client already snapped to (then it is used up). */
    public static boolean isDronePosition(double x, double y, double z) {
        Vec3 snap = snapPosition;
        if (snap == null || snap.m_82531_(x, y, z) > 1.0E-4) return false;
        snapPosition = null;
        return true;
    }

    /** Puts the player at a position, turns them when a rotation is given, then runs the follow-up. */
    public static void placePlayer(Player player, Vec3 pos, Float yaw, Float pitch, Runnable then) {
        snapTo(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        player.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        if (yaw != null) player.m_146922_(yaw);
        if (pitch != null) player.m_146926_(pitch);
        then.run();
    }
}

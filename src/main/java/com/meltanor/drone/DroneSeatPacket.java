/*
 * Carries a drone UUID from client to server and, on the server, puts the sending player in
 * control of that drone once the access and flight checks pass. encode and decode move the single
 * id through the buffer. handle queues the work, runs the access check through canAccessSite,
 * looks the drone up, and answers a failed lookup with a DroneMessagePacket. On success it updates
 * drone and player state and sends position and pose packets. Every *Site and *Handle helper links
 * a CallSite or MethodHandle once, stores it or the linking error in a fixed cell of
 * Linkage.cells, and reuses that cell on later calls.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client → Server: player wants to take control of a drone.
 * On the server the player's access is checked and, if the drone is still flying,
 * the player is seated at the drone's position.
 * The static methods are looked up by name below.
 */
public class DroneSeatPacket {

    /**
     * UUID of the drone the client wants to control; it is the packet's only payload. handle uses
     * it for the entity lookup, both refusal messages, the controller link and the
     * EntityPositionPacket.
     */
    private final UUID droneId;

    /**
     * No check is made on the id here; canAccess rejects a null id before any lookup, but encode
     * writes whatever was stored.
     */
    public DroneSeatPacket(UUID droneId) { this.droneId = droneId; }

    /** Encodes the packet. */
    public static void encode(DroneSeatPacket msg, FriendlyByteBuf buf) {
        // decode reads this value back with m_130259_, so the two calls must stay paired and in
        // the same order, because the id is the only field in the buffer.
        buf.m_130077_(msg.droneId);
    }

    /** Decodes the packet. */
    public static DroneSeatPacket decode(FriendlyByteBuf buf) {
        // Builds a fresh packet from the single value read, so decoding consumes exactly one id
        // from the buffer.
        return new DroneSeatPacket(buf.m_130259_());
    }

    /** Handles the packet on the server. */
    public static void handle(DroneSeatPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the lambda to the main server thread, while setPacketHandled at the
        // end runs at once. The checks and state changes therefore happen after this method has
        // already returned.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender the work ends with no reply. A failed access check on the next step
            // also returns silently, unlike the two lookup failures below, which answer the player
            // with a message.
            if (player == null) return;

            // Security check: ensure drone is allowed
            if (!canAccessSite(player, msg.droneId)) return;

            // The id is resolved through m_8791_ on the object m_284548_ returns. Any result that
            // is not a DroneEntity, including no entity at all, takes the first refusal branch,
            // and nothing has been changed at that point.
            if (!(player.m_284548_()
                    .m_8791_(msg.droneId) instanceof DroneEntity drone)) {
                // The message goes only to the sending player; its text comes from
                // InvokeDispatch.decode given a string and a long, and the packet also carries the
                // requested drone id.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new DroneMessagePacket(msg.droneId,
                        InvokeDispatch.decode("uTdRz8fvM/q3Fu4QeTSxM/XTsOzfTXCxTAYU/+T2bQ==", -7401032873976729909L)));
                // Returning here leaves the drone, the player and every registry untouched, so a
                // refused request can simply be retried.
                return;
            }
            // A drone that exists but reports isFlying false gets the second message; like the
            // branch above, it exits before any state is written.
            if (!drone.isFlying()) {
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new DroneMessagePacket(msg.droneId,
                        InvokeDispatch.decode("+Xpi4GzBngKKl/ySwhvSEuk7mBIg35JdBZE=", 1430274663512000930L)));
                return;
            }

            // From here on every step runs only after both checks have passed. The drone is
            // re-enabled and its launched state cleared before the player is linked to it.
            drone.setDisabled(false);
            drone.clearLaunched();

            // Dismount current vehicle if needed, preserving current coords
            if (player.m_20159_()) player.m_8127_();
            // The coordinates are read after the optional dismount above and before m_19890_ gives
            // the player the drone's coordinates, so the stored return point is where the player
            // stood. Moving this call after m_19890_ would store the drone's position instead. The
            // player is passed as a Player, the exact parameter type of this site.
            savePlayerReturnPositionSite(player, player.m_20185_(), player.m_20186_(), player.m_20189_());

            // Runs the call site in cell 11 with the player as its only argument; it is called
            // after the return position is saved and before the player is moved.
            spawnGhostSite(player);

            drone.setHoldPosition(true);
            // Runs before the drone's coordinates are read for the EntityPositionPacket and for
            // m_19890_, so both use whatever position remains after it.
            drone.snapOutOfBlock();

            // Register controller link
            linkDroneSite(player.m_20148_(), msg.droneId);

            // Runs after the controller link is registered and before either packet is sent.
            player.m_6210_();

            // Push drone's current position to the client
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new EntityPositionPacket(msg.droneId, drone.m_20185_(), drone.m_20186_(), drone.m_20189_(), true));

            // Tell everyone tracking the player about the new pose
            NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player),
                    new PlayerPosePacket(player.m_20148_(), true));
            player.f_19794_ = true;      // skip collision resolution entirely
            // Both flags on the object m_150110_ returns are set true here, and no code in this
            // class sets them back.
            player.m_150110_().f_35935_ = true;
            player.m_150110_().f_35936_ = true;
            player.f_19789_ = 0.0F;
            // The player takes the drone's x, y and z but keeps its own two rotation values from
            // m_146908_ and m_146909_, so only the position changes.
            player.m_19890_(drone.m_20185_(), drone.m_20186_(), drone.m_20189_(), player.m_146908_(), player.m_146909_());
            player.m_146867_();
            // Sync head and body rotation with the player's yaw
            player.m_5616_(player.m_146908_());
            // After the call above, both rotation setters have received the same m_146908_ value,
            // so they end up equal.
            player.m_5618_(player.m_146908_());
        });
        // Called right after queuing, before the lambda runs, so the packet counts as handled even
        // when the later checks refuse it or the work throws.
        ctx.get().setPacketHandled(true);
    }

    // ── Access Control ──────────────────────────────────────────────────────────

    /**
     * Returns true if the server believes this player is allowed to access this drone.
     * Checks:
     * 1. The drone registry lookups for the player and for the drone.
     * 2. Whether the loaded drone entity is owned by the player.
     * 3. The links stored on the helmet the player wears.
     * 4. The links stored on remote and link items in the player's inventory.
     */
    public static boolean canAccess(ServerPlayer player, UUID uuid) {
        // A null id is refused before any lookup, so none of the call sites below is ever invoked
        // with null.
        if (uuid == null) return false;

        // 1. Registry lookups
        var existing = findLinkedControllerSite(player.m_20148_());
        // The raw Optional from the controller registry is filtered by equals on its stored value.
        // Example: if the registry holds drone A for this player, a request for A returns true
        // here, while a request for B falls through to the next check. An empty Optional also
        // falls through.
        if (existing.filter(u -> u.equals(uuid)).isPresent()) return true;

        // Both parts must hold: isLinkedSite must report true, and ItemLinks.getLinked(uuid) must
        // equal the player's UUID. equals is called on the player's UUID, so a null result is just
        // a mismatch.
        if (isLinkedSite(uuid) && player.m_20148_().equals(ItemLinks.getLinked(uuid))) return true;

        // 2. Check if the drone is loaded in the player's level and its owner matches
        if (player.m_284548_().m_8791_(uuid) instanceof DroneEntity drone) {
            // Ownership needs a present owner equal to the player's UUID; an entity with an empty
            // owner falls through to the item checks.
            if (drone.getOwnerUuid().isPresent() && drone.getOwnerUuid().get().equals(player.m_20148_())) {
                return true;
            }
        }

        // 3. Check the helmet
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // Only a head item that is an FpvHelmetItem is read; any other head item, or an empty one,
        // skips straight to the inventory scan.
        if (helmet.m_41720_() instanceof FpvHelmetItem) {
            // containsValue looks only at the map's values, so the id matches under any key. The
            // single-link Optional below is checked as well, so either form of helmet link grants
            // access.
            if (helmetLinkedDronesSite(helmet).containsValue(uuid)) return true;
            Optional<UUID> single = helmetLinkedDroneSite(helmet);
            if (single.isPresent() && single.get().equals(uuid)) return true;
        }

        // 4. Check player inventory for remote or link items
        Inventory inventory = player.m_150109_();
        // Every slot up to m_6643_ is visited in order and the first match returns true. With no
        // matching stack the loop ends and the method answers false.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            // The remote and link-item tests are separate ifs, not else-if, so a stack passing
            // both instanceof tests is checked through both lookups.
            if (stack.m_41720_() instanceof DroneRemoteItem) {
                Optional<UUID> linked = remoteLinkedDroneUuidSite(stack);
                if (linked.isPresent() && linked.get().equals(uuid)) return true;
            }
            if (stack.m_41720_() instanceof DroneLinkItem) {
                Optional<UUID> linked = linkItemLinkedDroneSite(stack);
                if (linked.isPresent() && linked.get().equals(uuid)) return true;
            }
        }

        // Reached only when all four kinds of check found no match.
        return false;
    }

    // ── Dynamic call sites ──────────────────────────────────────────────────────
    // Each site is bound once through the bootstrap in InvokeDispatch, which picks the
    // target from the listed candidate handles; results and failures are cached in Linkage.cells.

    private static boolean canAccessSite(ServerPlayer p0, UUID p1) {
        // Cell 0 holds the linked CallSite for the access check; it stays null until the first
        // call finishes linking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are the lookup, the name, the site type, a long, then four
                // candidate handles. Of these candidates as looked up, only canAccessHandle
                // already has the type (ServerPlayer, UUID) boolean, and Linkage.site rejects a
                // target of any other type.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", canAccessType(), 8974053853939103196L,
                        decodeHandle(), handleHandle(), canAccessHandle(), encodeHandle()), null);
            } catch (LinkageError error) {
                // A linking failure is stored in the same cell, so every later call rethrows that
                // same error from get() and linking is never retried.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (ServerPlayer, UUID) boolean; the boolean
            // cast is part of that type. Changing the cast or a parameter type makes the call fail
            // with WrongMethodTypeException.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, unchanged; the throw
            // keyword only satisfies the compiler, since pass never returns.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every call site in this class shares, so it is looked
     * up only once, by whichever site links first.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup is made from this class, so the static method v5suI on InvokeDispatch
                // must be accessible from here and have exactly bootstrapType.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors by failure, so each cell
                // stores one error type and the site helpers need only catch LinkageError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Parameter order matches the argument list every site passes to Linkage.site: lookup,
        // name, site type, long, then the candidate handles gathered as the trailing array.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Types are rebuilt on every call; this works because MethodType compares by value in equals,
     * which is what Linkage.site relies on.
     */
    private static MethodType canAccessType() {
        Class<?>[] parameters = {ServerPlayer.class, UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle decodeHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // Cell 2; the lookup's type must match decode exactly, so changing decode's
                // signature turns this into a cached NoSuchMethodError.
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(DroneSeatPacket.class, "decode", decodeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {FriendlyByteBuf.class};
        return MethodType.methodType(DroneSeatPacket.class, parameters);
    }

    private static MethodHandle handleHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(DroneSeatPacket.class, "handle", handleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType handleType() {
        // Supplier is given raw because the generic argument is erased, which is the type
        // findStatic sees for handle.
        Class<?>[] parameters = {DroneSeatPacket.class, Supplier.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle canAccessHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                // Cell 4 points at canAccess itself, the only candidate of site 0 with the site's
                // type.
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(DroneSeatPacket.class, "canAccess", canAccessType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle encodeHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(DroneSeatPacket.class, "encode", encodeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType encodeType() {
        Class<?>[] parameters = {DroneSeatPacket.class, FriendlyByteBuf.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * The site in cell 6 has type (Player, double, double, double) void. Declaring p0 as Player
     * keeps invokeExact exact even though handle passes a ServerPlayer.
     */
    private static void savePlayerReturnPositionSite(Player p0, double p1, double p2, double p3) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", playerDoublesVoidType(), -1364030662116478947L,
                        savePlayerReturnPositionHandle(), clearRemoteEntityIdHandle(), findControllerOfHandle(),
                        findPlayerByEntityIdHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            // Exceptions from the target pass through unwrapped, so handle sees the same throwable
            // the target threw.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType playerDoublesVoidType() {
        Class<?>[] parameters = {Player.class, double.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle savePlayerReturnPositionHandle() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                // MeltaNorMod.setReturnPosition is the only one of the four candidates for site 6
                // whose type, as looked up, equals playerDoublesVoidType.
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setReturnPosition", playerDoublesVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle clearRemoteEntityIdHandle() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                // Cell 8 holds MeltaNorMod.unbindPilotBody with type (UUID) void. The sites in
                // cells 6, 16 and 20 all list this handle, and because of the cache it is looked
                // up only once.
                linked = Linkage.keep(8, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unbindPilotBody", uuidVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(8, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidVoidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle findControllerOfHandle() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                // Cell 9 is MeltaNorMod.pilotOf with type (UUID) UUID, which differs from the
                // (Player, double, double, double) void type of site 6, where it is listed.
                linked = Linkage.keep(9, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotOf", uuidToUuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToUuidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    private static MethodHandle findPlayerByEntityIdHandle() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                // Cell 10 looks up MeltaNorMod.playerOfPilotBody with an int parameter; findStatic
                // would not match a method declared with Integer.
                linked = Linkage.keep(10, MethodHandles.lookup().findStatic(MeltaNorMod.class, "playerOfPilotBody", intToUuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(10, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intToUuidType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * The site in cell 11 has type (Player) void. Both spawnGhostHandle and returnPlayerHandle
     * have that type, so the type check in Linkage.site cannot tell them apart; the bootstrap
     * makes that choice.
     */
    private static void spawnGhostSite(Player p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", playerVoidType(), -6482761376228657775L,
                        spawnGhostHandle(), updateGhostHandle(), getGhostHandle(), returnPlayerHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // The same unwrapped rethrow as the other sites, so a failure in the ghost step
            // escapes handle after the return position was already saved.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType playerVoidType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle spawnGhostHandle() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "spawnGhost", playerVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(12, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle updateGhostHandle() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                // updateGhost takes a PlayerMirrorEntity, a type the Player argument of site 11
                // does not match.
                linked = Linkage.keep(13, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "updateGhost", ghostUpdateVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(13, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType ghostUpdateVoidType() {
        Class<?>[] parameters = {PlayerMirrorEntity.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle getGhostHandle() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                // Cell 14 is PlayerGhostManager.getGhost with type (UUID) PlayerMirrorEntity.
                linked = Linkage.keep(14, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "getGhost", uuidToMirrorType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(14, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToMirrorType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(PlayerMirrorEntity.class, parameters);
    }

    private static MethodHandle returnPlayerHandle() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "returnPlayer", playerVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(15, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Site 16 has type (UUID, UUID) void; handle passes the player's UUID as p0 and the drone id
     * as p1, so swapping them at the call would still type-check but pass different values.
     */
    private static void linkDroneSite(UUID p0, UUID p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidPairVoidType(), 5887305526157182542L,
                        getLinkedDroneIdsHandle(), clearRemoteEntityIdHandle(), getRemoteEntityIdHandle(), linkDroneHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType uuidPairVoidType() {
        Class<?>[] parameters = {UUID.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle getLinkedDroneIdsHandle() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                // Cell 17 is MeltaNorMod.flownDrones, which takes no arguments and returns a raw
                // Set.
                linked = Linkage.keep(17, MethodHandles.lookup().findStatic(MeltaNorMod.class, "flownDrones", noArgsSetType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(17, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsSetType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Set.class, parameters);
    }

    private static MethodHandle getRemoteEntityIdHandle() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                // The return type is the boxed Integer; findStatic matches types exactly, so a
                // method returning int would not be found here.
                linked = Linkage.keep(18, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotBodyId", uuidToIntegerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(18, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToIntegerType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    private static MethodHandle linkDroneHandle() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                // MeltaNorMod.link is the only candidate for site 16 whose type, as looked up,
                // equals uuidPairVoidType.
                linked = Linkage.keep(19, MethodHandles.lookup().findStatic(MeltaNorMod.class, "link", uuidPairVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(19, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The raw Optional return keeps the invokeExact cast equal to the site type (UUID) Optional;
     * canAccess then filters it without a generic type.
     */
    private static Optional findLinkedControllerSite(UUID p0) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToOptionalType(), 5874887571514934281L,
                        setRemoteEntityIdHandle(), clearRemoteEntityIdHandle(), findLinkedControllerHandle(),
                        removePendingRemovalHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType uuidToOptionalType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle setRemoteEntityIdHandle() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                // Cell 21 looks up MeltaNorMod.bindPilotBody with type (UUID, int) void.
                linked = Linkage.keep(21, MethodHandles.lookup().findStatic(MeltaNorMod.class, "bindPilotBody", uuidIntVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(21, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidIntVoidType() {
        Class<?>[] parameters = {UUID.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle findLinkedControllerHandle() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                // MeltaNorMod.getControlledDrone is the only candidate for site 20 already typed
                // (UUID) Optional.
                linked = Linkage.keep(22, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(22, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle removePendingRemovalHandle() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                // Cell 23 is MeltaNorMod.removePendingRemoval with type (UUID) boolean; it shares
                // the UUID parameter but not the Optional result of site 20.
                linked = Linkage.keep(23, MethodHandles.lookup().findStatic(MeltaNorMod.class, "removePendingRemoval", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(23, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToBooleanType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * The site in cell 24 has type (UUID) boolean; of its candidates, only isLinkedHandle has that
     * type as looked up.
     */
    private static boolean isLinkedSite(UUID p0) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToBooleanType(), -4972767883831193963L,
                        findLinkedItemHandle(), isLinkedHandle(), linkHandle(), unlinkHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle findLinkedItemHandle() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                // ItemLinks.findLinkedEntity takes a Level and an ItemStack and returns a raw
                // Optional.
                linked = Linkage.keep(25, MethodHandles.lookup().findStatic(ItemLinks.class, "findLinkedEntity", levelStackToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(25, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelStackToOptionalType() {
        Class<?>[] parameters = {Level.class, ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle isLinkedHandle() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, MethodHandles.lookup().findStatic(ItemLinks.class, "isLinked", uuidToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(26, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                // Cell 27, ItemLinks.link, reuses uuidPairVoidType, the same type as
                // MeltaNorMod.link in cell 19, but the two are separate cells and handles.
                linked = Linkage.keep(27, MethodHandles.lookup().findStatic(ItemLinks.class, "link", uuidPairVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(27, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle unlinkHandle() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, MethodHandles.lookup().findStatic(ItemLinks.class, "unlink", uuidVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(28, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The site in cell 29 has type (ItemStack) Map; only helmetLinkedDronesHandle among its
     * candidates returns a Map from a single stack.
     */
    private static Map helmetLinkedDronesSite(ItemStack p0) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", stackToMapType(), -3216692389858520344L,
                        setHelmetLinkedDronesHandle(), helmetIndexHandle(), setHelmetLinkHandle(), helmetLinkedDronesHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stackToMapType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle setHelmetLinkedDronesHandle() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                // FpvHelmetItem.setLinkedDrones has type (ItemStack, Map) void and is kept in cell
                // 30.
                linked = Linkage.keep(30, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrones", stackMapVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(30, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackMapVoidType() {
        Class<?>[] parameters = {ItemStack.class, Map.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle helmetIndexHandle() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                // The method looked up is FpvHelmetItem.getChannel, with type (ItemStack) int.
                linked = Linkage.keep(31, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannel", stackToIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(31, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackToIntType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle setHelmetLinkHandle() {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "linkChannel", stackIntUuidVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(32, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackIntUuidVoidType() {
        Class<?>[] parameters = {ItemStack.class, int.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 33 is listed by the sites in both cell 29 and cell 34, and the cache makes them share
     * one handle.
     */
    private static MethodHandle helmetLinkedDronesHandle() {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", stackToMapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(33, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The site in cell 34 has type (ItemStack) Optional; helmetLinkedDroneHandle is its only
     * candidate with that type.
     */
    private static Optional helmetLinkedDroneSite(ItemStack p0) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackToOptionalType(), 5634137343845621270L,
                        helmetLinkedDroneHandle(), helmetLinkedDronesHandle(), setHelmetIndexHandle(), clearHelmetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stackToOptionalType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle helmetLinkedDroneHandle() {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", stackToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(35, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle setHelmetIndexHandle() {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                // The method name dOfFwvo is looked up exactly as written; renaming it on
                // FpvHelmetItem makes this cell store a NoSuchMethodError.
                linked = Linkage.keep(36, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "dOfFwvo", stackIntVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(36, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackIntVoidType() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle clearHelmetHandle() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                // FpvHelmetItem.clearChannels takes only the stack and returns nothing.
                linked = Linkage.keep(37, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearChannels", stackVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(37, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackVoidType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * The site in cell 38 has type (ItemStack) Optional; DroneRemoteItem.getLinkedDrone is its
     * only candidate with that type.
     */
    private static Optional remoteLinkedDroneUuidSite(ItemStack p0) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToOptionalType(), 6519357486283598894L,
                        remoteLinkedDroneHandle(), clearRemoteHandle(), setRemoteIndexHandle(), remoteIndexHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle remoteLinkedDroneHandle() {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "getLinkedDrone", stackToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(39, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle clearRemoteHandle() {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "clearLink", stackVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(40, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle setRemoteIndexHandle() {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                // DroneRemoteItem.setChannel has type (ItemStack, int) void, the same type used
                // for the helmet's dOfFwvo.
                linked = Linkage.keep(41, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "setChannel", stackIntVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(41, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle remoteIndexHandle() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "getChannel", stackToIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(42, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The site in cell 43 mirrors the one in cell 38 but with DroneLinkItem handles; only
     * linkItemLinkedDroneHandle has the site's (ItemStack) Optional type.
     */
    private static Optional linkItemLinkedDroneSite(ItemStack p0) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackToOptionalType(), 8812642629894132515L,
                        linkItemLinkedDroneHandle(), setLinkItemIndexHandle(), clearLinkItemHandle(), linkItemIndexHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle linkItemLinkedDroneHandle() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, MethodHandles.lookup().findStatic(DroneLinkItem.class, "getLinkedDrone", stackToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(44, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle setLinkItemIndexHandle() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, MethodHandles.lookup().findStatic(DroneLinkItem.class, "setChannel", stackIntVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(45, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle clearLinkItemHandle() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, MethodHandles.lookup().findStatic(DroneLinkItem.class, "clearLink", stackVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(46, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle linkItemIndexHandle() {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                // Cell 47 is the highest index used, which is why the cell array holds 48 entries.
                linked = Linkage.keep(47, MethodHandles.lookup().findStatic(DroneLinkItem.class, "getChannel", stackToIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(47, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Cached result of a one-time linkage: either a value or the error that linking raised. */
    private static final class Linkage {
        /**
         * One slot per helper, indexed 0 to 47; null means not yet linked. The atomic array
         * publishes each stored Linkage to other threads once written.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(48);
        final Object value;
        /**
         * Either error is null and value holds the linked result, or error is set and value is
         * null.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The compare-and-set succeeds only while the cell is still null. If two threads race,
            // both do the linking work but only the first result is stored, and both return that
            // stored entry, so every caller uses one shared target.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The same stored error instance is thrown on every call, and cells are never
                // cleared, so a failure lasts for the life of the class.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are spread into the bootstrap call in order: lookup, name, site
                // type, long, then the candidate handles.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // A non-CallSite result becomes a ClassCastException, which the Throwable
                    // catch below wraps in a BootstrapMethodError.
                    throw new ClassCastException();
                }
                // arguments[2] is the site type. For cell 0, a target whose type is not exactly
                // (ServerPlayer, UUID) boolean is rejected here instead of failing later in
                // invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including a cached LinkageError rethrown while a candidate handle is
                // fetched, pass through unchanged. Anything else is wrapped, so callers only need
                // to catch LinkageError, since BootstrapMethodError is one.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise
                // BootstrapMethodError is thrown before it runs.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through an identity handle on the class in
                // arguments[2], and invoke converts it to that class. A result of another
                // reference type fails the cast, and the Throwable catch wraps that.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                // A LinkageError already inside the exception is returned as is, so the original
                // error type survives.
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default for any other reflective failure; the
            // checks below replace it for three known subtypes. Example: a NoSuchMethodException
            // with no cause becomes a NoSuchMethodError carrying the same message and the
            // exception itself as its cause.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the wrapped exception's own cause when present, otherwise the exception
            // itself; initCause works here because each error was just created without a cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /** Rethrows any throwable without declaring it. */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast is erased and T is inferred as RuntimeException at each call, so checked
            // exceptions escape undeclared. The throw happens here, and the declared return type
            // only lets callers write throw in front of the call.
            throw (T) thrown;
        }
    }
}

/*
 * Carries a client's request to fire one weapon slot of a drone, turns it into bytes and back, and
 * on the server checks and clamps it before spawning a projectile. encode writes the fields and
 * decode reads them back in one fixed order. handle queues the server work: it rejects non-finite
 * numbers, checks access, links the drone to the sender when nothing is linked, resolves the drone
 * entity, checks the slot, clamps origin and speed, spawns the projectile and then stops that
 * slot's propeller. Each outside call goes through a call site or method handle that is built on
 * first use and kept in one shared array of cells.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Only the constructor sets the fields and all are final, so a decoded packet cannot change while
 * its queued work waits to run.
 */
public class FireProjectilePacket {
    private final UUID droneId;
    private final int weaponIndex;
    private final double originX, originY, originZ;
    private final double speedX, speedY, speedZ;
    /**
     * Spread is sent as floats, not doubles, so encode and decode must use writeFloat and
     * readFloat for these three values.
     */
    private final float spreadX, spreadY, spreadZ;
    /**
     * The seed is not checked or changed anywhere here; handle passes it straight to the
     * projectile factory.
     */
    private final long seed;

    private static final double MAX_RANGE = 32.0;
    /**
     * Upper bound on the speed value of the velocity vector in handle. Larger vectors are scaled
     * by MAX_SPEED / speed, which keeps the direction.
     */
    private static final double MAX_SPEED = 20.0;

    /**
     * Stores the values without any checks; every range and finiteness check happens later in
     * handle, on the server.
     */
    public FireProjectilePacket(UUID droneId, int weaponIndex, double originX, double originY, double originZ,
                                double speedX, double speedY, double speedZ,
                                float spreadX, float spreadY, float spreadZ,
                                long seed) {
        this.droneId = droneId;
        this.weaponIndex = weaponIndex;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.speedX = speedX;
        this.speedY = speedY;
        this.speedZ = speedZ;
        this.spreadX = spreadX;
        this.spreadY = spreadY;
        this.spreadZ = spreadZ;
        this.seed = seed;
    }

    /**
     * The write order here must match the read order in decode exactly, field for field.
     * Reordering, adding or removing a write without the same change in decode shifts every later
     * field. The six doubles, three floats and the long take a fixed 68 bytes after the first two
     * writes.
     */
    public static void encode(FireProjectilePacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.droneId);
        buf.m_130130_(packet.weaponIndex);
        buf.writeDouble(packet.originX);
        buf.writeDouble(packet.originY);
        buf.writeDouble(packet.originZ);
        buf.writeDouble(packet.speedX);
        buf.writeDouble(packet.speedY);
        buf.writeDouble(packet.speedZ);
        buf.writeFloat(packet.spreadX);
        buf.writeFloat(packet.spreadY);
        buf.writeFloat(packet.spreadZ);
        buf.writeLong(packet.seed);
    }

    /**
     * Java evaluates constructor arguments left to right, so the reads happen in the order
     * written. That order is what makes them line up with encode.
     */
    public static FireProjectilePacket decode(FriendlyByteBuf buf) {
        return new FireProjectilePacket(
                buf.m_130259_(),
                buf.m_130242_(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readLong()
        );
    }

    /**
     * The lambda passed to enqueueWork runs later, not inside this call. Each failed check inside
     * it returns quietly, with no reply and no error, so a rejected packet has no visible effect.
     */
    public static void handle(FireProjectilePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // With no sending player there is no one to check access for, so the packet is
            // dropped.
            if (sender == null) return;
            // This runs before any arithmetic because NaN compares false with every number. A NaN
            // speed would never exceed MAX_SPEED, and a NaN origin distance would never exceed the
            // limit, so both clamps below would let it through.
            if (!hasFiniteValues(packet)) return;

            // 1) Verify that the player linked this drone or may otherwise access it
            boolean linked = lookupController(sender.m_20148_())
                    .filter(id -> id.equals(packet.droneId)).isPresent();
            // The || short-circuits, so canAccess runs only when the controller lookup did not
            // already match this drone.
            boolean canAccess = linked || canAccess(sender, packet.droneId);
            if (!canAccess) {
                return;
            }

            // 2) Auto-link controller if not already linked
            if (lookupDrone(sender.m_20148_()).isEmpty()) {
                // A link is made only when lookupDrone gives an empty result. If the sender
                // already has a link, it is left as it is, even when it names a different drone.
                linkDrone(sender.m_20148_(), packet.droneId);
            }

            // 3) Resolve the drone
            ServerLevel level = sender.m_284548_();
            var entity = level.m_8791_(packet.droneId);
            // This returns quietly when no entity is found or when it is not a DroneEntity.
            if (!(entity instanceof DroneEntity drone)) return;

            // 4) Check if weapon is enabled
            var profile = drone.currentProfile();
            // profile is not a java.util.Optional; its own isPresent decides whether the drone has
            // a usable weapon profile.
            if (!profile.isPresent()) return;

            // 5) Bounds check weapon index
            if (packet.weaponIndex < 0 || packet.weaponIndex >= profile.getWeapon().getSlots().size()) {
                // Negative indexes and indexes at or past the slot count are rejected. For 3
                // slots, only 0, 1 and 2 get past here, which protects the slot-based calls
                // further down.
                return;
            }

            // 6) Check that this weapon slot can fire
            if (!drone.isPropellerOn(packet.weaponIndex)) {
                // A slot whose propeller is off cannot fire. Step 8 turns it off after each shot,
                // so a repeated packet for the same slot fails here until something turns the
                // propeller on again.
                return;
            }

            // 7) Sanity-check origin vs. drone position & motion
            Vec3 o = new Vec3(packet.originX, packet.originY, packet.originZ);
            Vec3 dp = drone.m_20182_();
            // dm is the largest allowed distance between the claimed origin and the drone's
            // position. It is a base constant plus the drone's m_20184_().m_82553_() value times a
            // factor, both constants coming from InvokeDispatch.decodeDouble, so a faster-moving
            // drone gets a wider allowance.
            double dm = InvokeDispatch.decodeDouble(250387360715055181L, -8016421756409918395L) + drone.m_20184_().m_82553_() * InvokeDispatch.decodeDouble(6503990744090980730L, -2451982266260272069L);
            Vec3 delta = o.m_82546_(dp);
            double distSq = delta.m_82556_();

            // Squared values are compared, so Math.sqrt runs only when the origin is outside the
            // allowance.
            if (distSq > dm * dm) {
                double dist = Math.sqrt(distSq);
                // Above the decoded threshold, the origin is pulled back along delta to exactly dm
                // from the drone. For example, with dist 10 and dm 4, delta is scaled by 0.4. At
                // or below the threshold, the origin is simply replaced by the drone's position.
                if (dist > InvokeDispatch.decodeDouble(5400392618137209561L, -821781063908612424L)) {
                    o = dp.m_82549_(delta.m_82490_(dm / dist));
                } else {
                    o = dp;
                }
            }

            // Limit projectile speed
            Vec3 velocity = new Vec3(packet.speedX, packet.speedY, packet.speedZ);
            double speed = velocity.m_82553_();
            if (speed > MAX_SPEED) {
                // For example, a vector with speed 50 is scaled by 20 / 50 = 0.4, which brings it
                // down to 20.
                velocity = velocity.m_82490_(MAX_SPEED / speed);
            }

            // Spawn a guided projectile with all drone data
            GuidedProjectile guided = create(
                    level,
                    o,                                               // clamped origin
                    velocity,
                    new Vec3(packet.spreadX, packet.spreadY, packet.spreadZ),
                    profile.getWeapon().getProjectileId(),           // projId
                    sender.m_20148_(),                                    // pilot UUID
                    drone.m_19879_(),                                  // source drone entity ID
                    0f, 0f, 0f, 1f,
                    packet.weaponIndex,
                    packet.seed
            );

            // The projectile is added to the level before the propeller is stopped. If create
            // throws, the slot therefore stays able to fire.
            level.m_7967_(guided);

            // 8) Disable propeller after firing
            drone.stopPropeller(packet.weaponIndex);
        });
        // This marks the packet handled at once, before the queued work runs and whatever its
        // outcome.
        ctx.get().setPacketHandled(true);
    }

    /**
     * Checks only the nine floating-point fields, since weaponIndex and seed are integers and
     * cannot be NaN or infinite. It returns false if any one is NaN or either infinity.
     */
    private static boolean hasFiniteValues(FireProjectilePacket packet) {
        return Double.isFinite(packet.originX) && Double.isFinite(packet.originY) && Double.isFinite(packet.originZ)
                && Double.isFinite(packet.speedX) && Double.isFinite(packet.speedY) && Double.isFinite(packet.speedZ)
                && Float.isFinite(packet.spreadX) && Float.isFinite(packet.spreadY) && Float.isFinite(packet.spreadZ);
    }

    /**
     * On first use, this builds the call site for cell 0. It passes the bootstrap handle, a
     * lookup, the name "invoke", the type (UUID)Optional, a long and four method handles; the
     * bootstrap decides what the site's target does. Later calls reuse the cached site. If linking
     * failed, the stored error is thrown again on every call.
     */
    private static Optional lookupController(UUID playerId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // Two threads may both find the cell empty and both build a site. keepCell keeps only the
        // first one stored, and both threads go on with that one.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(0,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidToOptionalType(), -6408693320837495193L,
                        stopRemoteControlHandle(), getLinkedDroneIdsHandle(), releaseDroneControlHandle(), findLinkedControllerHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match the target exactly. The cast to
            // Optional and the UUID argument have to stay as they are, or the call throws
            // WrongMethodTypeException.
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(playerId);
        } catch (Throwable throwable) {
            // rethrow lets any checked Throwable from invokeExact pass up unchanged, without
            // wrapping it or declaring it.
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    /**
     * Resolves the static bootstrap method v5suI on InvokeDispatch once and caches it in cell 1.
     * Every call site in this class is built through this one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError, so every cell holds either a
                // value or an error of the same kind.
                linked = CallSiteLinkage.keepCell(1, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap receives a lookup, a name, the site's type, a long, and then the method
     * handles that bootstrapSite passes after them.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class);
    }

    private static MethodType uuidToOptionalType() {
        return MethodType.methodType(Optional.class, UUID.class);
    }

    /**
     * Cells 2 to 5 each resolve one static method on MeltaNorMod by name and type. In this class
     * they are used only as arguments to the cell 0 call site and are never invoked directly.
     */
    private static MethodHandle stopRemoteControlHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(2, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControl", stopRemoteControlType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(2, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stopRemoteControlType() {
        return MethodType.methodType(void.class, ServerPlayer.class, boolean.class);
    }

    /**
     * Looks up flownDrones with no parameters, returning a Set, under the name getLinkedDroneIds.
     */
    private static MethodHandle getLinkedDroneIdsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(3, MethodHandles.lookup().findStatic(MeltaNorMod.class, "flownDrones", getLinkedDroneIdsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(3, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getLinkedDroneIdsType() {
        return MethodType.methodType(Set.class);
    }

    private static MethodHandle releaseDroneControlHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(4, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unlinkDrone", uuidToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(4, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToVoidType() {
        return MethodType.methodType(void.class, UUID.class);
    }

    /**
     * Used by both the cell 0 and the cell 11 call sites. Caching it in cell 5 means
     * getControlledDrone is resolved only once.
     */
    private static MethodHandle findLinkedControllerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(5, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(5, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same lazy pattern in cell 6, with the name "dispatch" and the type (ServerPlayer,
     * UUID)boolean. The four handles it passes all point to static methods on DroneSeatPacket.
     */
    private static boolean canAccess(ServerPlayer player, UUID droneId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(6,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", canAccessType(), 658162159629073969L,
                        handleHandle(), canAccessHandle(), decodeHandle(), encodeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(6, null, error);
            }
        }
        try {
            // The cast has to be to the primitive boolean, not Boolean, to match the target type
            // exactly under invokeExact.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player, droneId);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static MethodType canAccessType() {
        return MethodType.methodType(boolean.class, ServerPlayer.class, UUID.class);
    }

    /**
     * Cells 7 to 10 resolve the handle, canAccess, decode and encode methods of DroneSeatPacket.
     * They are used only as bootstrap arguments for the cell 6 site.
     */
    private static MethodHandle handleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(7, MethodHandles.lookup().findStatic(DroneSeatPacket.class, "handle", handleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(7, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType handleType() {
        return MethodType.methodType(void.class, DroneSeatPacket.class, Supplier.class);
    }

    /**
     * Reuses canAccessType, so this handle has the same signature as the cell 6 call site itself.
     */
    private static MethodHandle canAccessHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(8, MethodHandles.lookup().findStatic(DroneSeatPacket.class, "canAccess", canAccessType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(8, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle decodeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(9, MethodHandles.lookup().findStatic(DroneSeatPacket.class, "decode", bufToPacketType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(9, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bufToPacketType() {
        return MethodType.methodType(DroneSeatPacket.class, FriendlyByteBuf.class);
    }

    private static MethodHandle encodeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(10, MethodHandles.lookup().findStatic(DroneSeatPacket.class, "encode", packetBufToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(10, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType packetBufToVoidType() {
        return MethodType.methodType(void.class, DroneSeatPacket.class, FriendlyByteBuf.class);
    }

    /**
     * Has the same type as lookupController, (UUID)Optional, but uses cell 11, the name
     * "dispatch", a different long and a different set of handles. The two lookups can therefore
     * resolve to different targets.
     */
    private static Optional lookupDrone(UUID playerId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(11,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidToOptionalType(), 7602478358083866925L,
                        findLinkedControllerHandle(), unlinkDroneHandle(), setCancelExplosionsHandle(), findPlayerByEntityIdHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(11, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(playerId);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    /**
     * Resolves MeltaNorMod.unlink. This is a separate method from unlinkDrone, which cell 4 holds.
     */
    private static MethodHandle unlinkDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(12, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unlink", uuidToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(12, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle setCancelExplosionsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(13, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setCancelExplosions", booleanToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(13, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType booleanToVoidType() {
        return MethodType.methodType(void.class, boolean.class);
    }

    /**
     * Looks up playerOfPilotBody with type (int)UUID. The handle is shared between the cell 11 and
     * cell 15 call sites.
     */
    private static MethodHandle findPlayerByEntityIdHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(14, MethodHandles.lookup().findStatic(MeltaNorMod.class, "playerOfPilotBody", intToUuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(14, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intToUuidType() {
        return MethodType.methodType(UUID.class, int.class);
    }

    /**
     * Cell 15 site with the name "resolve" and the type (UUID, UUID)void. The target returns
     * nothing, so invokeExact is used as a plain statement.
     */
    private static void linkDrone(UUID ownerId, UUID droneId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(15,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidPairToVoidType(), -8489626649461650182L,
                        linkDroneHandle(), findPlayerByEntityIdHandle(), getLinkedTargetHandle(), releasePlayerDroneHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(ownerId, droneId);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static MethodType uuidPairToVoidType() {
        return MethodType.methodType(void.class, UUID.class, UUID.class);
    }

    /**
     * Reuses uuidPairToVoidType, so this handle has the same signature as the cell 15 site it is
     * passed to.
     */
    private static MethodHandle linkDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(16, MethodHandles.lookup().findStatic(MeltaNorMod.class, "link", uuidPairToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(16, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getLinkedTargetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(17, MethodHandles.lookup().findStatic(MeltaNorMod.class, "linkedDrone", uuidToUuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(17, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToUuidType() {
        return MethodType.methodType(UUID.class, UUID.class);
    }

    /**
     * Looks up stopFlight with a Player parameter, not a ServerPlayer; the type must match the
     * declared parameter exactly or findStatic fails.
     */
    private static MethodHandle releasePlayerDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(18, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopFlight", playerToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(18, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerToVoidType() {
        return MethodType.methodType(void.class, Player.class);
    }

    /**
     * Cell 19 site named "run", with the full thirteen-parameter type. It is given two handles,
     * both looked up under the name create on GuidedProjectile.
     */
    private static GuidedProjectile create(Level level, Vec3 origin, Vec3 speed, Vec3 spread, String projId, UUID pilot, int droneId, float tX, float tY, float tZ, float tYaw, int weaponIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(19,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "run", createType(), -8920805055273924159L,
                        spawnGuidedHandle(), createHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(19, null, error);
            }
        }
        try {
            return (GuidedProjectile) ((CallSite) linked.get()).getTarget()
                    .invokeExact(level, origin, speed, spread, projId, pilot, droneId, tX, tY, tZ, tYaw, weaponIndex, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static MethodType createType() {
        return MethodType.methodType(GuidedProjectile.class, Level.class, Vec3.class, Vec3.class, Vec3.class, String.class, UUID.class, int.class, float.class, float.class, float.class, float.class, int.class, long.class);
    }

    private static MethodHandle spawnGuidedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keepCell(20, MethodHandles.lookup().findStatic(GuidedProjectile.class, "create", spawnGuidedType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(20, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Differs from createType only by lacking the int weaponIndex before the long seed. Two
     * overloads of create are therefore resolved: one with the slot index and one without.
     */
    private static MethodType spawnGuidedType() {
        return MethodType.methodType(GuidedProjectile.class, Level.class, Vec3.class, Vec3.class, Vec3.class, String.class, UUID.class, int.class, float.class, float.class, float.class, float.class, long.class);
    }

    private static MethodHandle createHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                // Uses createType, so this handle's signature matches the cell 19 call site
                // exactly.
                linked = CallSiteLinkage.keepCell(21, MethodHandles.lookup().findStatic(GuidedProjectile.class, "create", createType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keepCell(21, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keepCell(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Lazily linked call sites and method handles, one cell each
    private static final class CallSiteLinkage {
        /**
         * There are 22 cells, and indexes 0 to 21 are each used by exactly one method above. A new
         * cached member needs this size raised and an index that no other member uses.
         */
        static final AtomicReferenceArray<FireProjectilePacket.CallSiteLinkage> cells = new AtomicReferenceArray<FireProjectilePacket.CallSiteLinkage>(22);
        /**
         * Each keepCell call in this class passes either a value or an error, with the other set
         * to null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty cell; the method then returns
         * whatever the cell holds. A thread that loses the race gets the winner's entry. An error
         * stored first stays in place, and later calls do not retry.
         */
        static FireProjectilePacket.CallSiteLinkage keepCell(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new FireProjectilePacket.CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * The same stored error instance is thrown on every call, so a failed link fails the same
         * way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The lookup array holds, in order, the Lookup, the name, the expected MethodType at index
         * 2, the long and then the handles. A result that is not a CallSite, or whose target type
         * differs from index 2, raises an exception that the Throwable catch wraps as
         * BootstrapMethodError. Errors pass through unchanged. That is why callers only need to
         * catch LinkageError.
         */
        static Object bootstrapSite(MethodHandle bootstrap, Object ... lookup) {
            try {
                Object site = bootstrap.invokeWithArguments(lookup);
                if (site instanceof CallSite) {
                    if (!((CallSite)site).getTarget().type().equals(lookup[2])) throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object ... lookup) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)lookup[2]).invoke(bootstrap.invokeWithArguments(lookup));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. For example, a
         * findStatic on a missing method name becomes a NoSuchMethodError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError)error.getCause();
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            // The new errors are built with a message only and no cause, so initCause can still be
            // called here once. The cause is the original's cause if it has one, otherwise the
            // original itself.
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        /**
         * The cast to T is erased, so the throwable is thrown unchanged while the compiler treats
         * it as unchecked. The declared RuntimeException return lets callers write throw
         * rethrow(t) so the code after it counts as unreachable; the method itself never returns.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}

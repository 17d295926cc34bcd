/*
 * Network message that carries one UUID and, when handled on the server, returns the sending
 * player from a remote-flight state. The handler takes an FPV helmet off the player's head and
 * puts it back in the inventory or drops it. It then resets several player flags and runs three or
 * four dynamically linked calls in a fixed order. When the sender passes the access check and the
 * id resolves to a DroneEntity, it also clears that drone's hold, owner and active state. Each
 * call site and each method handle is linked lazily into its own slot of CallSiteLinkage, once per
 * class, and a link failure is cached and rethrown on every later use.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class FlightResetPacket {
    /**
     * Looked up as an entity in the sender's level, and also passed to DroneSeatPacket.canAccess
     * and dispatchUuidLevel; it is never compared with the sender's own id.
     */
    private final UUID playerId;

    public FlightResetPacket(UUID playerId) {
        this.playerId = playerId;
    }

    /**
     * The UUID is the whole payload, so decode must read back exactly what this writes, in the
     * same order.
     */
    public static void encode(FlightResetPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.playerId);
    }

    public static FlightResetPacket decode(FriendlyByteBuf buffer) {
        return new FlightResetPacket(buffer.m_130259_());
    }

    /**
     * The body is queued, so player and entity state change on the server's main thread rather
     * than on the network thread. The packet is marked handled as soon as the work is queued, not
     * after it runs.
     */
    public static void handle(FlightResetPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> {
            ServerPlayer serverPlayer = contextSupplier.get().getSender();
            // With no sending player there is nothing to reset, so the whole body is skipped
            // without error.
            if (serverPlayer != null) {
                // Resolved before any state changes; the result may be null or any kind of entity,
                // and only a DroneEntity is touched at the end.
                Entity droneEntity = serverPlayer.m_284548_().m_8791_(packet.playerId);
                // Computed once up front so that both uses below, the level dispatch and the drone
                // reset, follow the same decision.
                boolean owned = DroneSeatPacket.canAccess(serverPlayer, packet.playerId);
                ItemStack helmetStack = serverPlayer.m_6844_(EquipmentSlot.HEAD);
                // Only an FpvHelmetItem is removed from the head slot; any other helmet stays
                // where it is.
                if (helmetStack.m_41720_() instanceof FpvHelmetItem) {
                    serverPlayer.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
                    // The slot is emptied first so the stack exists in only one place; if the
                    // inventory call reports false, the stack goes to the second player call
                    // instead, so the helmet is not lost.
                    if (!serverPlayer.m_150109_().m_36054_(helmetStack)) {
                        serverPlayer.m_36176_(helmetStack, false);
                    }
                }

                // The first two flags are always cleared. The third stays true only when either of
                // the two player checks on the next line holds. After the fields change, m_6885_
                // is called.
                serverPlayer.f_19794_ = false;
                serverPlayer.m_150110_().f_35935_ = false;
                serverPlayer.m_150110_().f_35936_ = serverPlayer.m_7500_() || serverPlayer.m_5833_();
                serverPlayer.m_6885_();
                // The order is fixed: player dispatch, then the sender's own UUID (not the packet
                // id), then the packet id with the sender's level only when access was granted,
                // and finally the player perform call.
                dispatchPlayer(serverPlayer);
                dispatchUuid(serverPlayer.m_20148_());
                if (owned) dispatchUuidLevel(packet.playerId, serverPlayer.m_284548_());
                performPlayer(serverPlayer);
                // The drone is reset only after every dispatch has run, and only when the sender
                // passed the access check.
                if (owned && droneEntity instanceof DroneEntity) {
                    DroneEntity droneEntity1 = (DroneEntity) droneEntity;
                    droneEntity1.setHoldPosition(false);
                    droneEntity1.setOwnerUuid((UUID) null);
                    droneEntity1.setActive(false);
                }
            }
        });
        contextSupplier.get().setPacketHandled(true);
    }

    /** Links (once) and invokes the "dispatch" call site taking the player. */
    private static void dispatchPlayer(Player player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                       MethodHandles.lookup(), "dispatch", playerVoidType(),
                       4731769787245581822L, returnPlayerHandle(), discardGhostHandle(), clearAllHandle(),
                        sendPositionHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable t) {
            // pass rethrows t unchanged, including checked throwables; the throw keyword only
            // satisfies the compiler, since pass never returns.
            throw CallSiteLinkage.pass(t);
        }
    }

    /** Bootstrap method used by every call site in this class. */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class,
                       "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures such as a missing or inaccessible method are turned into the
                // matching LinkageError before they are cached.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the declared signature of the bootstrap method exactly, or findStatic fails
        // and that failure is cached in cell 1.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType playerVoidType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Cells 2 to 5 hold the four handles given to the cell 0 site. Each lookup needs the target's
     * exact declared type: here (Player)void on PlayerGhostManager.returnPlayer.
     */
    private static MethodHandle returnPlayerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(PlayerGhostManager.class,
                       "returnPlayer", playerVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle discardGhostHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(PlayerGhostManager.class,
                       "discardGhost", uuidVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidVoidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle clearAllHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(PlayerGhostManager.class,
                       "clearAll", noArgVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Looks up sendPosition with a PlayerMirrorEntity parameter, not Player, so this handle's type
     * differs from the site type it is bundled with.
     */
    private static MethodHandle sendPositionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(PlayerGhostManager.class,
                       "sendPosition", mirrorVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType mirrorVoidType() {
        Class<?>[] parameters = {PlayerMirrorEntity.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /** Links (once) and invokes the "dispatch" call site taking a UUID. */
    private static void dispatchUuid(UUID droneId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                       MethodHandles.lookup(), "dispatch", uuidVoidType(),
                       6387519141008568289L, getLinkedTargetHandle(), unlinkDroneHandle(), isBoundHandle(),
                        hasRemoteEntityIdHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(droneId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Despite the getter's name, the method looked up is MeltaNorMod.linkedDrone with type
     * (UUID)UUID.
     */
    private static MethodHandle getLinkedTargetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "linkedDrone", uuidUuidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidUuidType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    private static MethodHandle unlinkDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "unlink", uuidVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle isBoundHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "isBound", uuidBooleanType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidBooleanType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Despite the getter's name, the method looked up is MeltaNorMod.hasPilotBody with type
     * (UUID)boolean.
     */
    private static MethodHandle hasRemoteEntityIdHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "hasPilotBody", uuidBooleanType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Links (once) and invokes the "run" call site taking a UUID and a level. */
    private static void dispatchUuidLevel(UUID droneId, ServerLevel overworld) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                       MethodHandles.lookup(), "run", uuidLevelType(),
                       -456200245512750421L, hasLinkedDroneHandle(), releaseChunkTicketHandle(), getDroneDataHandle(),
                        findPlayerDroneHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(droneId, overworld);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Serves both as this call site's type and as the exact type of the releaseChunk handle.
     */
    private static MethodType uuidLevelType() {
        Class<?>[] parameters = {UUID.class, ServerLevel.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle hasLinkedDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "hasLinkedDrone", uuidBooleanType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(12, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle releaseChunkTicketHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "releaseChunk", uuidLevelType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getDroneDataHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "getDroneData", uuidFloatArrayType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidFloatArrayType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(float[].class, parameters);
    }

    private static MethodHandle findPlayerDroneHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "findDrone", playerUuidOptionalType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The return type is the raw Optional, so findDrone must be declared to return Optional or the
     * lookup fails.
     */
    private static MethodType playerUuidOptionalType() {
        Class<?>[] parameters = {Player.class, UUID.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    /** Links (once) and invokes the "perform" call site taking the player. */
    private static void performPlayer(Player player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(),
                       MethodHandles.lookup(), "perform", playerVoidType(),
                       -695382079264482553L, getRemoteEntityIdHandle(), setCancelExplosionsHandle(), clearSavedReturnPositionHandle(),
                        stopRemoteControlByIdHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Despite the getter's name, the method looked up is MeltaNorMod.pilotBodyId, returning a
     * boxed Integer.
     */
    private static MethodHandle getRemoteEntityIdHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "pilotBodyId", uuidIntegerType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidIntegerType() {
        Class<?>[] parameters = {UUID.class};
        // Boxed Integer, unlike the primitive int in intVoidType; a mismatch with the declared
        // return type gives NoSuchMethodException, which is cached as NoSuchMethodError.
        return MethodType.methodType(Integer.class, parameters);
    }

    private static MethodHandle setCancelExplosionsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "setCancelExplosions", booleanVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(18, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(18, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType booleanVoidType() {
        Class<?>[] parameters = {Boolean.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle clearSavedReturnPositionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "clearReturnPosition", playerVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(19, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(19, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The method looked up is stopRemoteControlOfBody with type (int)void.
     */
    private static MethodHandle stopRemoteControlByIdHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, MethodHandles.lookup().findStatic(MeltaNorMod.class,
                       "stopRemoteControlOfBody", intVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(20, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(20, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intVoidType() {
        Class<?>[] parameters = {Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /** One cell per linked call site or method handle; the first stored result wins, and a
     * link failure is kept in the cell and rethrown on every later use. */
    private static final class CallSiteLinkage {
        /**
         * 21 slots, indices 0 to 20; each is written by exactly one getter in this class, and all
         * start as null, meaning "not yet linked".
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);

        /**
         * Holds the linked result and is meaningful only when error is null; for a failed link it
         * is null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first finished link win. A thread that loses the race
         * discards its own result and returns the winner's, so every caller sees one result, and a
         * first-stored failure stays permanent.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the same cached error instance on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] must be the expected MethodType. A result that is not a CallSite, or whose
         * target type differs (for example (Player)Object against (Player)void), raises an
         * exception that the catch below wraps in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap whose first of at least two parameters is a Lookup. The result
         * goes through an identity handle for the class in args[2], which checks that the value
         * has that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                    && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise an
         * IncompatibleClassChangeError is replaced by a more specific error where one matches: for
         * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
         * is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause is set to the exception's own cause when there is one, otherwise to the
            // exception itself, so the original trace is kept.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /** Rethrows any throwable without declaring it. */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

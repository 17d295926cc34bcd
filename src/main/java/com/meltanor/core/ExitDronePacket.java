/*
 * Handles a client request to stop piloting a drone by running a fixed sequence of steps on the
 * server for the sending player. encode and decode carry a UUID and a flag, and handle queues the
 * work that resets several player fields and runs four linked call sites, then updates the drone
 * entity. Each call site (dispatch, run, the two apply overloads, resolve) is built once by the
 * InvokeDispatch.v5suI bootstrap from static method handles on PlayerGhostManager and MeltaNorMod.
 * Call sites and handles are cached in the 25 slots of LinkageCell.cells, and a failed link is
 * cached so later calls rethrow the same error.
 */
package com.meltanor.core;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import com.meltanor.drone.DroneEntity;
import com.meltanor.drone.DroneSeatPacket;
import com.meltanor.drone.InvokeDispatch;
import com.meltanor.drone.MeltaNorMod;
import com.meltanor.drone.PhysicsBody;
import com.meltanor.drone.PlayerGhostManager;
import com.meltanor.drone.PlayerMirrorEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

/**
 * Immutable message; the UUID serves both as the entity id looked up in the sender's level and as
 * the key passed to the access check and the apply steps.
 */
public class ExitDronePacket {
    private final UUID playerId;
    /**
     * When true, the drone may be launched toward the player's position after exit, subject to the
     * checks in handle.
     */
    private final boolean syncPosition;

    /**
     * Defaults syncPosition to false, so the launch branch in handle never runs for packets built
     * this way.
     */
    public ExitDronePacket(UUID playerId) {
        this(playerId, false);
    }

    public ExitDronePacket(UUID playerId, boolean syncPosition) {
        this.playerId = playerId;
        this.syncPosition = syncPosition;
    }

    /**
     * The write order (UUID via m_130077_, then the boolean) must match the read order in decode,
     * or the flag and id would be misread.
     */
    public static void encode(ExitDronePacket msg, FriendlyByteBuf buffer) {
        buffer.m_130077_(msg.playerId);
        buffer.writeBoolean(msg.syncPosition);
    }

    public static ExitDronePacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the UUID is read before the
        // boolean, matching encode.
        return new ExitDronePacket(buffer.m_130259_(), buffer.readBoolean());
    }

    /**
     * The packet is marked handled at once, while the queued lambda runs later on the server's
     * work queue.
     */
    public static void handle(ExitDronePacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        ctxSup.get().enqueueWork(() -> {
            ServerPlayer player = ctxSup.get().getSender();
            // A packet with no sending player does nothing at all.
            if (player == null) return;
            ServerLevel level = player.m_284548_();
            // Looked up before any state changes, so the later DroneEntity checks see the entity
            // that existed when the work started; it may be null or a non-drone entity.
            Entity droneEntity = level.m_8791_(msg.playerId);
            // Access is decided once, before the player is changed, and that single result gates
            // both apply overloads and the whole drone section.
            boolean owned = DroneSeatPacket.canAccess(player, msg.playerId);
            // Runs for every sender whether or not access was granted; the call site is built from
            // PlayerGhostManager's clearAll, returnPlayer, updateGhost and getGhost handles.
            dispatch(player);
            // These field resets happen after dispatch and before run; f_35936_ is set from
            // m_7500_() or m_5833_(), so it ends true if either returns true.
            player.f_19794_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_150110_().f_35936_ = player.m_7500_() || player.m_5833_();
            player.m_6885_();
            // Keyed by the sender's own UUID from m_20148_(), not the packet's UUID.
            run(player.m_20148_());
            // Only with access does this step run, and it runs before resolve and m_6210_.
            if (owned) apply(msg.playerId, level);
            resolve(player);
            player.m_6210_();
            // Without access the player-side reset above still happens, but the drone entity is
            // never touched.
            if (!owned) return;
            // A null lookup result fails this instanceof test too, so a missing entity takes the
            // else branch.
            if (droneEntity instanceof DroneEntity drone) {
                drone.setHoldPosition(false);
                drone.setActive2(false);
                // All four conditions must hold; with syncPosition false the drone methods after
                // it are not called, because && short-circuits.
                if (msg.syncPosition && drone.isSupported()
                        && drone.isAboveGround(InvokeDispatch.decodeConstant(-2241960363067694866L, -8579900727072149266L))
                        && drone.isFlying()) {
                    // Passes the values of the player's m_20185_, m_20186_ and m_20189_ as read at
                    // this moment.
                    drone.launch(player.m_20185_(), player.m_20186_(), player.m_20189_());
                }
            } else {
                // Fallback when the UUID resolved to nothing or to a non-drone entity; this
                // one-argument apply uses a separate call site from the two-argument one.
                apply(msg.playerId);
            }
        });
        ctxSup.get().setPacketHandled(true);
    }

    // Lazily linked call sites and method handles, one cell per slot; a failed link is cached as its error.
    private static final class LinkageCell {
        /**
         * Slot map: 0, 6, 11, 15 and 20 hold call sites; 1 holds the bootstrap handle; the rest
         * hold target handles, with slot 7 shared by run and the two-argument apply.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(25);
        final Object value;
        /**
         * Exactly one of value and error is meant to be set; get checks error first.
         */
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: if two threads link the same slot at once, the loser discards its own
         * result and returns the winner's cell, even when one cached an error and the other
         * succeeded.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is rethrown on every call, so a slot that failed once never retries
         * linking.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The bootstrap's result must be a CallSite whose target type equals args[2], the expected
         * call type; for dispatch that is (Player)void from playerVoid.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite callSite)) {
                    throw new ClassCastException();
                }
                // This check keeps the later invokeExact calls sound, since they require the
                // target type to match the call exactly.
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Links a constant rather than a call site: the bootstrap result is passed through an
         * identity handle for the class in args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, otherwise a
                // bare BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError so it can be cached and
         * thrown as an unchecked error.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // If the exception already wraps a LinkageError, that cause is returned as is, without
            // a new wrapper.
            if (exception.getCause() instanceof LinkageError linkageError) {
                return linkageError;
            }
            // Default for other reflective failures; for example a NoSuchMethodException with
            // message m becomes a NoSuchMethodError with message m, as the later checks overwrite
            // this value.
            LinkageError out = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                out = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(exception.getMessage());
            }
            // The cause chain keeps the underlying cause when there is one, otherwise the
            // reflective exception itself.
            out.initCause(exception.getCause() == null ? exception : exception.getCause());
            return out;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // T is erased, so this cast is unchecked and any throwable, checked or not, leaves as
            // is; the RuntimeException return type lets callers write throw pass(...) to end the
            // block.
            throw (T) throwable;
        }
    }

    /**
     * Links slot 0 on first use; the arguments are the lookup, the name, the call type, a long
     * constant, then four target handles.
     */
    private static void dispatch(Player player) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // The four handle getters run before site; if one of them throws its cached error,
                // the catch below stores that error in slot 0 too.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrap(), new Object[]{MethodHandles.lookup(), "dispatch", playerVoid(), Long.valueOf(3430659150471706995L), clearAll(), returnPlayer(), updateGhost(), getGhost()}), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        // invokeExact needs the static call type to be exactly (Player)void, which site has
        // already checked, and any throwable from the target is rethrown unchanged by pass.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Shared by all five call sites; finds the static InvokeDispatch.v5suI with the type from
     * bootstrapType.
     */
    private static MethodHandle bootstrap() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // A reflective failure is stored as its LinkageError, so each later call that
                // needs the bootstrap rethrows the same error.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, long, MethodHandle[]) returning CallSite; findStatic fails if
     * v5suI does not match this exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (Player)void: the call type of dispatch and resolve and the lookup type of returnPlayer and
     * clearReturnPosition.
     */
    private static MethodType playerVoid() {
        Class<?>[] parameters = new Class<?>[]{Player.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Each handle getter follows one pattern: on a null slot, findStatic with an exact type, cache
     * the handle or the error, and return or rethrow the cached cell.
     */
    private static MethodHandle clearAll() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "clearAll", noInputVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * ()void, the lookup type of PlayerGhostManager.clearAll.
     */
    private static MethodType noInputVoid() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Resolves PlayerGhostManager.returnPlayer with type (Player)void.
     */
    private static MethodHandle returnPlayer() {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "returnPlayer", playerVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(3, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves PlayerGhostManager.updateGhost taking a PlayerMirrorEntity.
     */
    private static MethodHandle updateGhost() {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "updateGhost", ghostVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(4, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType ghostVoid() {
        Class<?>[] parameters = new Class<?>[]{PlayerMirrorEntity.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Resolves PlayerGhostManager.getGhost, which must return PlayerMirrorEntity for a UUID.
     */
    private static MethodHandle getGhost() {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "getGhost", uuidGhost()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(5, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidGhost() {
        Class<?>[] parameters = new Class<?>[]{UUID.class};
        return MethodType.methodType(PlayerMirrorEntity.class, parameters);
    }

    /**
     * Links slot 6 with the scheduleUnlink, link, unlink and setReturnPosition handles from
     * MeltaNorMod, then invokes it with a single UUID.
     */
    private static void run(UUID id) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrap(), new Object[]{MethodHandles.lookup(), "run", uuidVoid(), Long.valueOf(255861952660122048L), scheduleUnlink(), linkDrone(), unlinkDrone(), savePlayerReturnPosition()}), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * (UUID)void, shared by the call types of run and one-argument apply and by several lookups.
     */
    private static MethodType uuidVoid() {
        Class<?>[] parameters = new Class<?>[]{UUID.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Resolves MeltaNorMod.scheduleUnlink; its cached slot 7 handle is reused by the two-argument
     * apply, so a lookup failure here breaks both call sites.
     */
    private static MethodHandle scheduleUnlink() {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, MethodHandles.lookup().findStatic(MeltaNorMod.class, "scheduleUnlink", uuidVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(7, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Finds the method named link, not linkDrone, with two UUID parameters.
     */
    private static MethodHandle linkDrone() {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, MethodHandles.lookup().findStatic(MeltaNorMod.class, "link", uuidUuidVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(8, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidUuidVoid() {
        Class<?>[] parameters = new Class<?>[]{UUID.class, UUID.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Finds MeltaNorMod.unlink with type (UUID)void.
     */
    private static MethodHandle unlinkDrone() {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unlink", uuidVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(9, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Finds the method named setReturnPosition taking a Player and three doubles.
     */
    private static MethodHandle savePlayerReturnPosition() {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setReturnPosition", playerDoubleVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(10, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Player, double, double, double)void; the primitive double types must match exactly, since a
     * boxed Double would not be found.
     */
    private static MethodType playerDoubleVoid() {
        Class<?>[] parameters = new Class<?>[]{Player.class, Double.TYPE, Double.TYPE, Double.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Links slot 11 with the releasePilotBody, hasPilotBody, releaseChunk and scheduleUnlink
     * handles; called from handle only when access was granted.
     */
    private static void apply(UUID id, ServerLevel level) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrap(), new Object[]{MethodHandles.lookup(), "apply", uuidLevelVoid(), Long.valueOf(-4464833997082921219L), releaseRemoteEntity(), hasRemoteEntityId(), releaseChunkTicket(), scheduleUnlink()}), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id, level);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * (UUID, ServerLevel)void, used both as this call type and for the releaseChunk lookup.
     */
    private static MethodType uuidLevelVoid() {
        Class<?>[] parameters = new Class<?>[]{UUID.class, ServerLevel.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Finds the method named releasePilotBody, whatever this getter's name suggests.
     */
    private static MethodHandle releaseRemoteEntity() {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, MethodHandles.lookup().findStatic(MeltaNorMod.class, "releasePilotBody", uuidVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(12, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Finds hasPilotBody, which must return a primitive boolean.
     */
    private static MethodHandle hasRemoteEntityId() {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasPilotBody", uuidBoolean()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(13, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidBoolean() {
        Class<?>[] parameters = new Class<?>[]{UUID.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Finds the method named releaseChunk with the same (UUID, ServerLevel)void type as the call
     * site.
     */
    private static MethodHandle releaseChunkTicket() {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, MethodHandles.lookup().findStatic(MeltaNorMod.class, "releaseChunk", uuidLevelVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(14, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links slot 15 with the flownDrones, clearReturnPosition, setManualControl and
     * setClearExplosionEntities handles and invokes it with the player.
     */
    private static void resolve(Player player) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrap(), new Object[]{MethodHandles.lookup(), "resolve", playerVoid(), Long.valueOf(1275982393620996446L), getLinkedDroneIds(), clearSavedReturnPosition(), setManualControl(), setClearExplosionEntities()}), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Finds the method named flownDrones, which takes nothing and must return Set.
     */
    private static MethodHandle getLinkedDroneIds() {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, MethodHandles.lookup().findStatic(MeltaNorMod.class, "flownDrones", noInputSet()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(16, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * ()Set: the raw Set return type must match the declared return type exactly.
     */
    private static MethodType noInputSet() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(Set.class, parameters);
    }

    /**
     * Finds clearReturnPosition with type (Player)void.
     */
    private static MethodHandle clearSavedReturnPosition() {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", playerVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(17, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Finds MeltaNorMod.setManualControl taking a UUID and a primitive boolean.
     */
    private static MethodHandle setManualControl() {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setManualControl", uuidBooleanVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(18, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidBooleanVoid() {
        Class<?>[] parameters = new Class<?>[]{UUID.class, Boolean.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Finds MeltaNorMod.setClearExplosionEntities taking one primitive boolean.
     */
    private static MethodHandle setClearExplosionEntities() {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setClearExplosionEntities", booleanVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(19, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType booleanVoid() {
        Class<?>[] parameters = new Class<?>[]{Boolean.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Links slot 20 with the moveDrone, getDroneState, markPendingRemoval and pilotBodyId handles;
     * separate from the two-argument overload, which uses slot 11 and a different call type.
     */
    private static void apply(UUID id) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.site(bootstrap(), new Object[]{MethodHandles.lookup(), "apply", uuidVoid(), Long.valueOf(4921390653987120349L), moveDrone(), getDroneState(), addPendingRemoval(), getRemoteEntityId()}), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Finds MeltaNorMod.moveDrone taking a UUID and three primitive doubles.
     */
    private static MethodHandle moveDrone() {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, MethodHandles.lookup().findStatic(MeltaNorMod.class, "moveDrone", uuidDoubleVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(21, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidDoubleVoid() {
        Class<?>[] parameters = new Class<?>[]{UUID.class, Double.TYPE, Double.TYPE, Double.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Finds getDroneState, which must return PhysicsBody for a UUID.
     */
    private static MethodHandle getDroneState() {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState", uuidState()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(22, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidState() {
        Class<?>[] parameters = new Class<?>[]{UUID.class};
        return MethodType.methodType(PhysicsBody.class, parameters);
    }

    /**
     * Finds the method named markPendingRemoval, not addPendingRemoval.
     */
    private static MethodHandle addPendingRemoval() {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, MethodHandles.lookup().findStatic(MeltaNorMod.class, "markPendingRemoval", uuidVoid()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(23, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Finds the method named pilotBodyId, whose declared return type must be boxed Integer; a
     * method returning int would fail findStatic and cache a NoSuchMethodError.
     */
    private static MethodHandle getRemoteEntityId() {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotBodyId", uuidInteger()), null);
            } catch (ReflectiveOperationException exception) {
                linked = LinkageCell.keep(24, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Uses Integer.class, not Integer.TYPE, so only an Integer-returning method matches.
     */
    private static MethodType uuidInteger() {
        Class<?>[] parameters = new Class<?>[]{UUID.class};
        return MethodType.methodType(Integer.class, parameters);
    }
}

/*
 * Carries a drone's flight state from a client to the server and applies it there. encode writes
 * every field in a fixed order and decode reads them back in that same order, so the two must
 * change together. handle runs on the server thread: it checks that the sender is linked to this
 * drone, force-loads the drone's chunk if the entity is missing, and rejects the packet when
 * someone else is actively flying it. It then copies the state onto the drone and pilot and makes
 * two calls through call sites built by InvokeDispatch. The handles behind those calls are
 * resolved lazily into a shared array of eleven cells, and the first result stored in a cell,
 * whether a success or a failure, is what every later call sees.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from a client to the server to sync drone state.
 */
public class DroneSyncPacket {
    /**
     * UUID of the drone entity. handle compares it with the sender's linked drone, uses it to look
     * the entity up, and passes it as the ticket owner when forcing the chunk.
     */
    private final UUID entityId;
    private final double posX;
    private final double posY;
    private final double posZ;
    private final float yaw;
    private final float pitch;
    private final float speed;
    private final double motionX;
    private final double motionY;
    private final double motionZ;
    private final boolean active;
    private final boolean hovering;
    /**
     * On the wire this is a presence flag, followed by the UUID only when the flag is true. A null
     * here makes encode throw, because it calls isPresent on it.
     */
    private final Optional<UUID> ownerId;
    /**
     * handle passes this value to setSignalStrength.
     */
    private final float trim;
    /**
     * handle applies the four control inputs through setOrientation only while the drone is flying
     * or on the packet that ends a flight.
     */
    private final float rollInput;
    private final float pitchInput;
    private final float yawInput;
    private final float throttleInput;
    /**
     * handle passes this value to setTurnRate. Every shorter constructor leaves it at 0.
     */
    private final float power;

    /**
     * Convenience constructor without an owner.
     * Initializes trim and orientation inputs to zero and the throttle input to one.
     */
    public DroneSyncPacket(UUID entityId, double posX, double posY, double posZ,
                          float yaw, float pitch, float speed,
                          double motionX, double motionY, double motionZ,
                          boolean active, boolean hovering) {
        // Delegates with an empty owner, so encode writes only a false flag for it. Power also
        // ends up 0 through the constructor chain.
        this(entityId, posX, posY, posZ, yaw, pitch, speed,
             motionX, motionY, motionZ, active, hovering, Optional.empty(),
             0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Convenience constructor for simple use cases.
     * Initializes trim and orientation inputs to zero and the throttle input to one.
     */
    public DroneSyncPacket(UUID entityId, double posX, double posY, double posZ,
                          float yaw, float pitch, float speed,
                          double motionX, double motionY, double motionZ,
                          boolean active, boolean hovering,
                          Optional<UUID> ownerId) {
        this(entityId, posX, posY, posZ, yaw, pitch, speed,
             motionX, motionY, motionZ, active, hovering, ownerId,
             0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Keeps the given trim and fills the rest through the chain: roll, pitch and yaw inputs 0,
     * throttle input 1, power 0.
     */
    public DroneSyncPacket(UUID entityId, double posX, double posY, double posZ, 
                          float yaw, float pitch, float speed,
                          double motionX, double motionY, double motionZ,
                          boolean active, boolean hovering,
                          Optional<UUID> ownerId,
                          float trim) {
        this(entityId, posX, posY, posZ, yaw, pitch, speed,
             motionX, motionY, motionZ, active, hovering, ownerId,
             trim, 0.0f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Supplies power 0 and otherwise passes every argument through unchanged.
     */
    public DroneSyncPacket(UUID entityId, double posX, double posY, double posZ, 
                          float yaw, float pitch, float speed,
                          double motionX, double motionY, double motionZ,
                          boolean active, boolean hovering,
                          Optional<UUID> ownerId,
                          float trim,
                          float rollInput, float pitchInput, float yawInput, float throttleInput) {
        this(entityId, posX, posY, posZ, yaw, pitch, speed, motionX, motionY, motionZ,
             active, hovering, ownerId, trim, rollInput, pitchInput, yawInput, throttleInput, 0.0f);
    }

    /**
     * Every other constructor ends here. Values are stored as given, with no range or null checks.
     */
    public DroneSyncPacket(UUID entityId, double posX, double posY, double posZ, 
                          float yaw, float pitch, float speed,
                          double motionX, double motionY, double motionZ,
                          boolean active, boolean hovering,
                          Optional<UUID> ownerId,
                          float trim,
                          float rollInput, float pitchInput, float yawInput, float throttleInput,
                          float power) {
        this.entityId = entityId;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.yaw = yaw;
        this.pitch = pitch;
        this.speed = speed;
        this.motionX = motionX;
        this.motionY = motionY;
        this.motionZ = motionZ;
        this.active = active;
        this.hovering = hovering;
        this.ownerId = ownerId;
        this.trim = trim;
        this.rollInput = rollInput;
        this.pitchInput = pitchInput;
        this.yawInput = yawInput;
        this.throttleInput = throttleInput;
        this.power = power;
    }

    /**
     * Write order is the wire format. For example, with an owner present the buffer holds entity
     * UUID, three doubles, three floats, three doubles, two booleans, true, owner UUID, then six
     * floats. With no owner the flag is false and the six floats follow it directly.
     */
    public static void encode(DroneSyncPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130077_(msg.entityId);
        buffer.writeDouble(msg.posX);
        buffer.writeDouble(msg.posY);
        buffer.writeDouble(msg.posZ);
        buffer.writeFloat(msg.yaw);
        buffer.writeFloat(msg.pitch);
        buffer.writeFloat(msg.speed);
        buffer.writeDouble(msg.motionX);
        buffer.writeDouble(msg.motionY);
        buffer.writeDouble(msg.motionZ);
        buffer.writeBoolean(msg.active);
        buffer.writeBoolean(msg.hovering);
        // The presence flag must come before the optional UUID so that decode knows whether to
        // read one.
        buffer.writeBoolean(msg.ownerId.isPresent());
        msg.ownerId.ifPresent(buffer::m_130077_);
        buffer.writeFloat(msg.trim);
        buffer.writeFloat(msg.rollInput);
        buffer.writeFloat(msg.pitchInput);
        buffer.writeFloat(msg.yawInput);
        buffer.writeFloat(msg.throttleInput);
        buffer.writeFloat(msg.power);
    }

    /**
     * Reads fields in exactly the order encode wrote them. Any reordering or added field on one
     * side shifts every later read. The Netty buffer throws if it runs out of readable bytes.
     */
    public static DroneSyncPacket decode(FriendlyByteBuf buffer) {
        UUID entityId = buffer.m_130259_();
        double posX = buffer.readDouble();
        double posY = buffer.readDouble();
        double posZ = buffer.readDouble();
        float yaw = buffer.readFloat();
        float pitch = buffer.readFloat();
        float speed = buffer.readFloat();
        double motionX = buffer.readDouble();
        double motionY = buffer.readDouble();
        double motionZ = buffer.readDouble();
        boolean active = buffer.readBoolean();
        boolean hovering = buffer.readBoolean();
        Optional<UUID> ownerId = Optional.empty();
        // Reads a second UUID only when encode wrote a true flag; otherwise the owner stays empty.
        if (buffer.readBoolean()) {
            ownerId = Optional.of(buffer.m_130259_());
        }
        float trim = buffer.readFloat();
        float rollInput = buffer.readFloat();
        float pitchInput = buffer.readFloat();
        float yawInput = buffer.readFloat();
        float throttleInput = buffer.readFloat();
        float power = buffer.readFloat();
        // Uses the full constructor so that power, the last field read, is carried into the
        // packet.
        return new DroneSyncPacket(entityId, posX, posY, posZ, yaw, pitch, speed, motionX, motionY, motionZ, 
                                  active, hovering, ownerId, trim, rollInput, pitchInput, yawInput, throttleInput, power);
    }

    /**
     * Applies the sent drone state on the server; packets without a sending player are ignored.
     */
    public static void handle(DroneSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is deferred to the server's main thread. The context is fetched again inside
        // the lambda, so the supplier must still return the same context when the work runs.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // equals returns false when the player has no linked drone, so an unlinked sender is
            // treated the same as a mismatched one.
            if (player == null || !msg.entityId.equals(MeltaNorMod.linkedDrone(player.m_20148_()))) {
                return; // late: the flight ended (exit key, the pilot body's death) after the client sent it
            }
            ServerLevel serverLevel = player.m_284548_();
            // A missing entity, or an entity that is not a DroneEntity, yields null.
            DroneEntity drone = serverLevel.m_8791_(msg.entityId) instanceof DroneEntity found ? found : null;
            if (drone == null) {
                // Load the drone's chunk and look it up again
                int chunkX = ((int) Math.floor(msg.posX)) >> 4;
                // Block coordinates become chunk coordinates by flooring and shifting right by 4,
                // which divides by 16 rounding toward negative infinity. For example, x = 35.2
                // gives 35 >> 4 = 2, and x = -0.5 gives -1 >> 4 = -1.
                int chunkZ = ((int) Math.floor(msg.posZ)) >> 4;
                // Forge ticket keyed by the drone's UUID; the final two true arguments add the
                // ticket and make the chunk ticking. The ticket stays after this handler returns.
                ForgeChunkManager.forceChunk(serverLevel, InvokeDispatch.decodeString("uyJqIiVfqSw=", -2657671106705450811L), msg.entityId, chunkX, chunkZ, true, true);

                // If the entity is still absent after the chunk is forced, the packet is dropped.
                drone = serverLevel.m_8791_(msg.entityId) instanceof DroneEntity loaded ? loaded : null;
                if (drone == null) {
                    return;
                }
            }

            // A drone owned by another player is refused only while it is active. An inactive
            // drone owned by someone else falls through and is claimed below when the packet is
            // active.
            if (drone.getOwnerUuid().isPresent() && !drone.getOwnerUuid().get().equals(player.m_20148_()) && drone.isActive2()) {
                return;
            }

            // Runs before any state is copied, with the drone's UUID and horizontal position. The
            // call site's type matches rememberChunk, (UUID, double, double) void.
            invokeResolve(msg.entityId, msg.posX, msg.posZ);

            // Captured before setActive2 overwrites the state, so the check at the end can still
            // run on the packet that switches the drone off.
            boolean wasActive = drone.isActive2();
            drone.m_146922_(msg.yaw);
            drone.m_146926_(msg.pitch);
            drone.setYaw(msg.speed);
            drone.m_5618_(msg.yaw);
            drone.m_5616_(msg.yaw);
            // Position and motion are applied exactly as sent; this handler does not bound them.
            drone.m_6034_(msg.posX, msg.posY, msg.posZ);
            drone.m_20334_(msg.motionX, msg.motionY, msg.motionZ);
            drone.setActive2(msg.active);
            // Deactivating always clears hold position. Activating leaves hold position as it was.
            if (!msg.active) {
                drone.setHoldPosition(false);
            }
            drone.setHovering(msg.hovering);
            drone.setSignalStrength(msg.trim);
            drone.setTurnRate(msg.power);

            // Only an active packet updates the pilot: the drone is re-enabled, its owner becomes
            // the sender, and the player is moved to the drone's position and the packet's yaw and
            // pitch.
            if (msg.active) {
                player.f_19794_ = true;
                drone.setDisabled(false);
                drone.clearLaunched();

                // Ownership passes to the sender here. This is how an inactive drone owned by
                // someone else changes hands.
                drone.setOwnerUuid(player.m_20148_());
                player.m_150110_().f_35935_ = true;
                player.m_150110_().f_35936_ = true;
                player.f_19789_ = 0.0f;
                player.m_19890_(msg.posX, msg.posY, msg.posZ, msg.yaw, msg.pitch);
                player.m_146867_();
            }

            // Runs while flying and once more on the packet that ends a flight (wasActive true,
            // msg.active false). A drone that is inactive both before and after the packet skips
            // it.
            if (msg.active || wasActive) {
                drone.setOrientation(msg.rollInput, msg.pitchInput, msg.yawInput, msg.throttleInput);
                // The drone is both the host entity and the FlightController2, so DroneEntity has
                // to implement both types for this to compile.
                invokePerform(drone, drone);
            }
        });
        // Marked handled immediately; the enqueued work has not run yet at this point.
        ctx.get().setPacketHandled(true);
    }

    /**
     * Lazily links call sites and method handles, caching each result or linkage error by cell index.
     */
    private static final class CallSiteLinker {
        /**
         * Cell map: 0 is the resolve call site, 1 is the bootstrap handle, and 2 to 5 are its
         * handles. Cell 6 is the perform call site, and 7 to 10 are its handles.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker>(11);
        /**
         * In practice exactly one of value and error is set, because each helper stores either a
         * result or a failure.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a cell only while it is empty and then returns whatever the cell
         * holds. When two threads race, both get the first stored entry and the other one is
         * discarded.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        /**
         * A stored error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the MethodType of the call site, and the bootstrap's CallSite must have a
         * target of exactly that type. Errors propagate unchanged, and any other throwable is
         * wrapped in BootstrapMethodError.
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
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * The bootstrap must take at least two parameters and a Lookup first. Its result is passed
         * through an identity handle of the class in args[2], which casts a reference result or
         * unboxes a primitive one. A mismatch raises ClassCastException, which is then wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective failure to the matching linkage error. For example, findStatic on a
         * missing method throws NoSuchMethodException with no cause, and that becomes a
         * NoSuchMethodError whose cause is the exception itself. Types not listed become
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError) source.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            // The new error was built from a message only, so its cause is still unset and
            // initCause may be called once here.
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any throwable, checked or not, is rethrown as is without
         * being declared. The RuntimeException return type lets a caller write throw pass(e), so
         * the compiler treats that path as ending.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Cell 1 holds InvokeDispatch.v5suI, found with bootstrapType. Reflective failures are
     * converted through failure, and linkage errors are stored as they are.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(1);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                result = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    /**
     * (Lookup, String, MethodType, long, MethodHandle[]) returning CallSite; site passes its
     * arguments in this order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    /**
     * Serves as both the resolve call site's type and the lookup type for rememberChunk. site
     * requires the call site's target to match it exactly.
     */
    private static MethodType recordChunkPositionType() {
        Class<?>[] parameterTypes = {UUID.class, double.class, double.class};
        return MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Cell 2 holds MeltaNorMod.pilotBodyId, typed (UUID) Integer.
     */
    private static MethodHandle getRemoteEntityIdHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(2);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotBodyId", getRemoteEntityIdType()), null);
            } catch (ReflectiveOperationException error) {
                result = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType getRemoteEntityIdType() {
        Class<?>[] parameterTypes = {UUID.class};
        return MethodType.methodType(Integer.class, parameterTypes);
    }

    /**
     * Cell 3 holds MeltaNorMod.playerOfPilotBody, typed (int) UUID.
     */
    private static MethodHandle findPlayerByEntityIdHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(3);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(MeltaNorMod.class, "playerOfPilotBody", findPlayerByEntityIdType()), null);
            } catch (ReflectiveOperationException error) {
                result = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType findPlayerByEntityIdType() {
        Class<?>[] parameterTypes = {int.class};
        return MethodType.methodType(UUID.class, parameterTypes);
    }

    /**
     * Cell 4 holds MeltaNorMod.hasPilotBody, typed (UUID) boolean.
     */
    private static MethodHandle hasRemoteEntityIdHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(4);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasPilotBody", hasRemoteEntityIdType()), null);
            } catch (ReflectiveOperationException error) {
                result = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType hasRemoteEntityIdType() {
        Class<?>[] parameterTypes = {UUID.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    /**
     * Cell 5 holds MeltaNorMod.rememberChunk, typed (UUID, double, double) void.
     */
    private static MethodHandle recordChunkPositionHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(5);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(MeltaNorMod.class, "rememberChunk", recordChunkPositionType()), null);
            } catch (ReflectiveOperationException error) {
                result = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    // Calls through a call site bootstrapped by InvokeDispatch
    private static void invokeResolve(UUID key, double x, double z) {
        // Cell 0 caches the call site. The first call bootstraps it with the name resolve, the
        // shared type, a long constant and the four handles from cells 2 to 5. A LinkageError from
        // any of those steps, including one rethrown from an earlier failed cell, is stored here
        // permanently. Other Errors propagate and are not stored.
        CallSiteLinker result = CallSiteLinker.cells.get(0);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", 
                            recordChunkPositionType(), 1358504236890579705L, getRemoteEntityIdHandle(), findPlayerByEntityIdHandle(), hasRemoteEntityIdHandle(), recordChunkPositionHandle()), null);
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(0, null, error);
            }
        }
        // The declared parameters (UUID, double, double) fix the static types, so invokeExact sees
        // exactly the call site's type. Whatever the target throws reaches the caller unwrapped.
        try {
            ((CallSite) result.get()).getTarget().invokeExact(key, x, z);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    /**
     * (Entity, FlightController2) void is the type of the perform call site and also the lookup
     * type for the two-argument broadcastUpdate in cell 7.
     */
    private static MethodType broadcastUpdateType() {
        Class<?>[] parameterTypes = {Entity.class, FlightController2.class};
        return MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Cell 7 holds the two-argument EntityBroadcaster.broadcastUpdate.
     */
    private static MethodHandle broadcastUpdateHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(7);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(EntityBroadcaster.class, "broadcastUpdate", broadcastUpdateType()), null);
            } catch (ReflectiveOperationException error) {
                result = CallSiteLinker.keep(7, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(7, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    /**
     * Cell 8 holds EntityBroadcaster.broadcastEntity, typed (Entity) void.
     */
    private static MethodHandle broadcastEntityHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(8);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(EntityBroadcaster.class, "broadcastEntity", broadcastEntityType()), null);
            } catch (ReflectiveOperationException error) {
                result = CallSiteLinker.keep(8, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(8, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType broadcastEntityType() {
        Class<?>[] parameterTypes = {Entity.class};
        return MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Cell 9 holds the broadcastUpdate overload that takes an extra boolean.
     */
    private static MethodHandle broadcastUpdateWithFlagHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(9);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(EntityBroadcaster.class, "broadcastUpdate", broadcastUpdateWithFlagType()), null);
            } catch (ReflectiveOperationException error) {
                result = CallSiteLinker.keep(9, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(9, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType broadcastUpdateWithFlagType() {
        Class<?>[] parameterTypes = {Entity.class, FlightController2.class, boolean.class};
        return MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Cell 10 holds EntityBroadcaster.isWithinRange, typed (Vec3, Vec3, Vec3, double) boolean.
     */
    private static MethodHandle isWithinRangeHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(10);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(EntityBroadcaster.class, "isWithinRange", isWithinRangeType()), null);
            } catch (ReflectiveOperationException error) {
                result = CallSiteLinker.keep(10, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(10, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType isWithinRangeType() {
        Class<?>[] parameterTypes = {Vec3.class, Vec3.class, Vec3.class, double.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    // Calls through a call site bootstrapped by InvokeDispatch
    private static void invokePerform(Entity host, FlightController2 updater) {
        // Cell 6 caches the perform call site, built from the bootstrap with its own long constant
        // and the handles in cells 7 to 10. Failures are cached the same way as for resolve.
        CallSiteLinker result = CallSiteLinker.cells.get(6);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", 
                            broadcastUpdateType(), -1938495780449513704L, broadcastUpdateHandle(), broadcastEntityHandle(), broadcastUpdateWithFlagHandle(), isWithinRangeHandle()), null);
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(6, null, error);
            }
        }
        // handle passes a DroneEntity, but the parameters declared as Entity and FlightController2
        // make the invokeExact call type match (Entity, FlightController2) void exactly. Passing
        // the drone's own static type would fail the exact match.
        try {
            ((CallSite) result.get()).getTarget().invokeExact(host, updater);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }
}

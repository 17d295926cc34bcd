/*
 * Carries a drone control message: a player UUID, a flight mode index, a velocity, a target
 * position and the mode's speed and acceleration bounds. encode writes the fields in a fixed
 * order, and decode reads them back in that order through the private constructor. handle queues
 * work that looks up the local player's PhysicsBody and checks the mode index. It then passes each
 * target coordinate with the mode's bounds through selectX, selectY and selectZ, limits the
 * velocity's length, applies the results to the body and calls releaseDrone with the packet's
 * player id. Outside calls go through lazily linked call sites and method handles kept in
 * CallSiteCache's shared 22-slot array, one slot per helper, so the first stored link or link
 * error is reused by later calls.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class ControlPacket2 {
    private final UUID playerId;
    /**
     * Ordinal of the sender's FlightMode2; handle falls back to index 0 when it lies outside the
     * receiver's modes array.
     */
    private final byte modeIndex;
    /**
     * Raw velocity as sent; its length is limited only on receipt, in handle.
     */
    private final float velocityX, velocityY, velocityZ;
    private final float targetX, targetY, targetZ;
    /**
     * Copied from the mode at construction, so the receiver applies the sender's bounds through
     * setBounds rather than those of the mode it resolves.
     */
    private final float maxSpeed;
    private final float maxAccel;

    private static final float maxVelocity = 30.0f;

    /**
     * targets must hold at least three entries (indexes 0 to 2), else
     * ArrayIndexOutOfBoundsException. The ordinal is narrowed to a byte, so ordinal 128 is sent as
     * -128, which handle resets to mode 0.
     */
    public ControlPacket2(UUID playerId, FlightMode2 mode, Vector3f vector3f, float[] targets) {
        this.playerId = playerId;
        this.modeIndex = (byte) mode.ordinal();
        this.velocityX = vector3f.x();
        this.velocityY = vector3f.y();
        this.velocityZ = vector3f.z();
        this.targetX = targets[0];
        this.targetY = targets[1];
        this.targetZ = targets[2];
        this.maxSpeed = mode.maxSpeed();
        this.maxAccel = mode.maxAccel();
    }

    /**
     * Used by decode; it takes already-read values, so no mode lookup happens while reading.
     */
    private ControlPacket2(UUID playerId, byte modeIndex, float velocityX, float velocityY, float velocityZ,
            float targetX, float targetY, float targetZ, float maxSpeed, float maxAccel) {
        this.playerId = playerId;
        this.modeIndex = modeIndex;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.velocityZ = velocityZ;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.maxSpeed = maxSpeed;
        this.maxAccel = maxAccel;
    }

    /**
     * Writes one UUID, one byte and eight floats. The order must match decode's argument order
     * exactly, or every later field shifts on the receiving side.
     */
    public static void encode(ControlPacket2 packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.playerId);
        buf.writeByte(packet.modeIndex);
        buf.writeFloat(packet.velocityX);
        buf.writeFloat(packet.velocityY);
        buf.writeFloat(packet.velocityZ);
        buf.writeFloat(packet.targetX);
        buf.writeFloat(packet.targetY);
        buf.writeFloat(packet.targetZ);
        buf.writeFloat(packet.maxSpeed);
        buf.writeFloat(packet.maxAccel);
    }

    /**
     * Java evaluates constructor arguments left to right, so the reads consume the buffer in the
     * order encode wrote it: id, mode byte, velocity x/y/z, target x/y/z, max speed, max accel.
     */
    public static ControlPacket2 decode(FriendlyByteBuf buf) {
        return new ControlPacket2(buf.m_130259_(), buf.readByte(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    /**
     * The body update runs inside enqueueWork on whatever thread the context schedules it for, not
     * inline in this call.
     */
    public static void handle(ControlPacket2 packet, Supplier<NetworkEvent.Context> mc_supplier) {
        mc_supplier.get().enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // With the player field null there is nothing to steer, so the queued task ends
            // without touching any body.
            if (minecraft.f_91074_ == null) {
                return;
            }
            // The body is looked up by the local player's UUID, not by packet.playerId; the
            // packet's id is used only for releaseDrone.
            PhysicsBody body = resolveBody(minecraft.f_91074_.m_20148_());
            if (body == null) {
                return;
            }
            FlightMode2[] modes = resolveModes();
            byte modeIndex = packet.modeIndex;
            // Guards the array access: a negative byte, or one at or past modes.length, falls back
            // to mode 0; e.g. index 5 with 3 modes becomes 0.
            if (modeIndex < 0 || modeIndex >= modes.length) {
                modeIndex = 0;
            }
            FlightMode2 mode = modes[modeIndex];
            // Each axis goes through its own linked call site, with the chosen mode's minimum and
            // maximum for that axis as the other two arguments.
            float clampedX = selectX(packet.targetX, mode.minX(), mode.maxX());
            float clampedY = selectY(packet.targetY, mode.minY(), mode.maxY());
            float clampedZ = selectZ(packet.targetZ, mode.minZ(), mode.maxZ());
            float velocityX = packet.velocityX;
            float velocityY = packet.velocityY;
            float velocityZ = packet.velocityZ;
            // Euclidean length of the velocity; e.g. (3, 4, 0) gives 5.
            float speed = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY + velocityZ * velocityZ);
            // Scale the velocity down when its length exceeds the limit
            if (speed > InvokeDispatch.decodeFloat(1171828595, 2795016889871081822L)) {
                // Every component is multiplied by the same factor, so the direction is kept and
                // only the length changes; e.g. a factor of 0.5 turns (6, 8, 0) into (3, 4, 0).
                float scale = InvokeDispatch.decodeFloat(1840589810, -7556390906557726197L) / speed;
                velocityX *= scale;
                velocityY *= scale;
                velocityZ *= scale;
            }
            // Collisions and the packet's speed and acceleration bounds are set on the body before
            // its velocity and direction are written.
            body.setCollisionsEnabled(true);
            body.setBounds(packet.maxSpeed, packet.maxAccel);
            body.setVelocityDirect(new Vector3f(velocityX, velocityY, velocityZ));
            body.setDirection(clampedX, clampedY, clampedZ);
            // Runs last, after the body has its new state, and uses the sender-supplied id rather
            // than the local player's.
            releaseDrone(packet.playerId);
        });
        // Set outside the queued task, so the packet counts as handled even if that task later
        // returns early or throws.
        mc_supplier.get().setPacketHandled(true);
    }

    /**
     * Bounds f to [min, max]; if min exceeds max the result is min, because Math.max is applied
     * last. A NaN f stays NaN through both calls.
     */
    private static float clamp(float f, float min, float max) {
        return Math.max(min, Math.min(f, max));
    }


// Caches linked call sites and method handles, or the error raised while linking them
private static final class CallSiteCache {
    /**
     * One slot per linked item, indexes 0 to 21, each filled once through compareAndSet and shared
     * by all threads; this class never resets a slot.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(22);

    final Object value;
    final LinkageError error;

    /**
     * Only one of the two fields carries meaning: value after a successful link, error after a
     * failed one.
     */
    CallSiteCache(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    /**
     * First writer wins: if another thread already filled the slot, this entry is dropped and the
     * stored one returned, so every caller sees the same link or the same error.
     */
    static CallSiteCache keep(int index, Object value, LinkageError error) {
        cells.compareAndSet(index, null, new CallSiteCache(value, error));
        return cells.get(index);
    }

    Object get() {
        // A cached link failure is rethrown on each later call, so a failed link is not retried.
        if (error != null) throw error;
        return value;
    }

    /**
     * parameters are laid out as lookup, name, MethodType, then extra values; parameters[2] must
     * be the expected MethodType, and the produced CallSite's target type must equal it exactly,
     * else WrongMethodTypeException. Errors pass through unchanged; any other Throwable is wrapped
     * in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... parameters) {
        try {
            Object made = bootstrap.invokeWithArguments(parameters);
            if (!(made instanceof CallSite)) throw new ClassCastException();
            if (!(((CallSite) made).getTarget().type().equals(parameters[2])))
                throw new WrongMethodTypeException();
            return made;
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
        }
    }

    /**
     * Requires a bootstrap taking at least two parameters with Lookup first, invokes it, then runs
     * the result through an identity handle of the class in parameters[2], which casts it to that
     * class.
     */
    static Object constant(MethodHandle bootstrap, Object... parameters) {
        try {
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) parameters[2])
                    .invoke(bootstrap.invokeWithArguments(parameters));
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
        }
    }

    /**
     * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as is.
     * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
     * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
     * IncompatibleClassChangeError, with the cause chained, or the exception itself when it has
     * none.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
        if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
        LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
        if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
        if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

    /**
     * Slot 0: links, through bootstrapHandle, a call site named dispatch of type
     * (UUID)PhysicsBody, handing the bootstrap a long and four MeltaNorMod handles, then invokes
     * the site's current target with the id.
     */
    private static PhysicsBody resolveBody(UUID playerId) {
        // A null slot means not yet linked; a non-null one holds either the call site or the
        // stored error.
        CallSiteCache linked = (CallSiteCache.cells.get(0));
        if (linked == null) {
            try {
                // The four handles are resolved while the arguments are built; if one of them
                // fails, its LinkageError is caught below and cached in slot 0 as well.
                linked = (CallSiteCache.keep(0, (CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        (String) "dispatch", (MethodType) uuidToBodyType(),
                        (long) -1049823962938275866L, (MethodHandle) getDroneStateHandle(), (MethodHandle) isBoundHandle(),
                        (MethodHandle) hasLinkedDroneHandle(), (MethodHandle) stopRemoteControlHandle())),
                        null));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(0, null, error));
            }
        }
        try {
            // invokeExact needs the exact call-site type, hence the PhysicsBody cast on the
            // result; anything the target throws is rethrown unchanged through pass.
            return (PhysicsBody) ((CallSite) linked.get()).getTarget().invokeExact(playerId);
        } catch (Throwable thrown) {
            throw (CallSiteCache.pass(thrown));
        }
    }

    /**
     * Slot 1: the static bootstrap method on InvokeDispatch, shared by each call site this class
     * links.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(1));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(1, (MethodHandles.lookup().findStatic(InvokeDispatch.class,
                        (String) "v5suI", (MethodType) bootstrapType())),
                        null));
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException from findStatic is converted by failure before
                // caching; a LinkageError raised while loading classes is cached as is.
                linked = (CallSiteCache.keep(1, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(1, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This list must match the bootstrap's declared parameters exactly, or findStatic fails
        // and slot 1 caches a NoSuchMethodError.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class };
        return (MethodType.methodType(CallSite.class, (Class<?>[]) parameters));
    }

    /**
     * Shared by the dispatch site in slot 0 and the getDroneState lookup in slot 2, so both agree
     * on (UUID)PhysicsBody.
     */
    private static MethodType uuidToBodyType() {
        Class<?>[] parameters = { UUID.class };
        return (MethodType.methodType(PhysicsBody.class, (Class<?>[]) parameters));
    }

    /**
     * Slots 2 to 5 resolve MeltaNorMod statics the same way; each requested type must match the
     * target's declared signature exactly, or the lookup fails and the error is cached.
     */
    private static MethodHandle getDroneStateHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(2));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(2, (MethodHandles.lookup().findStatic(MeltaNorMod.class,
                        (String) "getDroneState", (MethodType) uuidToBodyType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(2, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(2, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle isBoundHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(3));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(3, (MethodHandles.lookup().findStatic(MeltaNorMod.class,
                        (String) "isBound", (MethodType) uuidToBoolType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(3, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(3, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToBoolType() {
        Class<?>[] parameters = { UUID.class };
        return (MethodType.methodType(boolean.class, (Class<?>[]) parameters));
    }

    private static MethodHandle hasLinkedDroneHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(4));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(4, (MethodHandles.lookup().findStatic(MeltaNorMod.class,
                        (String) "hasLinkedDrone", (MethodType) uuidToBoolType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(4, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(4, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stopRemoteControlHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(5));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(5, (MethodHandles.lookup().findStatic(MeltaNorMod.class,
                        (String) "stopRemoteControl", (MethodType) playerBoolVoidType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(5, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(5, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerBoolVoidType() {
        // Unlike its neighbours, this handle takes a ServerPlayer and a boolean rather than a
        // UUID.
        Class<?>[] parameters = { ServerPlayer.class, boolean.class };
        return (MethodType.methodType(void.class, (Class<?>[]) parameters));
    }

    /**
     * Slot 6: call site named resolve of type ()FlightMode2[], given FlightMode2's values, valueOf
     * and fromDamage handles; handle indexes its result with the packet's mode byte.
     */
    private static FlightMode2[] resolveModes() {
        CallSiteCache linked = (CallSiteCache.cells.get(6));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(6, (CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        (String) "resolve", (MethodType) noArgsToFlightArrayType(),
                        (long) -1298331215757965165L, (MethodHandle) valuesHandle(), (MethodHandle) valueOfHandle(),
                        (MethodHandle) fromDamageHandle())),
                        null));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(6, null, error));
            }
        }
        try {
            return (FlightMode2[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw (CallSiteCache.pass(thrown));
        }
    }

    private static MethodType noArgsToFlightArrayType() {
        Class<?>[] parameters = {};
        return (MethodType.methodType(FlightMode2[].class, (Class<?>[]) parameters));
    }

    /**
     * Slots 7 to 9 hold the FlightMode2 static handles passed to the resolve site.
     */
    private static MethodHandle valuesHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(7));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(7, (MethodHandles.lookup().findStatic(FlightMode2.class,
                        (String) "values", (MethodType) noArgsToFlightArrayType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(7, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(7, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle valueOfHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(8));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(8, (MethodHandles.lookup().findStatic(FlightMode2.class,
                        (String) "valueOf", (MethodType) stringToFlightModeType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(8, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(8, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringToFlightModeType() {
        Class<?>[] parameters = { String.class };
        return (MethodType.methodType(FlightMode2.class, (Class<?>[]) parameters));
    }

    private static MethodHandle fromDamageHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(9));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(9, (MethodHandles.lookup().findStatic(FlightMode2.class,
                        (String) "fromDamage", (MethodType) flightModeFactoryType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(9, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(9, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType flightModeFactoryType() {
        // Must match fromDamage's declared parameters exactly for findStatic to succeed.
        Class<?>[] parameters = { DamageSource.class, float.class, float.class, boolean.class };
        return (MethodType.methodType(FlightMode2.class, (Class<?>[]) parameters));
    }

    /**
     * Slot 10: call site named invoke of type (float, float, float)float, given handles to clamp,
     * handle, decode and encode. selectY and selectZ use slots 15 and 16 with the same four
     * handles in other orders and other long values, so each axis has its own link.
     */
    private static float selectX(float p0, float p1, float p2) {
        CallSiteCache linked = (CallSiteCache.cells.get(10));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(10, (CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        (String) "invoke", (MethodType) floatTripleToFloatType(),
                        (long) -2476648998960485760L, (MethodHandle) clampHandle(), (MethodHandle) handleHandle(),
                        (MethodHandle) decodeHandle(), (MethodHandle) encodeHandle())),
                        null));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(10, null, error));
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw (CallSiteCache.pass(thrown));
        }
    }

    private static MethodType floatTripleToFloatType() {
        Class<?>[] parameters = { float.class, float.class, float.class };
        return (MethodType.methodType(float.class, (Class<?>[]) parameters));
    }

    /**
     * Slots 11 to 14 point at this class's own statics; lookup() here is the class's own lookup,
     * so it can reach the private clamp.
     */
    private static MethodHandle clampHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(11));
        if (linked == null) {
            try {
                linked = (CallSiteCache
                        .keep(11,
                                (MethodHandles.lookup().findStatic(ControlPacket2.class, (String) "clamp",
                                        (MethodType) floatTripleToFloatType())),
                                null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(11, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(11, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle handleHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(12));
        if (linked == null) {
            try {
                linked = (CallSiteCache
                        .keep(12,
                                (MethodHandles.lookup().findStatic(ControlPacket2.class, (String) "handle",
                                        (MethodType) handleSignatureType())),
                                null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(12, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(12, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType handleSignatureType() {
        // Raw Supplier.class is used because generic type arguments are erased in method types.
        Class<?>[] parameters = { ControlPacket2.class, Supplier.class };
        return (MethodType.methodType(void.class, (Class<?>[]) parameters));
    }

    private static MethodHandle decodeHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(13));
        if (linked == null) {
            try {
                linked = (CallSiteCache
                        .keep(13,
                                (MethodHandles.lookup().findStatic(ControlPacket2.class, (String) "decode",
                                        (MethodType) decodeSignatureType())),
                                null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(13, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(13, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decodeSignatureType() {
        Class<?>[] parameters = { FriendlyByteBuf.class };
        return (MethodType.methodType(ControlPacket2.class, (Class<?>[]) parameters));
    }

    private static MethodHandle encodeHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(14));
        if (linked == null) {
            try {
                linked = (CallSiteCache
                        .keep(14,
                                (MethodHandles.lookup().findStatic(ControlPacket2.class, (String) "encode",
                                        (MethodType) encodeSignatureType())),
                                null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(14, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(14, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType encodeSignatureType() {
        Class<?>[] parameters = { ControlPacket2.class, FriendlyByteBuf.class };
        return (MethodType.methodType(void.class, (Class<?>[]) parameters));
    }

    private static float selectY(float p0, float p1, float p2) {
        CallSiteCache linked = (CallSiteCache.cells.get(15));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(15, (CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        (String) "dispatch", (MethodType) floatTripleToFloatType(),
                        (long) 7622329259006204994L, (MethodHandle) decodeHandle(), (MethodHandle) encodeHandle(),
                        (MethodHandle) handleHandle(), (MethodHandle) clampHandle())),
                        null));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(15, null, error));
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw (CallSiteCache.pass(thrown));
        }
    }

    private static float selectZ(float p0, float p1, float p2) {
        CallSiteCache linked = (CallSiteCache.cells.get(16));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(16, (CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        (String) "dispatch", (MethodType) floatTripleToFloatType(),
                        (long) -6747180655066750336L, (MethodHandle) encodeHandle(), (MethodHandle) clampHandle(),
                        (MethodHandle) handleHandle(), (MethodHandle) decodeHandle())),
                        null));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(16, null, error));
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw (CallSiteCache.pass(thrown));
        }
    }

    /**
     * Slot 17: call site named perform of type (UUID)void, given four DroneLinkRegistry handles;
     * it is invoked for its side effects and returns nothing.
     */
    private static void releaseDrone(UUID p0) {
        CallSiteCache linked = (CallSiteCache.cells.get(17));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(17, (CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        (String) "perform", (MethodType) uuidVoidType(),
                        (long) -5666610206808345656L, (MethodHandle) forgetHandle(), (MethodHandle) resolveStatusHandle(),
                        (MethodHandle) markArmedHandle(), (MethodHandle) isUnavailableHandle())),
                        null));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(17, null, error));
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw (CallSiteCache.pass(thrown));
        }
    }

    private static MethodType uuidVoidType() {
        Class<?>[] parameters = { UUID.class };
        return (MethodType.methodType(void.class, (Class<?>[]) parameters));
    }

    private static MethodHandle forgetHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(18));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(18, (MethodHandles.lookup().findStatic(DroneLinkRegistry.class,
                        (String) "forget", (MethodType) uuidVoidType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(18, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(18, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle resolveStatusHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(19));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(19, (MethodHandles.lookup().findStatic(DroneLinkRegistry.class,
                        (String) "resolveStatus", (MethodType) playerStatusType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(19, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(19, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The resolveStatus handle takes a Player rather than a UUID, unlike the other registry
     * handles.
     */
    private static MethodType playerStatusType() {
        Class<?>[] parameters = { Player.class };
        return (MethodType.methodType(DroneLinkRegistry.LinkStatus.class, (Class<?>[]) parameters));
    }

    private static MethodHandle markArmedHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(20));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(20, (MethodHandles.lookup().findStatic(DroneLinkRegistry.class,
                        (String) "markArmed", (MethodType) uuidVoidType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(20, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(20, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle isUnavailableHandle() {
        CallSiteCache linked = (CallSiteCache.cells.get(21));
        if (linked == null) {
            try {
                linked = (CallSiteCache.keep(21, (MethodHandles.lookup().findStatic(DroneLinkRegistry.class,
                        (String) "isUnavailable", (MethodType) uuidToBoolType())),
                        null));
            } catch (ReflectiveOperationException error) {
                linked = (CallSiteCache.keep(21, null, CallSiteCache.failure(error)));
            } catch (LinkageError error) {
                linked = (CallSiteCache.keep(21, null, error));
            }
        }
        return (MethodHandle) linked.get();
    }
}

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
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class ControlPacket {
    private final UUID droneId;
    private final float directionX, directionY, directionZ;
    private final float speedMultiplier;
    private final float pitch;
    private final float yaw;
    
    private static final float MAX_SPEED = 15.0f;
    private static final float MAX_RANGE = 600.0f;
    
    public ControlPacket(UUID droneId, Vector3f direction, float speedMultiplier, float pitch, float yaw) {
        this.droneId = droneId;
        this.directionX = direction.x();
        this.directionY = direction.y();
        this.directionZ = direction.z();
        this.speedMultiplier = speedMultiplier;
        this.pitch = pitch;
        this.yaw = yaw;
    }
    
    public static void encode(ControlPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.droneId);
        buffer.writeFloat(packet.directionX);
        buffer.writeFloat(packet.directionY);
        buffer.writeFloat(packet.directionZ);
        buffer.writeFloat(packet.speedMultiplier);
        buffer.writeFloat(packet.pitch);
        buffer.writeFloat(packet.yaw);
    }
    
    public static ControlPacket decode(FriendlyByteBuf buffer) {
        return new ControlPacket(
            buffer.m_130259_(),
            new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()),
            buffer.readFloat(),
            buffer.readFloat(),
            buffer.readFloat()
        );
    }
    
    public static void handle(ControlPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null)
                return;
            UUID playerId = mc.f_91074_.m_20148_();
            
            PhysicsBody body = findBody(playerId);
            if (body == null)
                return;
            
            float dx = packet.directionX;
            float dy = packet.directionY;
            float dz = packet.directionZ;
            float distance = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance > InvokeDispatch.decodeFloat(-323636130, 4804119257349398498L)) {
                float scale = InvokeDispatch.decodeFloat(-1769683173, 661511813008827742L) / distance;
                dx *= scale;
                dy *= scale;
                dz *= scale;
            }
            
            float throttle = resolveAxis(packet.speedMultiplier, InvokeDispatch.decodeFloat(1924076357, 2403128154901801673L), InvokeDispatch.decodeFloat(581883486, -4387614584381950752L));
            float pitch = dispatchAxis(packet.pitch, InvokeDispatch.decodeFloat(562372642, -5938060907587271609L), InvokeDispatch.decodeFloat(617045952, 1736162589710444719L));
            float yaw = invokeAxis(packet.yaw, InvokeDispatch.decodeFloat(-1121584052, -4383160194130305431L), InvokeDispatch.decodeFloat(1358733978, 7243117620367283829L));
            
            body.setVelocityDirect(new Vector3f(dx, dy, dz));
            body.setAngularVelocity(throttle, pitch, yaw);
        });
        context.get().setPacketHandled(true);
    }
    
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    // Looks up the player's drone body through a lazily bootstrapped call site.
    private static PhysicsBody findBody(UUID playerId) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", bodyType(), -4860531439263427675L,
                        uuidMapHandle(), uuidCheckHandle(), droneStateHandle(), playerActionHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (PhysicsBody) ((CallSite) linked.get()).getTarget().invokeExact(playerId);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class);
    }

    private static MethodType bodyType() {
        return MethodType.methodType(PhysicsBody.class, UUID.class);
    }

    private static MethodHandle uuidMapHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(MeltaNorMod.class, "linkedDrone", uuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidType() {
        return MethodType.methodType(UUID.class, UUID.class);
    }

    private static MethodHandle uuidCheckHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isManualControl", booleanUuidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType booleanUuidType() {
        return MethodType.methodType(Boolean.TYPE, UUID.class);
    }

    private static MethodHandle droneStateHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState", bodyType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle playerActionHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", playerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerType() {
        return MethodType.methodType(Void.TYPE, Player.class);
    }

    private static float resolveAxis(float value, float min, float max) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", floatMathType(), -1270454748816547148L,
                        encodeHandle(), clampHandle(), handleHandle(), decodeHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType floatMathType() {
        return MethodType.methodType(Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
    }

    private static MethodHandle encodeHandle() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(ControlPacket.class, "encode", encodeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType encodeType() {
        return MethodType.methodType(Void.TYPE, ControlPacket.class, FriendlyByteBuf.class);
    }

    private static MethodHandle clampHandle() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, MethodHandles.lookup().findStatic(ControlPacket.class, "clamp", floatMathType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(8, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle handleHandle() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, MethodHandles.lookup().findStatic(ControlPacket.class, "handle", handleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType handleType() {
        return MethodType.methodType(Void.TYPE, ControlPacket.class, Supplier.class);
    }

    private static MethodHandle decodeHandle() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, MethodHandles.lookup().findStatic(ControlPacket.class, "decode", decodeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(10, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decodeType() {
        return MethodType.methodType(ControlPacket.class, FriendlyByteBuf.class);
    }

    private static float dispatchAxis(float value, float min, float max) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatMathType(), -824808844925897194L,
                        handleHandle(), decodeHandle(), encodeHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static float invokeAxis(float value, float min, float max) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatMathType(), -2001418075745558655L,
                        handleHandle(), clampHandle(), decodeHandle(), encodeHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // One cached result (or linkage failure) per slot; the first stored value wins.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle child, Object... args) {
            try {
                Object result = child.invokeWithArguments(args);
                if (!(result instanceof CallSite callSite))
                    throw new ClassCastException();
                if (!callSite.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle child, Object... args) {
            try {
                MethodType type = child.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(child.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError cause)
                return cause;

            LinkageError result = null;
            if (exception instanceof IllegalAccessException)
                result = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                result = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                result = new NoSuchFieldError(exception.getMessage());

            if (result == null)
                result = new IncompatibleClassChangeError(exception.getMessage());
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

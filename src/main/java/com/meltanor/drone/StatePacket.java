/*
 * Carries a position plus a flag, two byte values, a float and a label across a Forge network
 * channel and, on the client, passes them all to playSound on the ExplosionSoundManager instance.
 * The wire layout is fixed: three doubles, a boolean, two bytes, a float, then the label, so
 * encode and decode must change together. The manager is reached through resolveSoundManager,
 * which links a call site once via a bootstrap method on InvokeDispatch, given a handle to
 * ExplosionSoundManager.getInstance. The site, the bootstrap handle and that handle live in three
 * atomic cells shared by every StatePacket, and a linkage failure stays cached and is rethrown
 * each time.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class StatePacket {

    private final Vec3 position;

    private final boolean flag;
    private final byte mode;
    private final byte level;
    private final float strength;
    private final String label;

    public StatePacket(Vec3 position, boolean flag, byte mode, byte level, float strength, String label) {
        this.position = position;
        this.flag = flag;
        this.mode = mode;
        this.level = level;
        this.strength = strength;
        // A null label is stored as the empty string, so encode never writes null.
        this.label = label == null ? "" : label;
    }

    /**
     * The fixed part is 31 bytes: 3 × 8 for the coordinates, 1 for the boolean, 1 each for mode
     * and level and 4 for the float; the label follows.
     */
    public static void encode(StatePacket pkt, FriendlyByteBuf buf) {
        buf.writeDouble(pkt.position.f_82479_);
        buf.writeDouble(pkt.position.f_82480_);
        buf.writeDouble(pkt.position.f_82481_);
        buf.writeBoolean(pkt.flag);
        // writeByte takes an int and keeps only the low 8 bits, so a byte field widens and narrows
        // back without loss.
        buf.writeByte(pkt.mode);
        buf.writeByte(pkt.level);
        buf.writeFloat(pkt.strength);
        buf.m_130070_(pkt.label);
    }

    public static StatePacket decode(FriendlyByteBuf buf) {
        // The reads must follow encode's order exactly; swapping any two would shift every later
        // field.
        Vec3 pos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        boolean flag = buf.readBoolean();
        // readByte returns a signed byte, so a mode written as -1 reads back as -1.
        byte mode = buf.readByte();
        byte level = buf.readByte();
        float strength = buf.readFloat();
        String label = buf.m_130277_();
        return new StatePacket(pos, flag, mode, level, strength, label);
    }

    public static void handle(StatePacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        // The work is queued to run on the game thread, not the network thread, and the captured
        // packet's fields are read only when the task runs.
        ctxSupplier.get().enqueueWork(() -> {
            // Runs only on the client distribution; the nested lambda keeps the manager call from
            // being loaded on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    resolveSoundManager().playSound(pkt.position, pkt.flag, pkt.mode, pkt.level, pkt.strength, pkt.label)
            );
        });
        // Marks the packet handled at once, before the queued task runs.
        ctxSupplier.get().setPacketHandled(true);
    }

    // Links the call site once through the bootstrap handle and caches it (or the linkage error).
    private static ExplosionSoundManager resolveSoundManager() {
        // Cell 0 holds the linked call site; while it is null, several threads may link at once,
        // and keep keeps the first result.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Arguments after the bootstrap handle follow bootstrapType: the lookup, a name,
                // the expected no-argument type returning ExplosionSoundManager, a long constant
                // and the getInstance handle.
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                        getInstanceType(), -5461965966699280863L, getInstanceHandle());
                linked = Linkage.keep(0, site, null);
            } catch (LinkageError error) {
                // The error is cached, so every later packet rethrows it without trying to link
                // again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact type match, which site has already checked against
            // getInstanceType.
            return (ExplosionSoundManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // pass rethrows the Throwable unchanged even if it is checked.
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup succeeds only if InvokeDispatch declares a static method with this
                // name and exactly the bootstrapType signature.
                MethodHandle h = MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
                linked = Linkage.keep(1, h, null);
            } catch (ReflectiveOperationException roe) {
                // Reflection exceptions are mapped to a matching LinkageError, the only error type
                // a cell stores.
                linked = Linkage.keep(1, null, Linkage.failure(roe));
            } catch (LinkageError le) {
                linked = Linkage.keep(1, null, le);
            }
        }
        // get throws the cached error if linking failed.
        return (MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] p = { MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.Long.TYPE, MethodHandle[].class };
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, p);
    }

    private static java.lang.invoke.MethodType getInstanceType() {
        java.lang.Class<?>[] p = {  };
        return java.lang.invoke.MethodType.methodType(com.meltanor.drone.ExplosionSoundManager.class, p);
    }

    private static MethodHandle getInstanceHandle() {
        // Cell 2 caches the getInstance handle, so it is looked up only while the cell is empty.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle h = MethodHandles.lookup().findStatic(com.meltanor.drone.ExplosionSoundManager.class, "getInstance", getInstanceType());
                linked = Linkage.keep(2, h, null);
            } catch (ReflectiveOperationException roe) {
                linked = Linkage.keep(2, null, Linkage.failure(roe));
            } catch (LinkageError le) {
                linked = Linkage.keep(2, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Holds each lazily linked handle or call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Three slots: 0 for the call site, 1 for the bootstrap handle, 2 for the getInstance
         * handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<StatePacket.Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<StatePacket.Linkage>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static StatePacket.Linkage keep(int index, Object value, LinkageError error) {
            StatePacket.Linkage wrapped = new StatePacket.Linkage(value, error);
            // compareAndSet only fills an empty slot, so a losing thread's wrapper is discarded
            // and it returns the winner's.
            cells.compareAndSet(index, null, wrapped);
            return cells.get(index);
        }

        Object get() {
            // The callers here pass either a value or an error, never both.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite cs)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the caller expects; any other target type would break
                // the invokeExact call.
                if (!cs.getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reason) {
            // A LinkageError already wrapped by reflection is returned as is.
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            // The default is IncompatibleClassChangeError, and the checks below pick a closer
            // type; an IllegalAccessException, for example, becomes an IllegalAccessError with the
            // same message.
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            // The cause is the reflection exception's own cause if it has one, else the reflection
            // exception itself.
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so t is thrown unchanged while the compiler treats it as T; the
         * RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}

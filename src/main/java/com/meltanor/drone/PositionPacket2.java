/*
 * Carries a position and a text string across a Forge network channel and, on the client, hands
 * both to playAmbience on the ExplosionSoundManager instance. encode and decode must stay in step:
 * three doubles for the vector, then the string. The manager is not fetched directly.
 * resolveSoundManager links a call site through a bootstrap method on InvokeDispatch, passing it a
 * handle to ExplosionSoundManager.getInstance. The site, the bootstrap handle and that handle are
 * cached in three atomic cells shared by every packet, and a linkage failure is cached too and
 * rethrown on each later call.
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

public class PositionPacket2 {

    private final Vec3 position;
    private final String text;

    public PositionPacket2(Vec3 position, String text) {
        this.position = position;
        // A null text is stored as the empty string, so encode always has a string to write.
        this.text = text == null ? "" : text;
    }

    /**
     * Writes 24 bytes of coordinates (three 8-byte doubles, in the order decode passes them to the
     * Vec3 constructor) followed by the text; any change here must be mirrored in decode.
     */
    public static void encode(PositionPacket2 pkt, FriendlyByteBuf buf) {
        buf.writeDouble(pkt.position.f_82479_);
        buf.writeDouble(pkt.position.f_82480_);
        buf.writeDouble(pkt.position.f_82481_);
        buf.m_130070_(pkt.text);
    }

    public static PositionPacket2 decode(FriendlyByteBuf buf) {
        // Java evaluates the three readDouble calls left to right, so the first double written
        // becomes the first constructor argument.
        Vec3 pos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        String text = buf.m_130277_();
        return new PositionPacket2(pos, text);
    }

    public static void handle(PositionPacket2 pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        // The work is queued to run on the game thread rather than on the network thread; the
        // lambda captures the packet, so its fields are read when the task runs.
        ctxSupplier.get().enqueueWork(() -> {
            // Runs only on the client distribution; the supplier-of-runnable shape keeps the
            // sound-manager call from being loaded on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    resolveSoundManager().playAmbience(pkt.position, pkt.text)
            );
        });
        // Marks the packet handled at once, before the queued work has run.
        ctxSupplier.get().setPacketHandled(true);
    }

    // Links the call site once through the bootstrap handle and caches it (or the linkage error).
    private static ExplosionSoundManager resolveSoundManager() {
        // Cell 0 holds the linked call site; null means it is not linked yet, so two threads may
        // both link and keep decides which result stays.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // After the bootstrap handle come the arguments bootstrapType lists: the lookup, a
                // name, the expected type (no arguments, returns ExplosionSoundManager), a long
                // constant and the getInstance handle.
                Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        getInstanceType(), 2450274847773476615L, getInstanceHandle());
                linked = Linkage.keep(0, site, null);
            } catch (LinkageError error) {
                // A failure is stored like a success, so every later call rethrows this same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to match exactly; site has already checked it
            // equals getInstanceType.
            return (ExplosionSoundManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // pass rethrows any Throwable unchanged, checked or not; the throw keyword is only
            // there for the compiler.
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic succeeds only if InvokeDispatch has a static method of this name with
                // exactly the signature from bootstrapType.
                MethodHandle h = MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
                linked = Linkage.keep(1, h, null);
            } catch (ReflectiveOperationException roe) {
                // Reflection exceptions are turned into the matching LinkageError, because a cell
                // stores only that error type.
                linked = Linkage.keep(1, null, Linkage.failure(roe));
            } catch (LinkageError le) {
                linked = Linkage.keep(1, null, le);
            }
        }
        // get throws the cached error if the lookup failed.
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
        // Cell 2 caches the getInstance handle, so later calls skip the lookup.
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
        static final java.util.concurrent.atomic.AtomicReferenceArray<PositionPacket2.Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<PositionPacket2.Linkage>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static PositionPacket2.Linkage keep(int index, Object value, LinkageError error) {
            PositionPacket2.Linkage wrapped = new PositionPacket2.Linkage(value, error);
            // The first stored value wins: if another thread filled the slot first, this wrapper
            // is dropped and the stored one is returned, so all callers see one result.
            cells.compareAndSet(index, null, wrapped);
            return cells.get(index);
        }

        Object get() {
            // The callers in this class set either a value or an error, never both.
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
                // args[2] is the expected MethodType passed by resolveSoundManager.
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
            // A LinkageError already wrapped by reflection is reused as is.
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            // The default is IncompatibleClassChangeError and the checks below pick a closer type;
            // for example, a NoSuchMethodException from findStatic becomes a NoSuchMethodError
            // with the same message.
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

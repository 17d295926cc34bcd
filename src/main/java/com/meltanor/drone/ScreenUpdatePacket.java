/*
 * Network message that moves a ResourceLocation and two ints to the client and hands them to
 * ChunkData.applyUpdate on the main thread. Each packet fetches the ChunkData instance through a
 * call site that InvokeDispatch.v5suI builds around ChunkData.getInstance. The site, the bootstrap
 * handle and the getInstance handle are each linked on first need into one of three
 * CallSiteLinkage.cells slots, where a linkage failure is kept and rethrown.
 */
package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries a location and two values to the client, where they are passed to ChunkData.
 */
public class ScreenUpdatePacket {

    private final ResourceLocation location;
    /**
     * index and count are sent as they are and are interpreted only by applyUpdate.
     */
    private final int index;
    private final int count;

    public ScreenUpdatePacket(ResourceLocation location, int index, int count) {
        this.location = location;
        this.index = index;
        this.count = count;
    }

    public static void encode(ScreenUpdatePacket pkt, FriendlyByteBuf buf) {
        // The field order here, location then index then count, is the order decode reads them
        // back; reordering one side garbles the other.
        buf.m_130085_(pkt.location);
        buf.m_130130_(pkt.index);
        buf.m_130130_(pkt.count);
    }

    public static ScreenUpdatePacket decode(FriendlyByteBuf buf) {
        return new ScreenUpdatePacket(
            buf.m_130281_(),
            buf.m_130242_(),
            buf.m_130242_()
        );
    }

    public static void handle(ScreenUpdatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The outer lambda runs on the main thread, and the nested supplier limits the ChunkData
        // call to the client side, so a server that receives this packet does nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT, () -> () -> resolveChunkData().applyUpdate(pkt.location, pkt.index, pkt.count)
        ));
        ctx.get().setPacketHandled(true);
    }

    // Links the call site through the bootstrap on first use, then invokes its target.
    private static ChunkData resolveChunkData() {
        // Slot 0 caches the call site, so later packets skip the bootstrap and only invoke the
        // cached target.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments reach v5suI as the lookup, the name dispatch, a ()ChunkData type,
                // a long constant and the single getInstance handle. site then checks that the
                // target type equals that ()ChunkData type.
                linked = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "dispatch",
                        chunkDataType(),
                        -8231370885736532803L,
                        chunkDataHandle()),
                    null);
            } catch (LinkageError e) {
                // Caching the LinkageError makes every later packet fail with the same error
                // instead of linking again.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // The cast to ChunkData and the empty argument list make the call shape ()ChunkData,
            // exactly what invokeExact demands.
            return (ChunkData) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // Whatever getInstance throws propagates unwrapped through pass.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // If v5suI lacks the five-parameter bootstrap shape, findStatic throws
                // NoSuchMethodException, and failure turns it into a cached NoSuchMethodError.
                linked = CallSiteLinkage.keep(1,
                    java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()),
                    null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[5];
        types[0] = java.lang.invoke.MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = java.lang.invoke.MethodType.class;
        types[3] = long.class;
        types[4] = java.lang.invoke.MethodHandle[].class;
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, types);
    }

    private static java.lang.invoke.MethodType chunkDataType() {
        Class<?>[] types = new Class<?>[0];
        return java.lang.invoke.MethodType.methodType(ChunkData.class, types);
    }

    private static java.lang.invoke.MethodHandle chunkDataHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // getInstance must be a static no-argument method returning ChunkData, the same
                // shape as the call site.
                linked = CallSiteLinkage.keep(2,
                    java.lang.invoke.MethodHandles.lookup().findStatic(ChunkData.class, "getInstance", chunkDataType()),
                    null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /** Per-cell cache of a lazily linked value or the linkage error it failed with. */
    private static final class CallSiteLinkage {
        /**
         * Three slots: 0 holds the call site, 1 the bootstrap and 2 the getInstance handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first value placed in a slot survives; a losing thread's result is dropped
            // and the stored one is returned.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Reading a failed slot rethrows its error rather than returning null.
         */
        Object get() { if (error != null) throw error; return value; }

        static Object site(java.lang.invoke.MethodHandle factory, Object... args) {
            try {
                Object wrapped = factory.invokeWithArguments(args);
                // Both checks throw inside the try, so a wrong result comes out as
                // BootstrapMethodError.
                if (!(wrapped instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) wrapped).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return wrapped;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Maps a reflection exception to the LinkageError the cell stores:
            // IllegalAccessException gives IllegalAccessError, NoSuchFieldException gives
            // NoSuchFieldError, and anything unmatched gives IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof java.lang.NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * The unchecked cast to a type variable is erased, so t is thrown as it is while the
         * compiler sees a RuntimeException.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}

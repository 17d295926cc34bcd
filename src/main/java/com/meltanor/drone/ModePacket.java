/*
 * Server-bound packet carrying one int mode, which handle turns into a boolean for dispatchStop on
 * the main thread. dispatchStop calls through a call site that InvokeDispatch.v5suI builds from
 * four MeltaNorMod handles. Every handle and the site itself are linked lazily into slots of
 * CallSiteLinkage.cells, so each result is stored once and a linkage failure is cached and
 * rethrown.
 */
package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ModePacket {

    /**
     * Only zero versus nonzero matters downstream: 0 becomes false, while 1 and -5 both become
     * true.
     */
    private final int mode;

    public ModePacket(int mode) {
        this.mode = mode;
    }

    public static void encode(ModePacket pkt, FriendlyByteBuf buf) {
        // Written with m_130130_ and read back by m_130242_ in decode, so the two calls must stay
        // paired in kind and order.
        buf.m_130130_(pkt.mode);
    }

    public static ModePacket decode(FriendlyByteBuf buf) {
        return new ModePacket(buf.m_130242_());
    }

    public static void handle(ModePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the body to the main game thread instead of running it on the network
        // thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // getSender is null when no server player sent the packet, and then nothing is
            // dispatched.
            if (sender == null) return;
            dispatchStop(sender, pkt.mode != 0);
        });
        ctx.get().setPacketHandled(true);
    }

    // Links the call site through the bootstrap on first use, then invokes its target.
    private static void dispatchStop(ServerPlayer player, boolean mode) {
        // Slot 0 holds the linked call site, or the error that linking failed with; get rethrows a
        // stored error on this call and on every later one.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site calls the bootstrap with the lookup, the name, the type, the long constant
                // and the four handles, in that order. Because args[2] is stopType, the returned
                // site must have type (ServerPlayer, boolean)void.
                linked = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "resolve",
                        stopType(),
                        -1872918032437811079L,
                        stopHandle(),
                        removeHandle(),
                        hasLinkedHandle(),
                        stopByIdHandle()),
                    null);
            } catch (LinkageError e) {
                // Only a LinkageError is cached here, and BootstrapMethodError from site is one;
                // any other Error escapes uncached, and linking is tried again on the next packet.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        // invokeExact needs the static call shape to match the site type exactly, (ServerPlayer,
        // boolean) returning void, which the statement form gives.
        try {
            ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(player, mode);
        } catch (Throwable t) {
            // pass rethrows t unchanged, checked or not, because its cast is erased; the throw
            // keyword only satisfies the compiler, since pass never returns.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to InvokeDispatch.v5suI, which serves as the bootstrap that
        // slot 0 uses.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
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
        // The bootstrap shape is (Lookup, String, MethodType, long, MethodHandle[]) returning
        // CallSite, and findStatic fails if v5suI is declared differently.
        Class<?>[] types = new Class<?>[5];
        types[0] = java.lang.invoke.MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = java.lang.invoke.MethodType.class;
        types[3] = long.class;
        types[4] = java.lang.invoke.MethodHandle[].class;
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, types);
    }

    private static java.lang.invoke.MethodType stopType() {
        Class<?>[] types = new Class<?>[2];
        types[0] = ServerPlayer.class;
        types[1] = boolean.class;
        return java.lang.invoke.MethodType.methodType(Void.TYPE, types);
    }

    private static java.lang.invoke.MethodHandle stopHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                    java.lang.invoke.MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControl", stopType()),
                    null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodHandle removeHandle() {
        // Slots 3 and 4 both use uuidToBoolType, so removePendingRemoval and hasLinkedDrone must
        // each take a UUID and return a primitive boolean.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                    java.lang.invoke.MethodHandles.lookup().findStatic(MeltaNorMod.class, "removePendingRemoval", uuidToBoolType()),
                    null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType uuidToBoolType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = java.util.UUID.class;
        return java.lang.invoke.MethodType.methodType(Boolean.TYPE, params);
    }

    private static java.lang.invoke.MethodHandle hasLinkedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                    java.lang.invoke.MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasLinkedDrone", uuidToBoolType()),
                    null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodHandle stopByIdHandle() {
        // Slot 5, the last of six, resolves stopRemoteControlOfBody with an (int)void shape.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                    java.lang.invoke.MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControlOfBody", intToVoidType()),
                    null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType intToVoidType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = int.class;
        return java.lang.invoke.MethodType.methodType(Void.TYPE, params);
    }

    /** Per-cell cache of a lazily linked value or the linkage error it failed with. */
    private static final class CallSiteLinkage {
        /**
         * Six slots, one for each index from 0 to 5 used above; each slot is written at most once.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first result to arrive wins; a thread that lost
            // the race gets the stored winner back, not its own value.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on every read, so a broken link fails the same way each
         * time.
         */
        Object get() { if (error != null) throw error; return value; }

        static Object site(java.lang.invoke.MethodHandle factory, Object... args) {
            try {
                Object wrapped = factory.invokeWithArguments(args);
                // A non-CallSite result or a mismatched target type is thrown inside the try, so
                // it leaves wrapped as BootstrapMethodError, like any other Throwable that is not
                // an Error.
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
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // class picks the error: NoSuchMethodException becomes NoSuchMethodError, and anything
            // unmatched becomes IncompatibleClassChangeError. The new error's cause is the
            // original cause, or the exception itself when it has none.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof java.lang.NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * T is inferred as RuntimeException at the call sites, so callers need no throws clause
         * for checked throwables.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}

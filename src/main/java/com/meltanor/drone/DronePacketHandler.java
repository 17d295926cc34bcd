/*
 * Defines a network message with no payload whose handler runs a revive step for the player who
 * sent it. encode writes nothing and decode builds a fresh instance, so the message carries only
 * its type. handle queues work that reads the sender and passes it to applyRevive. applyRevive
 * builds a call site through InvokeDispatch.v5suI with handles to three ChestRevive methods, and
 * each resolved item, or its failure, is cached by index in the nested LinkageSupport table.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

public class DronePacketHandler {
    
    /**
     * decode reads nothing back, so encode and decode must stay in step if data is ever added.
     */
    public static void encode(DronePacketHandler packet, FriendlyByteBuf buf) {
        // No data needed
    }
    
    public static DronePacketHandler decode(FriendlyByteBuf buf) {
        return new DronePacketHandler();
    }
    
    /**
     * enqueueWork defers the revive to the main thread, while setPacketHandled(true) runs at once
     * on the calling thread. getSender gives a player only for messages arriving at the server,
     * and the boolean from applyRevive is discarded.
     */
    public static void handle(DronePacketHandler packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> {
            ServerPlayer player = contextSupplier.get().getSender();
            applyRevive(player);
        });
        contextSupplier.get().setPacketHandled(true);
    }

    /**
     * Cell 0 holds the call site named "apply" of type (ServerPlayer) returning boolean. The
     * player is its only argument, and the boolean cast on invokeExact is needed for an exact type
     * match. A LinkageError from building the site is stored, so later messages fail with that
     * same error.
     */
    private static boolean applyRevive(ServerPlayer player) {
        LinkageSupport cached = LinkageSupport.cells.get(0);
        if (cached == null) {
            try {
                // The ChestRevive handles reach the bootstrap in the order reducedDamage,
                // tryRevive, triggerRevive, after the lookup, name, type and long.
                cached = LinkageSupport.keep(0, LinkageSupport.site(findInvokeDispatch(), MethodHandles.lookup(), "apply", serverPlayerBooleanType(), 679889388805372205L, findReducedDamage(), findTryRevive(), findTriggerRevive()), null);
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cached.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw LinkageSupport.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the same bootstrap method ClientEvents uses, but this class resolves and caches
     * it in its own table.
     */
    private static MethodHandle findInvokeDispatch() {
        LinkageSupport cached = LinkageSupport.cells.get(1);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", invokeDispatchType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(1, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType invokeDispatchType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Serves as both the call site type and the lookup type for triggerRevive, so both must stay
     * (ServerPlayer) returning boolean.
     */
    private static MethodType serverPlayerBooleanType() {
        Class<?>[] parameters = {ServerPlayer.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 2. reducedDamage must be static, take ServerPlayer, float and DamageSource, and return
     * float.
     */
    private static MethodHandle findReducedDamage() {
        LinkageSupport cached = LinkageSupport.cells.get(2);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(2, MethodHandles.lookup().findStatic(ChestRevive.class, "reducedDamage", reducedDamageType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(2, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(2, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType reducedDamageType() {
        Class<?>[] parameters = {ServerPlayer.class, float.class, DamageSource.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Cell 3. tryRevive is looked up with LivingEntity, not ServerPlayer, as its first parameter,
     * then a float, returning boolean.
     */
    private static MethodHandle findTryRevive() {
        LinkageSupport cached = LinkageSupport.cells.get(3);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(3, MethodHandles.lookup().findStatic(ChestRevive.class, "tryRevive", tryReviveType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(3, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(3, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType tryReviveType() {
        Class<?>[] parameters = {LivingEntity.class, float.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle findTriggerRevive() {
        LinkageSupport cached = LinkageSupport.cells.get(4);
        if (cached == null) {
            try {
                cached = LinkageSupport.keep(4, MethodHandles.lookup().findStatic(ChestRevive.class, "triggerRevive", serverPlayerBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageSupport.keep(4, null, LinkageSupport.failure(error));
            } catch (LinkageError error) {
                cached = LinkageSupport.keep(4, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    // Caches lazily resolved method handles and call sites, or the error that resolving them raised.
    private static final class LinkageSupport {
        /**
         * Five cells, indices 0 to 4, one per resolving method above, kept apart from the table in
         * ClientEvents.
         */
        static final AtomicReferenceArray<LinkageSupport> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        LinkageSupport(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first entry stored for an index wins, and a thread that loses the race receives that
         * entry.
         */
        static LinkageSupport keep(int which, Object value, LinkageError error) {
            cells.compareAndSet(which, null, new LinkageSupport(value, error));
            return cells.get(which);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Non-Error failures, including the two checks on the result, leave as
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective failures to the matching LinkageError, keeping the message and the
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchecked; callers write throw pass(...) so the branch ends.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Handled on the server, this packet asks to release the drone whose entity id it carries. handle
 * looks that id up in the sender's level and obtains a UUID for the sender from a call site linked
 * on first use. It goes on only if that UUID equals the packet's and the drone is not active, then
 * pauses and deactivates the drone and either detonates it or drops its item and discards it. The
 * call site and the four MeltaNorMod handles given to its bootstrap are each cached in a slot of
 * CallSiteCache and read from there afterwards.
 */
package com.meltanor.drone;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class ReleaseDroneMessage {
    private final UUID playerUuid;

    public ReleaseDroneMessage(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    /**
     * Only the one UUID goes on the wire, and decode reads exactly that.
     */
    public static void encode(ReleaseDroneMessage msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerUuid);
    }

    public static ReleaseDroneMessage decode(FriendlyByteBuf buf) {
        return new ReleaseDroneMessage(buf.m_130259_());
    }

    public static void handle(ReleaseDroneMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // getSender is null when the packet did not come from a connected player, and then
            // nothing is done.
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            // The packet's UUID is used with m_8791_ on the sender's level, and despite the
            // field's name the result must be a DroneEntity.
            Entity e = sender.m_284548_().m_8791_(msg.playerUuid);
            // A null result or any entity that is not a DroneEntity fails this test and ends the
            // work silently.
            if (e instanceof DroneEntity drone) {
                // dispatch takes the sender's UUID and returns the UUID the sender is allowed to
                // release; null or any other value stops the release, so the packet's UUID is
                // acted on only when it matches.
                UUID owner = dispatch(sender.m_20148_());
                if (owner == null || !owner.equals(msg.playerUuid)) return;
                // An active drone is left as it is.
                if (drone.isActive()) return;
                // The drone is paused and deactivated before either outcome, so both branches
                // start from a stopped drone.
                drone.setPaused(true);
                drone.setActive2(false);
                // With a signal the drone is detonated; without one its item is dropped and the
                // entity discarded.
                if (drone.hasSignal()) {
                    drone.detonate3();
                } else {
                    drone.dropItemAndDiscard();
                }
            }
        });
        // The packet is marked handled straight away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }

    // Links the call site through the bootstrap once, then invokes its target.
    private static UUID dispatch(UUID host) {
        // Slot 0 holds the (UUID)UUID call site, which is linked once and then reused.
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                // The bootstrap and the four handles are resolved in argument order before site
                // runs; any LinkageError from them or from site is stored in slot 0, so every
                // later release rethrows it without linking again.
                site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidToUuidType(), 6264491156357237998L, scheduleUnlinkHandle(), clearExplosionsHandle(), clearReturnHandle(), linkedTargetHandle()), null);
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(0, null, caught);
            }
        }
        try {
            // The cast to UUID fixes the return type that invokeExact expects; the target must be
            // exactly (UUID)UUID, which site checked when it linked.
            return (UUID) ((java.lang.invoke.CallSite) site.get()).getTarget().invokeExact(host);
        } catch (Throwable passed) {
            // Any throwable from the target, checked or not, leaves dispatch unchanged.
            throw CallSiteCache.pass(passed);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache site = CallSiteCache.cells.get(1);
        if (site == null) {
            try {
                // Reflective lookup failures become LinkageErrors through failure and are cached
                // like any other failure.
                site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(1, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, MethodType, long and a handle array: the order in which dispatch passes
        // its arguments to site.
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(java.lang.invoke.CallSite.class, params);
    }

    private static MethodType uuidToUuidType() {
        Class<?>[] params = { UUID.class };
        return MethodType.methodType(UUID.class, params);
    }

    private static MethodHandle scheduleUnlinkHandle() {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                // Slot 2 holds scheduleUnlink, which takes a UUID and returns nothing.
                site = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(MeltaNorMod.class, "scheduleUnlink", scheduleUnlinkType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(2, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(2, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType scheduleUnlinkType() {
        Class<?>[] params = { UUID.class };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle clearExplosionsHandle() {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                // Slot 3 holds setClearExplosionEntities, which takes one boolean.
                site = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setClearExplosionEntities", clearExplosionsType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(3, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(3, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType clearExplosionsType() {
        Class<?>[] params = { boolean.class };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle clearReturnHandle() {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                // Slot 4 holds clearReturnPosition, which takes a Player.
                site = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", clearReturnType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(4, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(4, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType clearReturnType() {
        Class<?>[] params = { Player.class };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle linkedTargetHandle() {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null) {
            try {
                // Slot 5 holds linkedDrone and reuses the (UUID)UUID type of the call site itself.
                site = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(MeltaNorMod.class, "linkedDrone", uuidToUuidType()), null);
            } catch (ReflectiveOperationException caught) {
                site = CallSiteCache.keep(5, null, CallSiteCache.failure(caught));
            } catch (LinkageError caught) {
                site = CallSiteCache.keep(5, null, caught);
            }
        }
        return (MethodHandle) site.get();
    }

    // Holds each linked handle or call site, or the error raised while linking it.
    private static final class CallSiteCache {
        /**
         * Six fixed slots: 0 for the call site and 1 to 5 for the bootstrap and the four
         * MeltaNorMod handles.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(6);
        /**
         * Only one of value and error is meaningful, because each caller passes one of them as
         * null.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // A slot is written only while it is empty; a thread that loses the race gets the
            // winner's entry from the read that follows.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        Object get() {
            // Every read of a failed slot throws the same stored error again.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                // args[2] is the MethodType that dispatch passed; any mismatch with the target is
                // rejected because invokeExact would fail later anyway.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error passed) {
                throw passed;
            } catch (Throwable thrown) {
                // Wrapping every non-Error throwable means a link failure always arrives as a
                // LinkageError the caller can store.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters in all, or
                // nothing is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                // The result is converted to the class in args[2] through an identity handle,
                // unboxing when that class is primitive.
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error passed) {
                throw passed;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException caught) {
            // An existing LinkageError cause is passed back directly rather than wrapped again.
            if (caught.getCause() instanceof LinkageError) return (LinkageError) caught.getCause();
            LinkageError error = new IncompatibleClassChangeError(caught.getMessage());
            if (caught instanceof IllegalAccessException) error = new IllegalAccessError(caught.getMessage());
            // A missing linkedDrone method, for example, gives NoSuchMethodError; an exception
            // matched by none of these checks stays IncompatibleClassChangeError.
            if (caught instanceof NoSuchMethodException) error = new NoSuchMethodError(caught.getMessage());
            if (caught instanceof NoSuchFieldException) error = new NoSuchFieldError(caught.getMessage());
            // The cause is kept: the wrapped cause when there is one, otherwise the reflective
            // exception.
            error.initCause(caught.getCause() == null ? caught : caught.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is inferred as RuntimeException where this is called, so a checked throwable
            // leaves without being declared, and the method never returns.
            throw (T) thrown;
        }
    }
}

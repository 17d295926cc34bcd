/*
 * Resolves a player's request to run a named seat action on a nearby ramp, drone or loitering
 * munition entity and dispatches it to a handler on the server. The packet carries an entity id, a
 * seat key and a free-form argument, serialized in that order by encode and read back in the same
 * order by decode. On the server, handle checks the sender, the target's type and its distance
 * from the sender, then finds the first seat whose key matches. It then resolves the seat's
 * handler id through a lazily linked call site. The call site and the method handles it is built
 * from are each linked once and cached in shared LinkageCell slots, together with any linking
 * error.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class TrailActionPacket {
    private static final double MAX_REACH = 5.0;
    /**
     * Network id of the target entity, looked up in the sender's own level when the packet is
     * handled.
     */
    private final int entityId;
    /**
     * Compared with each seat's key to choose which action runs.
     */
    private final String key;
    /**
     * Passed unchanged to the handler, which alone gives it meaning.
     */
    private final String argument;

    public TrailActionPacket(final int entityId, final String key, final String argument) {
        this.entityId = entityId;
        this.key = key;
        this.argument = argument;
    }

    /**
     * The three writes must stay in the same order as the reads in decode, or fields would be read
     * into the wrong slots.
     */
    public static void encode(final TrailActionPacket t, final FriendlyByteBuf buf) {
        buf.m_130130_(t.entityId);
        buf.m_130070_(t.key);
        buf.m_130070_(t.argument);
    }

    public static TrailActionPacket decode(final FriendlyByteBuf buf) {
        return new TrailActionPacket(buf.m_130242_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(final TrailActionPacket t, final Supplier<NetworkEvent.Context> supplier) {
        // enqueueWork defers the lambda to the server thread. The packet is marked handled right
        // after queuing, before the lambda runs.
        supplier.get().enqueueWork(() -> {
            ServerPlayer sender = supplier.get().getSender();
            // With no sending player there is no level to search and no reach to check, so the
            // packet is dropped.
            if (sender == null) return;

            Entity entity = sender.m_284548_().m_6815_(t.entityId);
            if (entity == null || !entity.m_6084_()) return;

            // Only these three entity types expose seat lists, so any other type is ignored rather
            // than cast.
            if (!(entity instanceof RampEntity) && !(entity instanceof com.meltanor.drone.DroneEntity) && !(entity instanceof LoiteringMunitionEntity)) return;

            // Measures from the sender's eye position to the nearest point of the entity's
            // bounding box. Requests from beyond the decoded limit are dropped silently.
            if (entity.m_20191_().m_272282_(sender.m_146892_()) > InvokeDispatch.decodeDouble(-6448614411945160045L, 4906759019660560773L)) return;

            List seats;
            if (entity instanceof RampEntity station) {
                seats = station.getProfile().getSeats();
            } else if (entity instanceof com.meltanor.drone.DroneEntity drone) {
                seats = drone.currentProfile().getSeats();
            } else {
                LoiteringMunitionEntity seatEntity = (LoiteringMunitionEntity) entity;
                seats = seatEntity.getSeatList();
            }

            // The first seat with an equal key wins, so a later seat that shares its key is never
            // reached.
            ActionContext match = null;
            for (ActionContext seat : (List<ActionContext>) seats) {
                if (seat.getKey().equals(t.key)) {
                    match = seat;
                    break;
                }
            }
            if (match == null) return;

            EntityActionHandler handler = resolveTarget(match.getHandlerId());
            if (handler == null) return;
            handler.execute(sender, entity, match, t.argument);
        });
        supplier.get().setPacketHandled(true);
    }

    // Resolves the action handler through a lazily linked call site.
    private static EntityActionHandler resolveTarget(final String key) {
        // Slot 0 holds the call site, built on first use by passing the bootstrap handle the
        // lookup, the name "run", a (String) to EntityActionHandler type, a long and three
        // ServiceRegistry handles. A LinkageError raised while linking is cached, so every later
        // call rethrows the same error without retrying.
        LinkageCell wrapper = LinkageCell.cells.get(0);
        if (wrapper == null) {
            try {
                wrapper = LinkageCell.keep(0, LinkageCell.site(invokeDispatchBootstrap(), MethodHandles.lookup(),
                        "run", lookupServiceType(), 6559937343888681723L, lookupServiceHandle(), registerHandle(), findHandle()), null);
            } catch (LinkageError e) {
                wrapper = LinkageCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's type to match the target exactly. The cast to
            // EntityActionHandler and the single String argument give that match, and site has
            // already checked the target against that type.
            return (EntityActionHandler) ((CallSite) wrapper.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            // Rethrows whatever the handler lookup throws, unchecked and unwrapped.
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 1 caches the static bootstrap method found on InvokeDispatch, or the error from finding
     * it.
     */
    private static MethodHandle invokeDispatchBootstrap() {
        LinkageCell wrapper = LinkageCell.cells.get(1);
        if (wrapper == null) {
            try {
                wrapper = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
                        InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                wrapper = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            } catch (LinkageError e) {
                wrapper = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) wrapper.get();
    }

    /**
     * Lookup, name, type, a long and a handle array, returning a CallSite; it must equal the found
     * method's signature, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters;
        parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType lookupServiceType() {
        final Class<?>[] parameters;
        parameters = new Class[]{String.class};
        return MethodType.methodType(EntityActionHandler.class, parameters);
    }

    /**
     * Slots 2, 3 and 4 hold the ServiceRegistry lookupService, register and find handles, each
     * linked once in the same way as slot 1.
     */
    private static MethodHandle lookupServiceHandle() {
        LinkageCell wrapper = LinkageCell.cells.get(2);
        if (wrapper == null) {
            try {
                wrapper = LinkageCell.keep(2, MethodHandles.lookup().findStatic(
                        ServiceRegistry.class, "lookupService", lookupServiceType()), null);
            } catch (ReflectiveOperationException ex) {
                wrapper = LinkageCell.keep(2, null, LinkageCell.failure(ex));
            } catch (LinkageError e) {
                wrapper = LinkageCell.keep(2, null, e);
            }
        }
        return (MethodHandle) wrapper.get();
    }

    private static MethodHandle registerHandle() {
        LinkageCell wrapper = LinkageCell.cells.get(3);
        if (wrapper == null) {
            try {
                wrapper = LinkageCell.keep(3, MethodHandles.lookup().findStatic(
                        ServiceRegistry.class, "register", registerType()), null);
            } catch (ReflectiveOperationException ex) {
                wrapper = LinkageCell.keep(3, null, LinkageCell.failure(ex));
            } catch (LinkageError e) {
                wrapper = LinkageCell.keep(3, null, e);
            }
        }
        return (MethodHandle) wrapper.get();
    }

    private static MethodType registerType() {
        final Class<?>[] parameters;
        parameters = new Class[]{String.class, EffectDescriber.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle findHandle() {
        LinkageCell wrapper = LinkageCell.cells.get(4);
        if (wrapper == null) {
            try {
                wrapper = LinkageCell.keep(4, MethodHandles.lookup().findStatic(
                        ServiceRegistry.class, "find", findType()), null);
            } catch (ReflectiveOperationException ex) {
                wrapper = LinkageCell.keep(4, null, LinkageCell.failure(ex));
            } catch (LinkageError e) {
                wrapper = LinkageCell.keep(4, null, e);
            }
        }
        return (MethodHandle) wrapper.get();
    }

    private static MethodType findType() {
        final Class<?>[] parameters;
        parameters = new Class[]{String.class};
        return MethodType.methodType(EffectDescriber.class, parameters);
    }

    // Caches linked method handles and call sites, or the error raised while linking them.
    private static final class LinkageCell {
        /**
         * One slot per linked item, indices 0 to 4. A null slot means linking has not been
         * attempted yet.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first thread store its cell. Returning the slot's current
         * content gives losing threads the winner's handle or error, so all callers agree.
         */
        static LinkageCell keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Arguments are the lookup, name and type, then the extras. The result must be a CallSite
         * whose target type equals arguments[2]. Errors pass through as they are, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite site)) throw new ClassCastException();
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap must take a Lookup first and at least two parameters. Its result is passed
         * through an identity handle of class arguments[2], which converts it to that type.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the reflective failure already wraps a LinkageError, that error is returned.
         * Otherwise the exception type chooses the error, for example NoSuchMethodException
         * becomes NoSuchMethodError, and anything unmatched becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError linkage) return linkage;
            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) failure = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) failure = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) failure = new NoSuchFieldError(cause.getMessage());
            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
            return failure;
        }

        /**
         * The cast to T is erased, so checked throwables escape without being wrapped or declared.
         * The RuntimeException return type only lets callers write "throw pass(t)", and the method
         * never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

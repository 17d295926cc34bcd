/*
 * Carries one UUID. handle queues work that passes the id to dispatchUuid, which sends it through
 * a call site linked once by the InvokeDispatch bootstrap. The site is built from the bootstrap
 * handle plus handles to four static ClientDroneLookup methods: isDronePosition, stopViewing,
 * startViewing and droneGone. The site and each handle are cached in separate slots of
 * PacketCallSiteCell's atomic array. What happens to the UUID is decided by the bootstrap's use of
 * those handles.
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

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet carrying a UUID; handling dispatches it through a linked call site.
 */
public class UuidPacket {
    private final UUID uuid;

    public UuidPacket(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * decode must read the UUID back with the matching buffer call; the two calls stay paired.
     */
    public static void encode(UuidPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.uuid);
    }

    public static UuidPacket decode(FriendlyByteBuf buf) {
        return new UuidPacket(buf.m_130259_());
    }

    public static void handle(UuidPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The UUID is taken from the message inside the queued work, so dispatch happens when
            // the work runs, not when the packet arrives.
            UUID uuid = msg.uuid;
            dispatchUuid(uuid);
        });
        ctx.get().setPacketHandled(true);
    }

    private static void dispatchUuid(UUID uuid) {
        PacketCallSiteCell linked = PacketCallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets this class's lookup, the name dispatch, the (UUID)void type,
                // a long constant and the handles in this order: isDronePosition, stopViewing,
                // startViewing, droneGone. Reordering them changes what the bootstrap receives in
                // each position.
                linked = PacketCallSiteCell.keep(0, PacketCallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidType(), -6233047504907067856L, containsHandle(), notifyHandle(), syncHandle(), removeHandle()), null);
            } catch (LinkageError e) {
                // Only a LinkageError is stored. Any other error leaves slot 0 empty, so the next
                // packet tries to link again.
                linked = PacketCallSiteCell.keep(0, null, e);
            }
        }
        // invokeExact needs exactly (UUID)void. The call is a statement with no cast, so its
        // return type is void, which matches uuidType.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(uuid);
        } catch (Throwable t) {
            // Throwables from the target reach the queued task unwrapped, checked ones included.
            throw PacketCallSiteCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        PacketCallSiteCell linked = PacketCallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // Slot 1 resolves the static v5suI bootstrap. A failed lookup is converted to a
                // LinkageError and kept, so every later dispatch rethrows it.
                linked = PacketCallSiteCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = PacketCallSiteCell.keep(1, null, PacketCallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = PacketCallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the arguments site passes: lookup, name, MethodType, long, then the handle
        // array, returning a CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType uuidType() {
        Class<?>[] parameters = {UUID.class};
        // Used for both the site type and the droneGone lookup, so changing it changes both at
        // once.
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle containsHandle() {
        PacketCallSiteCell linked = PacketCallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                // Slot 2 resolves isDronePosition, which must be static and take three doubles
                // returning boolean, as containsType requires.
                linked = PacketCallSiteCell.keep(2, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "isDronePosition", containsType()), null);
            } catch (ReflectiveOperationException e) {
                linked = PacketCallSiteCell.keep(2, null, PacketCallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = PacketCallSiteCell.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType containsType() {
        Class<?>[] parameters = {double.class, double.class, double.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle notifyHandle() {
        PacketCallSiteCell linked = PacketCallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                // Slot 3 resolves stopViewing, which must be static, take a Player and return
                // void.
                linked = PacketCallSiteCell.keep(3, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "stopViewing", notifyType()), null);
            } catch (ReflectiveOperationException e) {
                linked = PacketCallSiteCell.keep(3, null, PacketCallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = PacketCallSiteCell.keep(3, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType notifyType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle syncHandle() {
        PacketCallSiteCell linked = PacketCallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                // Slot 4 resolves startViewing, which must be static and take a Player and a
                // DroneEntity.
                linked = PacketCallSiteCell.keep(4, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "startViewing", syncType()), null);
            } catch (ReflectiveOperationException e) {
                linked = PacketCallSiteCell.keep(4, null, PacketCallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = PacketCallSiteCell.keep(4, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType syncType() {
        Class<?>[] parameters = {Player.class, DroneEntity.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle removeHandle() {
        PacketCallSiteCell linked = PacketCallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                // Slot 5 resolves droneGone with uuidType, so it must take a UUID and return void.
                linked = PacketCallSiteCell.keep(5, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "droneGone", uuidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = PacketCallSiteCell.keep(5, null, PacketCallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = PacketCallSiteCell.keep(5, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    // lazily linked call site and method handles, one cell each; a linkage failure is stored and rethrown
    private static final class PacketCallSiteCell {
        /**
         * There are six slots: 0 is the site, 1 the bootstrap, and 2 to 5 hold the four
         * ClientDroneLookup handles in the order they are passed to the bootstrap.
         */
        static final AtomicReferenceArray<PacketCallSiteCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        PacketCallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static PacketCallSiteCell keep(int cell, Object value, LinkageError error) {
            // Only an empty slot is filled. Concurrent linkers all get back the first stored cell.
            cells.compareAndSet(cell, null, new PacketCallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A recorded failure is rethrown on each call, and the slot is never relinked.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A non-CallSite result, or a target type other than the MethodType in
                // arguments[2], is refused. Both refusals end up wrapped below as
                // BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters. Its
                // result is then checked against the class in arguments[2] through an identity
                // handle.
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

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly. Otherwise the reflective exception's type
            // selects IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for any other type, and the cause is chained.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

/*
 * Carries an entity id and a RateProfile, as a CompoundTag, from a sending player and applies the
 * profile to a DroneEntity. encode and decode write and read the id and then the tag. handle
 * queues work that finds the entity in the sender's level, checks DroneSeatPacket.canAccess with
 * the drone's m_20148_ value and sets the link target to a RateProfile rebuilt from the tag. That
 * rebuild goes through a call site linked on first use by InvokeDispatch.v5suI and cached, with
 * its handles, in a four-slot array.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SyncPacket {
    private final int entityId;
    /**
     * Built from the profile when the packet is created on the sending side; on the receiving side
     * it is the tag as read, turned into a RateProfile only in handle.
     */
    private final CompoundTag tag;

    public SyncPacket(int entityId, RateProfile r) {
        this.entityId = entityId;
        this.tag = r.toTag();
    }

    private SyncPacket(int entityId, CompoundTag tag) {
        this.entityId = entityId;
        this.tag = tag;
    }

    /**
     * Writes the int id first and the tag second; decode reads in the same order, so the two must
     * change together.
     */
    public static void encode(SyncPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.entityId);
        buf.m_130079_(pkt.tag);
    }

    public static SyncPacket decode(FriendlyByteBuf buf) {
        return new SyncPacket(buf.readInt(), buf.m_130260_());
    }

    /**
     * The lookup and the change run in the enqueued task, while setPacketHandled is set right
     * away, before that task runs.
     */
    public static void handle(SyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sending player there is no level to search, so the packet does nothing.
            if (player == null) return;
            // If the id does not resolve to a DroneEntity or canAccess fails, the packet is
            // dropped without a reply.
            if (player.m_284548_().m_6815_(pkt.entityId) instanceof DroneEntity drone && DroneSeatPacket.canAccess(player, drone.m_20148_())) {
                drone.setLinkTarget(fromTagSite(pkt.tag));
            }
        });
        ctx.get().setPacketHandled(true);
    }

    // Lazily links call sites and method handles; a failed link is cached and rethrown on every use.
    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the fromTag site, 1 the bootstrap handle, and 2 and 3 handles to
         * RateProfile.create and RateProfile.fromTag; an empty slot means not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * The first stored linkage wins a race; the loser's result is discarded and the stored one
         * is returned.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        /**
         * A cached failure is rethrown on each call and never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Errors from the bootstrap pass through. Other throwables, including a result that is not
         * a CallSite or whose target type differs from args[2], become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }
        /**
         * Maps a reflective lookup failure to the matching LinkageError subtype, keeps an existing
         * LinkageError cause as is, and falls back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) mapped = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) mapped = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) mapped = new NoSuchFieldError(error.getMessage());
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }
        /**
         * Lets checked exceptions from invokeExact escape unwrapped, with callers writing throw
         * pass(error).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Slot 0: links a site named "invoke" of type (CompoundTag)RateProfile with a fixed key and
     * the create and fromTag handles; a linking failure is cached so that each later call rethrows
     * it.
     */
    private static RateProfile fromTagSite(CompoundTag tag) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", fromTagType(), -4244492542507237053L, createHandle(), fromTagHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the RateProfile cast and the CompoundTag argument to match the
            // site type exactly.
            return (RateProfile) ((CallSite) cell.get()).getTarget().invokeExact(tag);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 1: the bootstrap handle, looked up once and reused.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, params);
    }
    /**
     * Serves as both the site type and the signature used to find RateProfile.fromTag.
     */
    private static MethodType fromTagType() {
        Class<?>[] params = new Class<?>[] { CompoundTag.class };
        return MethodType.methodType(RateProfile.class, params);
    }

    private static MethodHandle createHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(RateProfile.class, "create", createType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }
    /**
     * create takes no arguments, so its type is ()RateProfile.
     */
    private static MethodType createType() {
        Class<?>[] params = new Class<?>[] {  };
        return MethodType.methodType(RateProfile.class, params);
    }

    private static MethodHandle fromTagHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(RateProfile.class, "fromTag", fromTagType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }
}

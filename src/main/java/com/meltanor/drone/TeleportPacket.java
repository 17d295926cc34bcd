/*
 * Carries a player UUID, a position and a yaw and pitch, and applies them to a player on the
 * client. encode and decode write and read the six fields in one fixed order, so the two must
 * change together. handle defers its work through the network context. It then either moves the
 * local player, first firing a lazily linked call site through dispatchSite, or moves another
 * player found by UUID in the client world. The linking helpers share the six slots of
 * LinkCell.cells: slot 0 holds the call site, slot 1 its bootstrap handle, and slots 2 to 5 the
 * ClientDroneLookup handles passed to it.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server→Client packet that forces a player's position and rotation
 * on the client.
 */
public class TeleportPacket {

    /**
     * Matched first against the local player's m_20148_ and otherwise used to look up a player in
     * the client world.
     */
    private final UUID   playerId;
    private final double posX;
    private final double posY;
    private final double posZ;
    private final float  yaw;
    private final float  pitch;

    public TeleportPacket(UUID playerId, double posX, double posY, double posZ,
                          float yaw, float pitch) {
        this.playerId = playerId;
        this.posX     = posX;
        this.posY     = posY;
        this.posZ     = posZ;
        this.yaw      = yaw;
        this.pitch    = pitch;
    }

    // ── Codec ────────────────────────────────────────────────────────────────

    public static void encode(TeleportPacket pkt, FriendlyByteBuf buf) {
        // The write order here must equal the read order in decode; adding or reordering a field
        // on one side only shifts every later value onto the wrong bytes.
        buf.m_130077_(pkt.playerId);
        buf.writeDouble(pkt.posX);
        buf.writeDouble(pkt.posY);
        buf.writeDouble(pkt.posZ);
        buf.writeFloat(pkt.yaw);
        buf.writeFloat(pkt.pitch);
    }

    public static TeleportPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads fill UUID, x, y, z, yaw and pitch
        // in the same order encode wrote them.
        return new TeleportPacket(
            buf.m_130259_(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readFloat(),
            buf.readFloat()
        );
    }

    public static void handle(TeleportPacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork runs this lambda later on the client's main thread rather than on the thread
        // that calls handle.
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // While f_91073_ is null the packet is dropped and never retried.
            if (mc.f_91073_ == null) return;

            // Local player: snap position and rotation directly.
            if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(pkt.playerId)) {
                // The linked call site runs with the new coordinates before the direct setters; a
                // linkage error thrown there ends this branch before any of them run.
                dispatchSite(pkt.posX, pkt.posY, pkt.posZ);
                mc.f_91074_.m_6034_(pkt.posX, pkt.posY, pkt.posZ);
                mc.f_91074_.m_146867_();
                mc.f_91074_.f_19789_ = 0.0F;
                mc.f_91074_.m_146922_(pkt.yaw);
                mc.f_91074_.m_146926_(pkt.pitch);
                mc.f_91074_.f_19859_ = pkt.yaw;
                mc.f_91074_.f_19860_ = pkt.pitch;
                mc.f_91074_.m_5616_(pkt.yaw);
                return;
            }

            // Other players: look them up in the client world.
            Player player = mc.f_91073_.m_46003_(pkt.playerId);
            // A UUID with no match in the client world ends the work silently.
            if (player == null) return;

            player.m_6034_(pkt.posX, pkt.posY, pkt.posZ);
            player.m_146867_();

            // Rotation (non-interpolated snap)
            player.m_146922_(pkt.yaw);
            player.m_146926_(pkt.pitch);
            player.f_19859_ = pkt.yaw;
            player.f_19860_ = pkt.pitch;
            player.m_5616_(pkt.yaw);
            player.f_20886_ = pkt.yaw;
            player.m_5618_(pkt.yaw);
            player.f_20884_ = pkt.yaw;

            // x, y, z, yaw, pitch, interpolation steps, teleport
            player.m_6453_(pkt.posX, pkt.posY, pkt.posZ, pkt.yaw, pkt.pitch, 0, false);
        });
        // Runs right away, without waiting for the queued work to finish.
        ctx.get().setPacketHandled(true);
    }

    // ── Dynamically linked helper methods ────────────────────────────────────

    // Invokes the dynamically linked position callback, linking it on first use.
    private static void dispatchSite(double x, double y, double z) {
        // Slot 0 caches the linked call site, so the bootstrap runs only until one result, success
        // or failure, is stored.
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap gets the lookup, the name "dispatch", the
                // (double,double,double)void type, a long constant and four handles; LinkCell.site
                // checks what it returns.
                cell = LinkCell.keep(0, LinkCell.site(
                        invokeDispatchBootstrap(),
                        MethodHandles.lookup(),
                        "dispatch",
                        positionType(),
                        -907415098103700890L,
                        positionLookupHandle(),
                        teleportHandle(),
                        setPositionHandle(),
                        playerLookupHandle()
        ), null);
            } catch (LinkageError e) {
                // BootstrapMethodError from site is a LinkageError, so a failed link is cached as
                // well, and get rethrows it on every later call instead of relinking.
                cell = LinkCell.keep(0, null, e);
            }
        }
        // invokeExact needs the target type to be exactly (double,double,double)void, which site
        // has already verified; any throwable from the target is rethrown unchanged through pass.
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static MethodHandle invokeDispatchBootstrap() {
        // Each handle getter follows the same pattern: read its slot, resolve with findStatic on a
        // miss, turn a reflective failure into a LinkageError, and store either result with keep.
        LinkCell h = LinkCell.cells.get(1);
        if (h == null) {
            try {
                h = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                h = LinkCell.keep(1, null, LinkCell.failure(e));
            } catch (LinkageError e) {
                h = LinkCell.keep(1, null, e);
            }
        }
        return (MethodHandle) h.get();
    }

    /**
     * The signature InvokeDispatch.v5suI must have for findStatic in invokeDispatchBootstrap to
     * succeed.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] {
            MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class
        });
    }

    private static MethodType positionType() {
        return MethodType.methodType(void.class, new Class<?>[] {
            double.class, double.class, double.class
        });
    }

    /**
     * Handle in slot 2, the Vec3 bodyPosition(UUID) method of ClientDroneLookup.
     */
    private static MethodHandle positionLookupHandle() {
        LinkCell h = LinkCell.cells.get(2);
        if (h == null) {
            try {
                h = LinkCell.keep(2, MethodHandles.lookup().findStatic(
                        ClientDroneLookup.class,
                        "bodyPosition",
                        uuidToVec3Type()), null);
            } catch (ReflectiveOperationException e) {
                h = LinkCell.keep(2, null, LinkCell.failure(e));
            } catch (LinkageError e) {
                h = LinkCell.keep(2, null, e);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType uuidToVec3Type() {
        return MethodType.methodType(Vec3.class, new Class<?>[] { UUID.class });
    }

    private static MethodHandle teleportHandle() {
        LinkCell h = LinkCell.cells.get(3);
        if (h == null) {
            try {
                h = LinkCell.keep(3, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "placePlayer", teleportType()), null);
            } catch (ReflectiveOperationException e) {
                h = LinkCell.keep(3, null, LinkCell.failure(e));
            } catch (LinkageError e) {
                h = LinkCell.keep(3, null, e);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType teleportType() {
        return MethodType.methodType(void.class, new Class<?>[] {
            Player.class, Vec3.class, Float.class, Float.class, Runnable.class
        });
    }

    private static MethodHandle setPositionHandle() {
        LinkCell h = LinkCell.cells.get(4);
        if (h == null) {
            try {
                h = LinkCell.keep(4, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "snapTo", positionType()), null);
            } catch (ReflectiveOperationException e) {
                h = LinkCell.keep(4, null, LinkCell.failure(e));
            } catch (LinkageError e) {
                h = LinkCell.keep(4, null, e);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodHandle playerLookupHandle() {
        LinkCell h = LinkCell.cells.get(5);
        if (h == null) {
            try {
                h = LinkCell.keep(5, MethodHandles.lookup().findStatic(ClientDroneLookup.class, "findDrone", uuidOptionalType()), null);
            } catch (ReflectiveOperationException e) {
                h = LinkCell.keep(5, null, LinkCell.failure(e));
            } catch (LinkageError e) {
                h = LinkCell.keep(5, null, e);
            }
        }
        return (MethodHandle) h.get();
    }

    private static MethodType uuidOptionalType() {
        return MethodType.methodType(Optional.class, new Class<?>[] { UUID.class });
    }

    // Caches a linked value or the linkage error that prevented it.
    private static final class LinkCell {
        /**
         * Slots 0 to 5 are the indexes used by dispatchSite and the handle getters; any other
         * index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int index, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so if two threads link at once, the losing
            // cell is dropped and both return the winner's.
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A slot is never cleared, so a failed link keeps throwing the same error for the life
            // of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the MethodType that follows the lookup and the name, such as
                // positionType() from dispatchSite; a site whose target has any other type is
                // rejected.
                if (!(result instanceof CallSite site)) throw new ClassCastException();
                if (!site.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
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

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the most specific match wins, so a
            // NoSuchMethodException becomes a NoSuchMethodError with that exception as its cause,
            // and an unmatched type falls back to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError cause) return cause;
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

/*
 * Carries one entity's position, velocity and rotation as nine doubles plus an id, which write
 * encodes and read decodes in the same field order. handle queues work that, on the client dist
 * only, calls dispatchOnClient. That method links a call site once through the bootstrap method
 * v5suI in InvokeDispatch and hands it handles to write, handle, read and apply. Each lookup and
 * the linking itself are cached in LinkageCell.cells, so each one succeeds or fails once and the
 * outcome is reused. apply is where a received pose reaches a GuidedProjectile through syncMotion.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PoseSyncPacket {
    /**
     * The client looks this id up again in apply, so an id that matches nothing there just drops
     * the update.
     */
    private final int entityId;
    private final double posX, posY, posZ;
    private final double velX, velY, velZ;
    private final double rotX, rotY, rotZ;

    public PoseSyncPacket(int entityId, Vec3 pos, Vec3 vel, Vec3 rotation) {
        this.entityId = entityId;
        this.posX = pos.f_82479_;
        this.posY = pos.f_82480_;
        this.posZ = pos.f_82481_;
        this.velX = vel.f_82479_;
        this.velY = vel.f_82480_;
        this.velZ = vel.f_82481_;
        this.rotX = rotation.f_82479_;
        this.rotY = rotation.f_82480_;
        this.rotZ = rotation.f_82481_;
    }

    private PoseSyncPacket(int entityId, double posX, double posY, double posZ,
                           double velX, double velY, double velZ,
                           double rotX, double rotY, double rotZ) {
        this.entityId = entityId;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.velX = velX;
        this.velY = velY;
        this.velZ = velZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
    }

    /**
     * Writes the id with m_130130_, then nine doubles (72 bytes) in position, velocity, rotation
     * order; read must consume them in exactly this order or every later value shifts.
     */
    public static void write(PoseSyncPacket singleton, FriendlyByteBuf buffer) {
        buffer.m_130130_(singleton.entityId);
        buffer.writeDouble(singleton.posX);
        buffer.writeDouble(singleton.posY);
        buffer.writeDouble(singleton.posZ);
        buffer.writeDouble(singleton.velX);
        buffer.writeDouble(singleton.velY);
        buffer.writeDouble(singleton.velZ);
        buffer.writeDouble(singleton.rotX);
        buffer.writeDouble(singleton.rotY);
        buffer.writeDouble(singleton.rotZ);
    }

    /**
     * m_130242_ pairs with m_130130_ in write, and Java evaluates constructor arguments left to
     * right, so the nine readDouble calls fill posX through rotZ in wire order.
     */
    public static PoseSyncPacket read(FriendlyByteBuf buffer) {
        return new PoseSyncPacket(buffer.m_130242_(),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }


    /**
     * enqueueWork defers the update to the context's work queue. DistExecutor runs the nested
     * supplier only on the client dist, so the client-only Minecraft code in apply is not reached
     * on a server.
     */
    public static void handle(PoseSyncPacket singleton, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> dispatchOnClient(singleton)));
        contextSupplier.get().setPacketHandled(true);
    }

    private static void apply(PoseSyncPacket singleton) {
        Minecraft client = Minecraft.m_91087_();
        // While f_91073_ is null there is nothing to look up, so the packet is dropped.
        if (client.f_91073_ == null) {
            return;
        }

        // An unknown id gives an entity that fails the instanceof test, as does an entity of
        // another type, and either way nothing changes.
        Entity entity = client.f_91073_.m_6815_(singleton.entityId);
        if (entity instanceof GuidedProjectile projectile) {
            projectile.syncMotion(
                    new Vec3(singleton.posX, singleton.posY, singleton.posZ),
                    new Vec3(singleton.velX, singleton.velY, singleton.velZ),
                    new Vec3(singleton.rotX, singleton.rotY, singleton.rotZ)
            );
        }
    }

    // Lazily links the "dispatch" call site once, caching a linkage failure, then invokes it.
    private static void dispatchOnClient(PoseSyncPacket singleton) {
        // Slot 0 holds either the linked call site or the error from linking it.
        LinkageCell callSite = LinkageCell.cells.get(0);
        if (callSite == null) {
            try {
                // Arguments are evaluated before site runs, so a cached lookup error from any
                // handle helper is thrown here and stored in slot 0 as well. site checks the
                // target against applyType.
                callSite = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", applyType(), 4725945867560201758L, writeHandle(), handleHandle(), readHandle(), applyHandle()), null);
            } catch (LinkageError error) {
                // BootstrapMethodError is a LinkageError, so failures wrapped by site are caught
                // here too and replayed on every later call rather than retried.
                callSite = LinkageCell.keep(0, null, error);
            }
        }
        // invokeExact needs the target type to be exactly (PoseSyncPacket)void, which site has
        // already checked; pass rethrows any Throwable unchanged, checked ones included.
        try {
            ((CallSite) callSite.get()).getTarget().invokeExact(singleton);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Slot 1, with the same pattern as the other handle helpers: failure turns a
     * ReflectiveOperationException from findStatic into a LinkageError, and that error is stored
     * so later calls rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell handle = LinkageCell.cells.get(1);
        if (handle == null) {
            try {
                handle = LinkageCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                handle = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                handle = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        // The parameters are a lookup, a name, a type, a long constant and a varargs array of
        // handles, and the method returns a CallSite.
        return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class});
    }

    private static MethodType applyType() {
        return MethodType.methodType(void.class, new Class<?>[] {PoseSyncPacket.class});
    }

    private static MethodHandle writeHandle() {
        LinkageCell handle = LinkageCell.cells.get(2);
        if (handle == null) {
            try {
                handle = LinkageCell.keep(2, MethodHandles.lookup().findStatic(PoseSyncPacket.class, "write", writeType()), null);
            } catch (ReflectiveOperationException error) {
                handle = LinkageCell.keep(2, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                handle = LinkageCell.keep(2, null, error);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType writeType() {
        return MethodType.methodType(void.class, new Class<?>[] {PoseSyncPacket.class, FriendlyByteBuf.class});
    }

    private static MethodHandle handleHandle() {
        LinkageCell handle = LinkageCell.cells.get(3);
        if (handle == null) {
            try {
                handle = LinkageCell.keep(3, MethodHandles.lookup().findStatic(PoseSyncPacket.class, "handle", handleType()), null);
            } catch (ReflectiveOperationException error) {
                handle = LinkageCell.keep(3, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                handle = LinkageCell.keep(3, null, error);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType handleType() {
        return MethodType.methodType(void.class, new Class<?>[] {PoseSyncPacket.class, Supplier.class});
    }

    private static MethodHandle readHandle() {
        LinkageCell handle = LinkageCell.cells.get(4);
        if (handle == null) {
            try {
                handle = LinkageCell.keep(4, MethodHandles.lookup().findStatic(PoseSyncPacket.class, "read", readType()), null);
            } catch (ReflectiveOperationException error) {
                handle = LinkageCell.keep(4, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                handle = LinkageCell.keep(4, null, error);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType readType() {
        return MethodType.methodType(PoseSyncPacket.class, new Class<?>[] {FriendlyByteBuf.class});
    }

    /**
     * apply is private; findStatic can still reach it because the lookup is created inside this
     * class.
     */
    private static MethodHandle applyHandle() {
        LinkageCell handle = LinkageCell.cells.get(5);
        if (handle == null) {
            try {
                handle = LinkageCell.keep(5, MethodHandles.lookup().findStatic(PoseSyncPacket.class, "apply", applyType()), null);
            } catch (ReflectiveOperationException error) {
                handle = LinkageCell.keep(5, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                handle = LinkageCell.keep(5, null, error);
            }
        }
        return (MethodHandle) handle.get();
    }

    /**
     * Write-once holder pairing a resolved value with the LinkageError that blocked it; every cell
     * created here sets exactly one of the two.
     */
    private static final class LinkageCell {
        /**
         * Slots are 0 call site, 1 bootstrap, 2 write, 3 handle, 4 read, 5 apply; null means not
         * yet resolved.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first compareAndSet fills a slot; a thread that loses the race discards its
         * cell and returns the winner's, so all callers see one outcome.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * Throws the same stored error instance on every call instead of resolving again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] is the MethodType argument. A result that is not a CallSite, or a target of
         * another type, is rejected. Errors pass through, and every other Throwable, these two
         * exceptions included, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two bootstrap parameters, with Lookup first, then passes the result
         * through identity for the class in args[2], so it is converted to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Example: a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError whose cause is that exception, and unlisted subtypes fall
         * back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Casts to an inferred T to throw any Throwable unchecked; the RuntimeException return
         * type only lets callers write throw pass(...), and nothing is returned.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

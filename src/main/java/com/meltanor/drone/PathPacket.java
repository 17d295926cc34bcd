package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.network.NetworkEvent;

public class PathPacket {
    private final Vec3 origin;
    private final List<Vec3> points;
    private final List<Boolean> flags;

    public PathPacket(Vec3 origin, List<Vec3> points, List<Boolean> flags) {
        this.origin = origin;
        this.points = points;
        this.flags = flags;
    }

    public static void encode(PathPacket pkt, FriendlyByteBuf buf) {
        buf.writeDouble(pkt.origin.f_82479_);
        buf.writeDouble(pkt.origin.f_82480_);
        buf.writeDouble(pkt.origin.f_82481_);
        buf.m_130130_(pkt.points.size());
        for (int i = 0; i < pkt.points.size(); i++) {
            Vec3 v = pkt.points.get(i);
            buf.writeDouble(v.f_82479_);
            buf.writeDouble(v.f_82480_);
            buf.writeDouble(v.f_82481_);
            buf.writeBoolean(pkt.flags.get(i));
        }
    }

    public static PathPacket decode(FriendlyByteBuf buf) {
        Vec3 origin = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        int size = buf.m_130242_();
        int capacity = Math.min(size, buf.readableBytes() / (3 * Double.BYTES + 1));
        List<Vec3> points = new ArrayList<>(capacity);
        List<Boolean> flags = new ArrayList<>(capacity);
        for (int i = 0; i < size; i++) {
            points.add(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
            flags.add(buf.readBoolean());
        }
        return new PathPacket(origin, points, flags);
    }

    public static void handle(PathPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> resolveSite(pkt.origin, pkt.points, pkt.flags));
        ctx.get().setPacketHandled(true);
    }

    // Hands the path to the client hook through a lazily bootstrapped call site.
    private static void resolveSite(Vec3 origin, List<Vec3> points, List<Boolean> flags) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(0);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                MethodType type = renderPathType();
                MethodHandle render = renderPathHandle();
                MethodHandle filter = renderStageHandle();
                result = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap, lookup, "resolve", type, 8045536845078692416L, render, filter), null);
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) result.get()).getTarget();
            target.invokeExact(origin, (List) points, (List) flags);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(1);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteLinkage.keep(1, lookup.findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                result = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] localClass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, (Class[]) localClass);
    }

    private static MethodType renderPathType() {
        Class<?>[] localClass = new Class[]{Vec3.class, List.class, List.class};
        return MethodType.methodType(Void.TYPE, (Class[]) localClass);
    }

    private static MethodHandle renderPathHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(2);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteLinkage.keep(2, lookup.findStatic(ClientHooks.class, "setPath", renderPathType()), null);
            } catch (ReflectiveOperationException ex) {
                result = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodHandle renderStageHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(3);
        if (result == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                result = CallSiteLinkage.keep(3, lookup.findStatic(ClientHooks.class, "onEvent", renderStageType()), null);
            } catch (ReflectiveOperationException ex) {
                result = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                result = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType renderStageType() {
        Class<?>[] localClass = new Class[]{RenderLevelStageEvent.class};
        return MethodType.methodType(Void.TYPE, (Class[]) localClass);
    }

    // Holds each lazily linked call site or method handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object ref, LinkageError error) {
            this.value = ref;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError bsme) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, bsme));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError thrown = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                thrown = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                thrown = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                thrown = new NoSuchFieldError(ex.getMessage());
            }
            thrown.initCause(ex.getCause() == null ? ex : ex.getCause());
            return thrown;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

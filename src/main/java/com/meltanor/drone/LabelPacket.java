package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class LabelPacket {
    private final String text;
    private final double posX;
    private final double posY;
    private final double posZ;
    private final float dirX;
    private final float dirY;
    private final float dirZ;

    public LabelPacket(String text, Vec3 pos, Vec3 dir) {
        this.text = text != null ? text : "";
        this.posX = pos.f_82479_;
        this.posY = pos.f_82480_;
        this.posZ = pos.f_82481_;
        
        Vec3 safeDir = (dir != null && dir.m_82556_() > InvokeDispatch.decodeDouble(8481998018923353019L, -5388327629120121446L)) ? dir.m_82541_() : new Vec3(0, 1, 0);
        this.dirX = (float) safeDir.f_82479_;
        this.dirY = (float) safeDir.f_82480_;
        this.dirZ = (float) safeDir.f_82481_;
    }

    public LabelPacket(String text, Vec3 pos) {
        this(text, pos, new Vec3(0, 1, 0));
    }

    private LabelPacket(String text, double posX, double posY, double posZ, float dirX, float dirY, float dirZ) {
        this.text = text;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.dirX = dirX;
        this.dirY = dirY;
        this.dirZ = dirZ;
    }

    public static void write(LabelPacket h, FriendlyByteBuf buf) {
        buf.m_130070_(h.text);
        buf.writeDouble(h.posX);
        buf.writeDouble(h.posY);
        buf.writeDouble(h.posZ);
        buf.writeFloat(h.dirX);
        buf.writeFloat(h.dirY);
        buf.writeFloat(h.dirZ);
    }

    public static LabelPacket read(FriendlyByteBuf buf) {
        return new LabelPacket(
            buf.m_130277_(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readFloat()
        );
    }

    public static void handle(LabelPacket h, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> callSiteInvoke(h.text, new Vec3(h.posX, h.posY, h.posZ), null, new Vec3(h.dirX, h.dirY, h.dirZ))));
        ctx.get().setPacketHandled(true);
    }
    // Links the call site once through the dispatch bootstrap, then invokes its target.
    private static void callSiteInvoke(String p0, net.minecraft.world.phys.Vec3 p1, net.minecraft.world.phys.Vec3 p2, net.minecraft.world.phys.Vec3 p3) {
        SiteLinkCache _cached = SiteLinkCache.cells.get(0);
        if (_cached == null) {
            try {
                Object cs = SiteLinkCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "invoke", spawnNamedType(), -7676616036905473690L, particleCountHandle(), clearHandle(), onRenderLevelHandle(), spawnNamedHandle());
                _cached = SiteLinkCache.keep(0, cs, null);
            } catch (LinkageError error) {
                _cached = SiteLinkCache.keep(0, null, error);
            }
        }
        try {
            ((CallSite) _cached.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable throwable) {
            throw SiteLinkCache.pass(throwable);
        }
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        SiteLinkCache _cached = SiteLinkCache.cells.get(1);
        if (_cached == null) {
            try {
                java.lang.invoke.MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
                _cached = SiteLinkCache.keep(1, mh, null);
            } catch (ReflectiveOperationException error) {
                _cached = SiteLinkCache.keep(1, null, SiteLinkCache.failure(error));
            } catch (LinkageError error) {
                _cached = SiteLinkCache.keep(1, null, error);
            }
        }
        return (MethodHandle) _cached.get();
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameterTypes = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class};
        return java.lang.invoke.MethodType.methodType(CallSite.class, parameterTypes);
    }
    private static java.lang.invoke.MethodType spawnNamedType() {
        Class<?>[] parameterTypes = {String.class, net.minecraft.world.phys.Vec3.class, net.minecraft.world.phys.Vec3.class, net.minecraft.world.phys.Vec3.class};
        return java.lang.invoke.MethodType.methodType(Void.TYPE, parameterTypes);
    }
    private static java.lang.invoke.MethodHandle particleCountHandle() {
        SiteLinkCache _cached = SiteLinkCache.cells.get(2);
        if (_cached == null) {
            try {
                MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(ParticleManager.class, "getParticleCount", particleCountType());
                _cached = SiteLinkCache.keep(2, mh, null);
            } catch (ReflectiveOperationException error) {
                _cached = SiteLinkCache.keep(2, null, SiteLinkCache.failure(error));
            } catch (LinkageError error) {
                _cached = SiteLinkCache.keep(2, null, error);
            }
        }
        return (MethodHandle) _cached.get();
    }
    private static java.lang.invoke.MethodType particleCountType() {
        Class<?>[] parameterTypes = {};
        return java.lang.invoke.MethodType.methodType(Integer.TYPE, parameterTypes);
    }
    private static java.lang.invoke.MethodHandle clearHandle() {
        SiteLinkCache _cached = SiteLinkCache.cells.get(3);
        if (_cached == null) {
            try {
                MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(ParticleManager.class, "clear", clearType());
                _cached = SiteLinkCache.keep(3, mh, null);
            } catch (ReflectiveOperationException error) {
                _cached = SiteLinkCache.keep(3, null, SiteLinkCache.failure(error));
            } catch (LinkageError error) {
                _cached = SiteLinkCache.keep(3, null, error);
            }
        }
        return (MethodHandle) _cached.get();
    }
    private static java.lang.invoke.MethodType clearType() {
        Class<?>[] parameterTypes = {};
        return java.lang.invoke.MethodType.methodType(Void.TYPE, parameterTypes);
    }
    private static java.lang.invoke.MethodHandle onRenderLevelHandle() {
        SiteLinkCache _cached = SiteLinkCache.cells.get(4);
        if (_cached == null) {
            try {
                MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(ParticleManager.class, "onRenderLevel", onRenderLevelType());
                _cached = SiteLinkCache.keep(4, mh, null);
            } catch (ReflectiveOperationException error) {
                _cached = SiteLinkCache.keep(4, null, SiteLinkCache.failure(error));
            } catch (LinkageError error) {
                _cached = SiteLinkCache.keep(4, null, error);
            }
        }
        return (MethodHandle) _cached.get();
    }
    private static java.lang.invoke.MethodType onRenderLevelType() {
        Class<?>[] parameterTypes = {net.minecraftforge.client.event.RenderLevelStageEvent.class};
        return java.lang.invoke.MethodType.methodType(Void.TYPE, parameterTypes);
    }
    private static java.lang.invoke.MethodHandle spawnNamedHandle() {
        SiteLinkCache _cached = SiteLinkCache.cells.get(5);
        if (_cached == null) {
            try {
                MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(ParticleManager.class, "spawnNamed", spawnNamedType());
                _cached = SiteLinkCache.keep(5, mh, null);
            } catch (ReflectiveOperationException error) {
                _cached = SiteLinkCache.keep(5, null, SiteLinkCache.failure(error));
            } catch (LinkageError error) {
                _cached = SiteLinkCache.keep(5, null, error);
            }
        }
        return (MethodHandle) _cached.get();
    }
    // Caches each linked handle or call site, or the linkage error it failed with.
    private static final class SiteLinkCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<SiteLinkCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        SiteLinkCache(Object value, LinkageError error) { this.value = value; this.error = error; }

        static SiteLinkCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new SiteLinkCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) linkage = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) linkage = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) linkage = new NoSuchFieldError(cause.getMessage());
            linkage.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}

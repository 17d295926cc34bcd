package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class PostEffectRenderer implements OsdElement2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(PostEffectRenderer.class);

    private static ShaderInstance shader;

    @Override
    public String getName() {
        return InvokeDispatch.decodeString("cXbK1qRYrvy28a74pham", -6184481731422596288L);
    }

    public static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(), 
                new ResourceLocation(InvokeDispatch.decodeString("4m5yRrv6t1M=", -3935778872106222466L), InvokeDispatch.decodeString("ZKnsNZHsrjfvQ2XAg4Wxp32atLs=", 6693570238291618418L)), DefaultVertexFormat.f_85817_),
                (s) -> shader = s);
        } catch (IOException e) {
        }
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    @Override
    public void render(RenderTarget input, RenderTarget output, ThermalSettings config) {
        // 9728 is GL_NEAREST
        if (shader == null) resolveSite(input, output, 9728);
        else {
            Uniform uZoom = shader.m_173348_(InvokeDispatch.decodeString("mJavf4UUhEW+2Q==", 5556676241688659286L));
            if (uZoom != null) uZoom.m_5985_(config.getZoom());
            
            Uniform uOffset = shader.m_173348_(InvokeDispatch.decodeString("zHaLiWsl7pqK4Us=", -1089122250127388856L));
            if (uOffset != null) uOffset.m_5985_(config.getOffset());

            Uniform uRes = shader.m_173348_(InvokeDispatch.decodeString("VjckJa+FqA==", 6677752171952037669L));
            if (uRes != null) uRes.m_7971_(input.f_83915_, input.f_83916_);

            performSite(input, output, shader);
        }
    }

    @Override
    public void reset() {}
    // Links the call site once through the dispatch bootstrap, then invokes its target.
    private static void resolveSite(com.mojang.blaze3d.pipeline.RenderTarget p0, com.mojang.blaze3d.pipeline.RenderTarget p1, int p2) {
        PostLinkCache _cached = PostLinkCache.cells.get(0);
        if (_cached == null) {
            try {
                Object cs = PostLinkCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "resolve", blitFramebufferType(), 8412868589497573322L, blitFramebufferHandle(), applyShaderPassHandle());
                _cached = PostLinkCache.keep(0, cs, null);
            } catch (LinkageError error) {
                _cached = PostLinkCache.keep(0, null, error);
            }
        }
        try {
            ((CallSite) _cached.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable throwable) {
            throw PostLinkCache.pass(throwable);
        }
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        PostLinkCache _cached = PostLinkCache.cells.get(1);
        if (_cached == null) {
            try {
                java.lang.invoke.MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
                _cached = PostLinkCache.keep(1, mh, null);
            } catch (ReflectiveOperationException error) {
                _cached = PostLinkCache.keep(1, null, PostLinkCache.failure(error));
            } catch (LinkageError error) {
                _cached = PostLinkCache.keep(1, null, error);
            }
        }
        return (MethodHandle) _cached.get();
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameterTypes = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class};
        return java.lang.invoke.MethodType.methodType(CallSite.class, parameterTypes);
    }
    private static java.lang.invoke.MethodType blitFramebufferType() {
        Class<?>[] parameterTypes = {com.mojang.blaze3d.pipeline.RenderTarget.class, com.mojang.blaze3d.pipeline.RenderTarget.class, Integer.TYPE};
        return java.lang.invoke.MethodType.methodType(Void.TYPE, parameterTypes);
    }
    private static java.lang.invoke.MethodHandle blitFramebufferHandle() {
        PostLinkCache _cached = PostLinkCache.cells.get(2);
        if (_cached == null) {
            try {
                MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", blitFramebufferType());
                _cached = PostLinkCache.keep(2, mh, null);
            } catch (ReflectiveOperationException error) {
                _cached = PostLinkCache.keep(2, null, PostLinkCache.failure(error));
            } catch (LinkageError error) {
                _cached = PostLinkCache.keep(2, null, error);
            }
        }
        return (MethodHandle) _cached.get();
    }
    private static java.lang.invoke.MethodHandle applyShaderPassHandle() {
        PostLinkCache _cached = PostLinkCache.cells.get(3);
        if (_cached == null) {
            try {
                MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", applyShaderPassType());
                _cached = PostLinkCache.keep(3, mh, null);
            } catch (ReflectiveOperationException error) {
                _cached = PostLinkCache.keep(3, null, PostLinkCache.failure(error));
            } catch (LinkageError error) {
                _cached = PostLinkCache.keep(3, null, error);
            }
        }
        return (MethodHandle) _cached.get();
    }
    private static java.lang.invoke.MethodType applyShaderPassType() {
        Class<?>[] parameterTypes = {com.mojang.blaze3d.pipeline.RenderTarget.class, com.mojang.blaze3d.pipeline.RenderTarget.class, net.minecraft.client.renderer.ShaderInstance.class};
        return java.lang.invoke.MethodType.methodType(Void.TYPE, parameterTypes);
    }
    private static void performSite(com.mojang.blaze3d.pipeline.RenderTarget p0, com.mojang.blaze3d.pipeline.RenderTarget p1, net.minecraft.client.renderer.ShaderInstance p2) {
        PostLinkCache _cached = PostLinkCache.cells.get(4);
        if (_cached == null) {
            try {
                Object cs = PostLinkCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "perform", applyShaderPassType(), 4231424787863046841L, applyShaderPassHandle(), blitFramebufferHandle());
                _cached = PostLinkCache.keep(4, cs, null);
            } catch (LinkageError error) {
                _cached = PostLinkCache.keep(4, null, error);
            }
        }
        try {
            ((CallSite) _cached.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable throwable) {
            throw PostLinkCache.pass(throwable);
        }
    }
    // Caches each linked handle or call site, or the linkage error it failed with.
    private static final class PostLinkCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<PostLinkCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        PostLinkCache(Object value, LinkageError error) { this.value = value; this.error = error; }

        static PostLinkCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new PostLinkCache(value, error));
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

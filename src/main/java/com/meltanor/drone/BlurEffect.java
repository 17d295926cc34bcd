package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class BlurEffect implements OsdElement2 {

    @Override
    public String getName() {
        return InvokeDispatch.decodeString("GCobhXWHfTtS2GWxTQ==", 3956255489631348284L);
    }

    private static final Logger logger = LoggerFactory.getLogger(BlurEffect.class);

    private static ShaderInstance shader;

    public static void registerShader(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(), new ResourceLocation(InvokeDispatch.decodeString("n4aEQYAhoz8=", 33839569965813209L), InvokeDispatch.decodeString("2Th0Dv9nI3uYDciwfauU/TQ8", -4301015551930604371L)), DefaultVertexFormat.f_85817_), shaderInstance -> shader = shaderInstance);
        } catch (IOException ignored) {
        }
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    private RenderTarget scratchTarget;
    private int width, height;

    @Override
    public void render(RenderTarget source, RenderTarget target, ThermalSettings settings) {
        if (shader == null) {
            runBlit(source, target, GL11.GL_NEAREST);
            return;
        }

        ensureTarget(source.f_83915_, source.f_83916_);
        if (scratchTarget == null) {
            resolveBlit(source, target, GL11.GL_NEAREST);
            return;
        }

        Uniform blurDir = shader.m_173348_(InvokeDispatch.decodeString("kgaTCauy3c0X", 5148016913444916262L));
        Uniform viewSize = shader.m_173348_(InvokeDispatch.decodeString("TjYjGzENaQ==", 8628349203043014032L));

        // Horizontal pass into the scratch target, then vertical pass into the destination.
        if (blurDir != null) blurDir.m_7971_(1.0f, 0.0f);
        if (viewSize != null) viewSize.m_7971_(source.f_83915_, source.f_83916_);
        dispatchShader(source, scratchTarget, shader);

        if (blurDir != null) blurDir.m_7971_(0.0f, 1.0f);
        if (viewSize != null) viewSize.m_7971_(scratchTarget.f_83915_, scratchTarget.f_83916_);
        resolveShader(scratchTarget, target, shader);
    }

    private void ensureTarget(int w, int h) {
        if (scratchTarget != null && this.width == w && this.height == h) return;
        if (scratchTarget != null) scratchTarget.m_83930_();
        this.width = w;
        this.height = h;
        try {
            scratchTarget = new TextureTarget(w, h, false, Minecraft.f_91002_);
            scratchTarget.m_83931_(0.0f, 0.0f, 0.0f, 1.0f);
        } catch (Exception e) {
            scratchTarget = null;
        }
    }

    @Override
    public void reset() {
        if (scratchTarget != null) {
            scratchTarget.m_83930_();
            scratchTarget = null;
        }
    }

    // Caches each lazily linked call site or method handle, or the error raised while linking it.
    private static final class LinkageCache {
        private static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(7);
        private final Object value;
        private final LinkageError error;

        private LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static LinkageCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new LinkageCache(value, error));
            return cells.get(id);
        }

        private Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        private static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) result = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) result = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) result = new NoSuchFieldError(failure.getMessage());
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static void runBlit(RenderTarget p0, RenderTarget p1, int p2) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", blitType(), -4336784580786348283L, applyShaderHandle(), blitHandle()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(0, null, failure);
            }
        }
        try {
            ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(failure));
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
    }

    private static MethodType blitType() {
        Class<?>[] parameters = {RenderTarget.class, RenderTarget.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle applyShaderHandle() {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", shaderType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = LinkageCache.keep(2, null, LinkageCache.failure(failure));
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(2, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType shaderType() {
        Class<?>[] parameters = {RenderTarget.class, RenderTarget.class, ShaderInstance.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle blitHandle() {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", blitType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = LinkageCache.keep(3, null, LinkageCache.failure(failure));
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(3, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static void resolveBlit(RenderTarget p0, RenderTarget p1, int p2) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", blitType(), -5073921107091661136L, applyShaderHandle(), blitHandle()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(4, null, failure);
            }
        }
        try {
            ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static void dispatchShader(RenderTarget p0, RenderTarget p1, ShaderInstance p2) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", shaderType(), 5849431674251556754L, blitHandle(), applyShaderHandle()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(5, null, failure);
            }
        }
        try {
            ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }

    private static void resolveShader(RenderTarget p0, RenderTarget p1, ShaderInstance p2) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", shaderType(), 7887584007734589753L, applyShaderHandle(), blitHandle()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(6, null, failure);
            }
        }
        try {
            ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable failure) {
            throw LinkageCache.pass(failure);
        }
    }
}

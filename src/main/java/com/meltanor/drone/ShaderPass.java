package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Full-screen pass that draws through a registered shader when it is available,
 * and otherwise hands the targets to the plain resolve path.
 */
@OnlyIn(Dist.CLIENT)
public class ShaderPass implements OsdElement2 {
    private static final Logger LOG = LoggerFactory.getLogger(ShaderPass.class);

    private static ShaderInstance shader;
    private int savedTargetId = -1;

    @Override
    public String getName() { return InvokeDispatch.decodeString("Yi3e+rpRaFmEXvuz9GhQ5g==", -6956601236905636578L); }

    public static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation(InvokeDispatch.decodeString("0n/Fuql39Rc=", 2907765179663806348L), InvokeDispatch.decodeString("yXObOD9slhHbO95/ZIskL8SdSUow", 8359442043228404610L)),
                    DefaultVertexFormat.f_85817_),
                s -> shader = s);
        } catch (IOException e) { /* shader stays null; render() then skips it */ }
    }

    public void captureTarget() {
        if (!checkEnabled()) return;
        RenderTarget reg = Minecraft.m_91087_().m_91385_();
        if (reg != null) savedTargetId = reg.m_83980_();
    }

    @Override
    public void render(RenderTarget src, RenderTarget dst, ThermalSettings settings) {
        if (isRenderable() && shader != null) {
            int targetId = savedTargetId;
            if (targetId <= 0) {
                RenderTarget reg = Minecraft.m_91087_().m_91385_();
                if (reg != null) targetId = reg.m_83980_();
            }
            // 9728 = GL_NEAREST
            if (targetId <= 0) { dispatchBlit(src, dst, 9728); return; }
            final float baseAlpha = InvokeDispatch.decodeFloat(77925128, -878675778308722598L);
            float normAlpha = net.minecraft.client.Minecraft.m_91087_().f_91066_.m_193772_()
                * InvokeDispatch.decodeFloat(1133650669, 1219080456106370206L);
            Uniform uAlpha = shader.m_173348_(InvokeDispatch.decodeString("MOAooIp4EgpO", -1939329091282373000L));
            Uniform uHighlight = shader.m_173348_(InvokeDispatch.decodeString("Gd0IFUVWXeY=", -7819166436451928609L));
            Uniform uOsdHeight = shader.m_173348_(InvokeDispatch.decodeString("lpy6DF3k+pHqNME=", 4375312509949827366L));
            if (uAlpha != null) uAlpha.m_5985_(baseAlpha);
            if (uHighlight != null) uHighlight.m_5985_(normAlpha);
            if (uOsdHeight != null) uOsdHeight.m_5985_(settings.getOffset());
            RenderSystem.setShaderTexture(1, targetId);
            resolveShader(src, dst, shader);
        } else {
            resolveBlit(src, dst, 9728);
        }
    }

    @Override
    public void reset() { savedTargetId = -1; }

    private static boolean checkEnabled() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", noArgBooleanType(), 5313782521718556882L,
                        screenspaceFallbackHandle(), embeddiumHandle(), fallbackHandle(), atlasEmbeddiumHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(com.meltanor.drone.InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class});
    }

    private static MethodType noArgBooleanType() {
        return MethodType.methodType(boolean.class, new Class[0]);
    }

    private static MethodHandle screenspaceFallbackHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(com.meltanor.drone.ShaderCompat.class, "isFallbackEnabled", noArgBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle embeddiumHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(com.meltanor.drone.ShaderCompat.class, "isEmbeddiumLoaded", noArgBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle fallbackHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(com.meltanor.drone.ShaderCompat.class, "needsScreenSpaceFallback", noArgBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle atlasEmbeddiumHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(com.meltanor.drone.ShaderCompat.class, "usesEmbeddium", noArgBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean isRenderable() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", noArgBooleanType(), -6165698889070839808L,
                        atlasEmbeddiumHandle(), fallbackHandle(), logMessageHandle(), markFallbackHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle logMessageHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(com.meltanor.drone.ShaderCompat.class, "logWarning", stringVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringVoidType() {
        return MethodType.methodType(void.class, new Class[]{String.class});
    }

    private static MethodHandle markFallbackHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(com.meltanor.drone.ShaderCompat.class, "logMessage", stringVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(8, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void dispatchBlit(RenderTarget source, RenderTarget target, int filter) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", blitType(), -1835139648483909979L,
                        blitHandle(), applyShaderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, target, filter);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType blitType() {
        return MethodType.methodType(void.class, new Class[]{RenderTarget.class, RenderTarget.class, int.class});
    }

    private static MethodHandle blitHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(com.meltanor.drone.PostProcessUtil.class, "blitFramebuffer", blitType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle applyShaderHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(com.meltanor.drone.PostProcessUtil.class, "applyShaderPass", shaderPassType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(11, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType shaderPassType() {
        return MethodType.methodType(void.class, new Class[]{RenderTarget.class, RenderTarget.class, ShaderInstance.class});
    }

    private static void resolveShader(RenderTarget source, RenderTarget target, ShaderInstance instance) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", shaderPassType(), 1795472415611425911L,
                        applyShaderHandle(), blitHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, target, instance);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void resolveBlit(RenderTarget source, RenderTarget target, int filter) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", blitType(), 5922997802632575882L,
                        applyShaderHandle(), blitHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, target, filter);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells;

        final Object value;

        final java.lang.LinkageError error;

        CallSiteCache(final Object value, final java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object object, final java.lang.LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                final BootstrapMethodError wrapped = new BootstrapMethodError(thrown);
                throw wrapped;
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (!(bootstrap.type().parameterCount() < 2) && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                final BootstrapMethodError wrapped = new BootstrapMethodError(thrown);
                throw wrapped;
            }
        }

        static java.lang.LinkageError failure(final ReflectiveOperationException thrown) {
            // Returns a LinkageError cause as is; otherwise maps the lookup failure
            // to the closest matching LinkageError subtype.
            if (thrown.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError)thrown.getCause();
            }
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends java.lang.Throwable> RuntimeException pass(final Throwable th) throws T {
            throw (T)th;
        }

        static {
            cells = new AtomicReferenceArray<>(14);
        }

    }
}

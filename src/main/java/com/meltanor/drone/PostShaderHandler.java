/*
 * Loads one shader into a static field through Forge's RegisterShadersEvent, and renders by
 * invoking a CallSite that InvokeDispatch.v5suI builds from handles to
 * PostProcessUtil.blitFramebuffer and PostProcessUtil.applyShaderPass. The call site and each
 * handle are linked on first use and cached in one of four CallSiteLinker.cells slots: slot 0
 * holds the call site, 1 the bootstrap, 2 the blit handle and 3 the shader-pass handle. Building
 * slot 0 pulls in slots 1 to 3, and a link failure is cached like a success and rethrown on every
 * later use.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Post-shader handler: registers its shader and dispatches a full-screen post-processing pass.
 */
@OnlyIn(Dist.CLIENT)
public class PostShaderHandler implements OsdElement2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(PostShaderHandler.class);

    private static final float DEFAULT_BLEND = 0.2F;
    private static final float MAX_RANGE = 384.0F;

    // Shader instance (set once registered via RegisterShadersEvent)
    private static ShaderInstance shader = null;

    @Override
    public String getName() {
        return InvokeDispatch.decodeString("L4X1", 8781542487485549795L);
    }

    /**
     * Registers the shaders required for this handler.
     */
    public static void registerShaders(RegisterShadersEvent event) {
        // The field is written by the callback passed to registerShader, not by this method
        // directly.
        try {
            event.registerShader(
                    new ShaderInstance(
                            event.getResourceProvider(),
                            new ResourceLocation(
                                    InvokeDispatch.decodeString("79HOS85bf/Y=", -5047516223286996874L),
                                    InvokeDispatch.decodeString("emzPSEyiFWk=", 8305861691125871219L)),
                            DefaultVertexFormat.f_85817_),
                    s -> shader = s);
        } catch (IOException ignored) {
            // The shader stays unset if it can't be loaded
        }
    }

    /**
     * Returns null until the registration callback has stored an instance, and keeps returning
     * null if loading threw IOException, so callers must handle null.
     */
    public static ShaderInstance getShader() {
        return shader;
    }

    /**
     * Performs the full-screen post-processing pass between the two targets.
     */
    @Override
    public void render(RenderTarget mainTarget, RenderTarget fpvTarget, ThermalSettings settings) {
        // settings is not read, and the pass always gets GL11.GL_NEAREST as its int filter
        // argument.
        dispatchPostProcess(mainTarget, fpvTarget, GL11.GL_NEAREST);
    }

    /**
     * Only LinkageError is caught, which covers failures from the handle getters and from site,
     * since BootstrapMethodError is a LinkageError. The failure is stored in slot 0 and rethrown
     * by get() on this call and every later one.
     */
    private static void dispatchPostProcess(RenderTarget mainTarget, RenderTarget fpvTarget, int filter) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                                dispatchType(), -4766270461015021287L, blitHandle(), applyShaderHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        // invokeExact needs the call's static type to be exactly (RenderTarget, RenderTarget,
        // int)void. The statement form gives void, which matches dispatchType(), and site has
        // already checked that type against the target.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(mainTarget, fpvTarget, filter);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable, checked or not, without wrapping it; the throw keyword
            // only satisfies the compiler, since pass never returns.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 holds a static handle to InvokeDispatch.v5suI, and reflective failures are turned
     * into LinkageErrors through failure before they are cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This must match v5suI's declared signature exactly, or findStatic throws
        // NoSuchMethodException, which is cached as NoSuchMethodError.
        return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class,
                long.class, MethodHandle[].class });
    }

    private static MethodType dispatchType() {
        return MethodType.methodType(void.class, new Class<?>[] { RenderTarget.class, RenderTarget.class, int.class });
    }

    /**
     * Slot 2 looks up blitFramebuffer with dispatchType(), the same type as the call site.
     */
    private static MethodHandle blitHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", dispatchType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 3 looks up applyShaderPass, which takes a ShaderInstance as its third parameter instead
     * of an int filter.
     */
    private static MethodHandle applyShaderHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", applyShaderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType applyShaderType() {
        return MethodType.methodType(void.class, new Class<?>[] { RenderTarget.class, RenderTarget.class,
                ShaderInstance.class });
    }

    /**
     * A per-slot cache entry holding either a linked value or the LinkageError that stopped
     * linking.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(
                4);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null keeps only the first result stored. A thread that loses a
            // race discards its own result and returns the winner's, so every caller sees one
            // outcome per slot.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again on every call, so a failed link is never retried.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the MethodType the caller passed, and the bootstrap result must
                // be a CallSite whose target has exactly that type. Otherwise the
                // ClassCastException or WrongMethodTypeException thrown here is wrapped in a
                // BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error err) {
                // Errors pass through unchanged, and every failure that is not an Error leaves as
                // a BootstrapMethodError.
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity(
                        (Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A cause that is already a LinkageError is returned as is; otherwise the exception
            // type picks the error, defaulting to IncompatibleClassChangeError. For example, a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
            // exception.
            if (cause.getCause() instanceof LinkageError le)
                return le;
            LinkageError le = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                le = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                le = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                le = new NoSuchFieldError(cause.getMessage());
            le.initCause(cause.getCause() == null ? cause : cause.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // The unchecked cast to T is erased at runtime, so any Throwable leaves here unchanged
            // without needing a throws clause at the call site.
            throw (T) e;
        }
    }

}

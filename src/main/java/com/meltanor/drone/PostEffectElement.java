package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class PostEffectElement implements OsdElement2 {

    private static final Logger logger = LoggerFactory.getLogger(PostEffectElement.class);
    
    private RenderTarget target;

    private static final int WIDTH = 384;
    private static final int HEIGHT = 288;

    @Override
    public String getName() {
        return InvokeDispatch.decodeString("2M4MsO1Za2/Tag==", -5416653516005509663L);
    }

    @Override
    public void render(RenderTarget cameraBuffer, RenderTarget screenBuffer, ThermalSettings settings) {

        applyBlit(cameraBuffer, screenBuffer, GL11.GL_LINEAR);
    }

    RenderTarget getTarget2() {
        ensureTarget();
        return target;
    }

    private void ensureTarget() {
        if (target != null) return;
        
        RenderTarget tempTarget;
        try {
            tempTarget = new TextureTarget(WIDTH, HEIGHT, false, Minecraft.f_91002_);
            tempTarget.m_83931_(0.0f, 0.0f, 0.0f, 1.0f);
            target = tempTarget;
        } catch (Exception ignored) {

            target = null;
        }
    }

    @Override
    public void reset() {
        if (target != null) {
            target.m_83930_();
            target = null;
        }
    }

    private static void applyBlit(RenderTarget source, RenderTarget dest, int filter) {
        IndyLinkage linked = IndyLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(0, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", applyType(), -2535001840638980691L, blitFramebufferHandle(), applyShaderPassHandle()), null);
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, dest, filter);
        } catch (Throwable e) {
            throw IndyLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        IndyLinkage linked = IndyLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = IndyLinkage.keep(1, null, IndyLinkage.failure(e));
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType applyType() {
        Class<?>[] parameters = new Class[]{RenderTarget.class, RenderTarget.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle blitFramebufferHandle() {
        IndyLinkage linked = IndyLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(2, MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", applyType()), null);
            } catch (ReflectiveOperationException e) {
                linked = IndyLinkage.keep(2, null, IndyLinkage.failure(e));
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle applyShaderPassHandle() {
        IndyLinkage linked = IndyLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = IndyLinkage.keep(3, MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", shaderPassType()), null);
            } catch (ReflectiveOperationException e) {
                linked = IndyLinkage.keep(3, null, IndyLinkage.failure(e));
            } catch (LinkageError e) {
                linked = IndyLinkage.keep(3, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType shaderPassType() {
        Class<?>[] parameters = new Class[]{RenderTarget.class, RenderTarget.class, ShaderInstance.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static final class IndyLinkage {
        static final AtomicReferenceArray<IndyLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        IndyLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static IndyLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new IndyLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) made).getTarget().type().equals(arguments[2]))) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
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
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

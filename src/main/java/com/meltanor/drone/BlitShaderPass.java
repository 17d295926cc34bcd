package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class BlitShaderPass implements OsdElement2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(BlitShaderPass.class);
    private static ShaderInstance shader;

    @Override
    public String getName() {
        return InvokeDispatch.decodeString("uqOpTIevFu8ZJQJcc3AGVbOUAA==", -8363672777823047092L);
    }

    public static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                new ShaderInstance(
                    event.getResourceProvider(),
                    new ResourceLocation(
                            InvokeDispatch.decodeString("2ijV/1TlIcY=", -7961129094313337626L),
                            InvokeDispatch.decodeString("VW++SarouN3FfUuSgwqksnhso/20Ndv+", -8632824790419816451L)
                        ),
                    DefaultVertexFormat.f_85817_
                ),
                sh -> shader = sh
            );
        } catch (IOException e) {
            // Shader stays unset; render takes the fallback path
        }
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    @Override
    public void render(RenderTarget source, RenderTarget destination, com.meltanor.drone.ThermalSettings settings) {
        if (shader == null) {
            // Fallback without shader
            blitSite(source, destination, GL11.GL_NEAREST);
            return;
        }

        // Set shader uniforms
        Uniform imageSizeUniform = shader.m_173348_(InvokeDispatch.decodeString("ShEMLZ1fsQ==", -8660518253536460665L));
        if (imageSizeUniform != null) {
            imageSizeUniform.m_7971_(source.f_83915_, source.f_83916_);
        }

        applySite(source, destination, shader);
    }

private static void blitSite(RenderTarget p0, RenderTarget p1, int p2) {
    LinkageCell linked = LinkageCell.cells.get(0);
    if (linked == null) {
        try {
            linked = LinkageCell.store(0, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "run", blitFramebufferType(), 6164291662804796658L, blitFramebufferHandle(), applyShaderPassHandle()), null);
        } catch (LinkageError error) {
            linked = LinkageCell.store(0, null, error);
        }
    }
    try {
        ((CallSite) linked.resolve()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable thrown) {
        throw LinkageCell.rethrow(thrown);
    }
}

private static MethodHandle bootstrapHandle() {
    LinkageCell linked = LinkageCell.cells.get(1);
    if (linked == null) {
        try {
            linked = LinkageCell.store(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = LinkageCell.store(1, null, LinkageCell.toLinkageError(error));
        } catch (LinkageError error) {
            linked = LinkageCell.store(1, null, error);
        }
    }
    return (MethodHandle) linked.resolve();
}

private static MethodType bootstrapType() {
    java.lang.Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
    return MethodType.methodType(CallSite.class, parameters);
}

private static MethodType blitFramebufferType() {
    java.lang.Class<?>[] parameters = {RenderTarget.class, RenderTarget.class, int.class};
    return MethodType.methodType(void.class, parameters);
}

private static MethodHandle blitFramebufferHandle() {
    LinkageCell linked = LinkageCell.cells.get(2);
    if (linked == null) {
        try {
            linked = LinkageCell.store(2, MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", blitFramebufferType()), null);
        } catch (ReflectiveOperationException error) {
            linked = LinkageCell.store(2, null, LinkageCell.toLinkageError(error));
        } catch (LinkageError error) {
            linked = LinkageCell.store(2, null, error);
        }
    }
    return (MethodHandle) linked.resolve();
}

private static MethodHandle applyShaderPassHandle() {
    LinkageCell linked = LinkageCell.cells.get(3);
    if (linked == null) {
        try {
            linked = LinkageCell.store(3, MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", applyShaderPassType()), null);
        } catch (ReflectiveOperationException error) {
            linked = LinkageCell.store(3, null, LinkageCell.toLinkageError(error));
        } catch (LinkageError error) {
            linked = LinkageCell.store(3, null, error);
        }
    }
    return (MethodHandle) linked.resolve();
}

private static MethodType applyShaderPassType() {
    java.lang.Class<?>[] parameters = {RenderTarget.class, RenderTarget.class, ShaderInstance.class};
    return MethodType.methodType(void.class, parameters);
}

private static void applySite(RenderTarget p0, RenderTarget p1, ShaderInstance p2) {
    LinkageCell linked = LinkageCell.cells.get(4);
    if (linked == null) {
        try {
            linked = LinkageCell.store(4, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "dispatch", applyShaderPassType(), -5159632851411147941L, blitFramebufferHandle(), applyShaderPassHandle()), null);
        } catch (LinkageError error) {
            linked = LinkageCell.store(4, null, error);
        }
    }
    try {
        ((CallSite) linked.resolve()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable thrown) {
        throw LinkageCell.rethrow(thrown);
    }
}

private static final class LinkageCell {

    static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);

    final Object value;

    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static LinkageCell store(int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new LinkageCell(value, error));
        return cells.get(cell);
    }

    Object resolve() {
        if (error != null) {
            throw error;
        }
        return value;
    }

    static Object linkSite(MethodHandle bootstrap, Object... arguments) {
        try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) throw new ClassCastException();
            if (!(((CallSite) made).getTarget().type().equals(arguments[2]))) throw new WrongMethodTypeException();
            return made;
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
        }
    }

    static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
        try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
        }
    }

    static LinkageError toLinkageError(ReflectiveOperationException thrown) {
        if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
        }
        LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
        if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
        if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
}

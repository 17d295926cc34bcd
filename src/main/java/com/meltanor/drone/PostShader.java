package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class PostShader implements OsdElement2 {
    private static ShaderInstance shaderInstance;
    private static final Logger logger = LoggerFactory.getLogger(PostShader.class);

    @Override
    public String getName() {
        return InvokeDispatch.decodeString("ri5tgqCl2n/rCg==", 5153234277285346027L);
    }

    public static void registerShader(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
					new ResourceLocation(InvokeDispatch.decodeString("tp9CJWX4Khw=", 3887505333543164308L), InvokeDispatch.decodeString("SeQ9dNW2Spw6iee/0eX8", 2970924567470219893L)),
					DefaultVertexFormat.f_85817_), shader -> shaderInstance = shader);
        } catch (IOException ignored) {

        }
    }

    public static ShaderInstance getShaderInstance() {
        return shaderInstance;
    }

    @Override
    public void render(RenderTarget mainTarget, RenderTarget vrRenderTarget, ThermalSettings thermalSettings) {
        if (shaderInstance == null) {
			resolveRenderSite(mainTarget, vrRenderTarget, 9728);
            return;
        }

        Uniform widthUniform = shaderInstance.m_173348_(InvokeDispatch.decodeString("FU9g24ZGBz0wqA==", -6746184047670570017L));
        if (widthUniform != null) {
            widthUniform.m_142617_(thermalSettings.getFrameWidth());
        }

        Uniform sizeUniform = shaderInstance.m_173348_(InvokeDispatch.decodeString("ikid9gYjpQ==", -7776448125444275941L));
        if (sizeUniform != null) {
            sizeUniform.m_7971_(mainTarget.f_83915_, mainTarget.f_83916_);
        }

		resolveApplyShaderSite(mainTarget, vrRenderTarget, shaderInstance);
    }

	private static final class Linker {
		static final java.util.concurrent.atomic.AtomicReferenceArray<Linker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		Linker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linker keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linker(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	private static void resolveRenderSite(RenderTarget p0, RenderTarget p1, int p2) {
		Linker linked = Linker.cells.get(0);
		if (linked == null) {
			try {
				linked = Linker.keep(0, Linker.site(findInvokeBootstrap(), java.lang.invoke.MethodHandles.lookup(), "resolve", blitType(), 4423848860771682179L, applyShaderHandle(), blitHandle()), null);
			} catch (LinkageError error) {
				linked = Linker.keep(0, null, error);
			}
		}
		try {
			((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
		} catch (Throwable thrown) {
			throw Linker.pass(thrown);
		}
	}

	private static java.lang.invoke.MethodHandle findInvokeBootstrap() {
		Linker linked = Linker.cells.get(1);
		if (linked == null) {
			try {
				linked = Linker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linker.keep(1, null, Linker.failure(error));
			} catch (LinkageError error) {
				linked = Linker.keep(1, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[] {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class};
		return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
	}

	private static java.lang.invoke.MethodType blitType() {
		Class<?>[] parameters = new Class<?>[] {RenderTarget.class, RenderTarget.class, int.class};
		return java.lang.invoke.MethodType.methodType(void.class, parameters);
	}

	private static java.lang.invoke.MethodHandle applyShaderHandle() {
		Linker linked = Linker.cells.get(2);
		if (linked == null) {
			try {
				linked = Linker.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", applyShaderType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linker.keep(2, null, Linker.failure(error));
			} catch (LinkageError error) {
				linked = Linker.keep(2, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodType applyShaderType() {
		Class<?>[] parameters = new Class<?>[] {RenderTarget.class, RenderTarget.class, ShaderInstance.class};
		return java.lang.invoke.MethodType.methodType(void.class, parameters);
	}

	private static java.lang.invoke.MethodHandle blitHandle() {
		Linker linked = Linker.cells.get(3);
		if (linked == null) {
			try {
				linked = Linker.keep(3, java.lang.invoke.MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", blitType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linker.keep(3, null, Linker.failure(error));
			} catch (LinkageError error) {
				linked = Linker.keep(3, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static void resolveApplyShaderSite(RenderTarget p0, RenderTarget p1, ShaderInstance p2) {
		Linker linked = Linker.cells.get(4);
		if (linked == null) {
			try {
				linked = Linker.keep(4, Linker.site(findInvokeBootstrap(), java.lang.invoke.MethodHandles.lookup(), "resolve", applyShaderType(), 8994437897272257390L, applyShaderHandle(), blitHandle()), null);
			} catch (LinkageError error) {
				linked = Linker.keep(4, null, error);
			}
		}
		try {
			((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
		} catch (Throwable thrown) {
			throw Linker.pass(thrown);
		}
	}
}

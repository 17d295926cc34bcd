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

import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class BloomEffect implements OsdElement2 {
  private static final Logger logger = LoggerFactory.getLogger(BloomEffect.class);
  private static ShaderInstance blurShader;
  private static ShaderInstance compositeShader;

  private static final float threshold = 0.45F;
  private static final float intensity = 0.6F;

  private RenderTarget bufferA;
  private RenderTarget bufferB;
  private int width, height;

  @Override
  public String getName() {
    return InvokeDispatch.decodeString("54dJAcshrZKI6YvqVA==", -2592546066291554185L);
  }

  public static void registerShaders(RegisterShadersEvent event) {
    try {
      event.registerShader(
          new ShaderInstance(
              event.getResourceProvider(),
              new ResourceLocation(InvokeDispatch.decodeString("WZyHs1rexFM=", 2626143293306698773L), InvokeDispatch.decodeString("trHNpuv9NrVJ7U/KiRMaQE1i", 2928831276945161968L)),
              DefaultVertexFormat.f_85817_),
          s -> blurShader = s);
      event.registerShader(
          new ShaderInstance(
              event.getResourceProvider(),
              new ResourceLocation(InvokeDispatch.decodeString("0+zMT3gLZHE=", 1889274022264081690L), InvokeDispatch.decodeString("VV96BryqketYJztA8b7yE9XkBBWcHu9X6zsllA==", -3290815761318713214L)),
              DefaultVertexFormat.f_85817_),
          s -> compositeShader = s);
    } catch (IOException ignored) {
    }
  }

  public static ShaderInstance getBlurShader() {
    return blurShader;
  }

  @Override
  public void render(RenderTarget input, RenderTarget output, ThermalSettings settings) {
    if (blurShader == null || compositeShader == null) {
      callPerform(input, output, GL30.GL_NEAREST);
      return;
    }

    resize(input.f_83915_, input.f_83916_);

    if (bufferA == null || bufferB == null) {
      callRunInt(input, output, GL30.GL_NEAREST);
      return;
    }

    Uniform texelSize = blurShader.m_173348_(InvokeDispatch.decodeString("VSyOcxqYDXST", 6504494417869686737L));
    Uniform resolution = blurShader.m_173348_(InvokeDispatch.decodeString("CHFkvovPwg==", 2344518544641374768L));
    Uniform threshUniform = blurShader.m_173348_(InvokeDispatch.decodeString("LAe7WWGAMDx+", -2051827581271746305L));
    Uniform inputUniform = blurShader.m_173348_(InvokeDispatch.decodeString("q+7GqNQQrElv", -4684179623531758015L));

    float tw = input.f_83915_;
    float th = input.f_83916_;

    if (inputUniform != null) {
      inputUniform.m_142617_(0);
    }
    if (texelSize != null) {
      texelSize.m_7971_(0.0f, 0.0f);
    }
    if (resolution != null) {
      resolution.m_7971_(tw, th);
    }
    if (threshUniform != null) {
      threshUniform.m_5985_(InvokeDispatch.decodeFloat(1977635100, -1001641484413004312L));
    }
    callRun(input, bufferA, blurShader);

    if (inputUniform != null) {
      inputUniform.m_142617_(1);
    }
    if (texelSize != null) {
      texelSize.m_7971_(1.0f, 0.0f);
    }
    if (resolution != null) {
      resolution.m_7971_(tw, th);
    }
    callDispatchA(bufferA, bufferB, blurShader);

    if (inputUniform != null) {
      inputUniform.m_142617_(2);
    }
    if (texelSize != null) {
      texelSize.m_7971_(0.0f, 1.0f);
    }
    callDispatchB(bufferB, bufferA, blurShader);

    callApply(input, output, GL30.GL_NEAREST);

    Uniform intenUniform = compositeShader.m_173348_(InvokeDispatch.decodeString("psMHHILaA4wx", -1658881872556711320L));
    if (intenUniform != null) {
      intenUniform.m_5985_(InvokeDispatch.decodeFloat(-1574687832, 6169627019884636311L));
    }
    callInvoke(bufferA, output, compositeShader);
  }

  private void resize(int w, int h) {
    if (bufferA == null || width != w || height != h) {
      releaseBuffers();
      width = w;
      height = h;
      try {
        bufferA = new TextureTarget(w, h, false, Minecraft.f_91002_);
        bufferB = new TextureTarget(w, h, false, Minecraft.f_91002_);
        bufferA.m_83931_(0.0f, 0.0f, 0.0f, 1.0f);
        bufferB.m_83931_(0.0f, 0.0f, 0.0f, 1.0f);
      } catch (Exception e) {
        bufferA = null;
        bufferB = null;
      }
    }
  }

  private void releaseBuffers() {
    if (bufferA != null) {
      bufferA.m_83930_();
      bufferA = null;
    }
    if (bufferB != null) {
      bufferB.m_83930_();
      bufferB = null;
    }
  }

  @Override
  public void reset() {
    releaseBuffers();
  }

  private static void callRun(RenderTarget source, RenderTarget target, ShaderInstance shader) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", shaderPassType(), 6552599912828380740L,
                blurFramebufferHandle(), applyShaderPassHandle()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(source, target, shader);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
        MethodHandle[].class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType shaderPassType() {
    Class<?>[] parameters = {RenderTarget.class, RenderTarget.class, ShaderInstance.class};
    return MethodType.methodType(void.class, parameters);
  }

  private static MethodHandle blurFramebufferHandle() {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", blitFramebufferType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(2, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType blitFramebufferType() {
    Class<?>[] parameters = {RenderTarget.class, RenderTarget.class, int.class};
    return MethodType.methodType(void.class, parameters);
  }

  private static MethodHandle applyShaderPassHandle() {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", shaderPassType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(3, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static void callDispatchA(RenderTarget source, RenderTarget target, ShaderInstance shader) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", shaderPassType(), 1313102753390195337L,
                blurFramebufferHandle(), applyShaderPassHandle()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(source, target, shader);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static void callDispatchB(RenderTarget source, RenderTarget target, ShaderInstance shader) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", shaderPassType(), 4229244077498975915L,
                applyShaderPassHandle(), blurFramebufferHandle()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(source, target, shader);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static void callApply(RenderTarget source, RenderTarget target, int filter) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", blitFramebufferType(), 6316171105384755876L,
                applyShaderPassHandle(), blurFramebufferHandle()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(source, target, filter);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static void callInvoke(RenderTarget source, RenderTarget target, ShaderInstance shader) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", shaderPassType(), -3335314565358964522L,
                applyShaderPassHandle(), blurFramebufferHandle()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(source, target, shader);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static void callRunInt(RenderTarget source, RenderTarget target, int filter) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", blitFramebufferType(), 3034186607462247103L,
                blurFramebufferHandle(), applyShaderPassHandle()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(source, target, filter);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static void callPerform(RenderTarget source, RenderTarget target, int filter) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", blitFramebufferType(), 5777864507163789034L,
                blurFramebufferHandle(), applyShaderPassHandle()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(source, target, filter);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Caches each linked call site or handle once; a linkage failure is kept and rethrown on every use.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

    // Rethrows any throwable without wrapping it.
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}

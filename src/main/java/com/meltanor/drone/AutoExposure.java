/*
 * Element implementing OsdElement2 whose render step passes the source framebuffer, the
 * destination framebuffer and a filter value to a call site linked on first use. It then sets the
 * ThermalSettings level to 0 and scale to 1. Helper code downscales a framebuffer to 64x64, builds
 * a histogram of the first channel and finds percentile bounds. approach eases an exposure value
 * toward a target at a rate chosen by step size and direction. Calls made through method handles
 * share one eight-slot LinkCell cache that is filled once per slot and reused by every instance.
 * The shader sits in a static field set by the registration callback, while each instance owns its
 * histogram target and releases it in reset.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class AutoExposure implements OsdElement2 {
   private static final Logger LOGGER = LoggerFactory.getLogger(AutoExposure.class);
   private static final int SAMPLE_SIZE = 64;
   static final float BRIGHTEN_RATE = 2.0F;
   static final float DARKEN_RATE = 0.5F;
   static final float JUMP_THRESHOLD = 0.05F;
   static final float SMOOTHING = 0.1F;
   /**
    * The initial exposure comes from a decoded constant, as does the target below.
    */
   private float currentExposure = InvokeDispatch.decodeFloat(2075256677, -3272110020186257342L);
   private float targetExposure = InvokeDispatch.decodeFloat(-1393295220, 3749599950271815665L);
   private boolean firstFrame = true;
   /**
    * Static, so every instance shares the one shader stored by the registration callback. It stays
    * null until that callback runs.
    */
   private static ShaderInstance exposureShader;
   /**
    * Created lazily by ensureTarget and released by reset. Null means it has not been created yet
    * or creation failed.
    */
   private RenderTarget histogramTarget;

   @Override
   public String getName() {
      // Returns a name decoded at call time from a stored string and key.
      return InvokeDispatch.decodeString("ecAT", 1752056074808375628L);
   }

   // Looked up by name through a method handle, so the name must stay as is.
   public static void registerShaders(RegisterShadersEvent event) {
      // An IOException while building the shader is swallowed, which leaves exposureShader at its
      // previous value (null if no earlier registration succeeded). On success the shader is
      // stored by the callback handed to registerShader, not by this method.
      try {
         event.registerShader(new ShaderInstance(event.getResourceProvider(), new ResourceLocation(InvokeDispatch.decodeString("tl5syv4l18g=", -2368905676451116898L), InvokeDispatch.decodeString("uwyeiok2nSM=", -3213744632390169302L)), DefaultVertexFormat.f_85817_), (shader) -> {
            exposureShader = shader;
         });
      } catch (IOException exception) {
      }

   }

   // Looked up by name through a method handle, so the name must stay as is.
   public static ShaderInstance getExposureShader() {
      // Returns null until the callback in registerShaders has run.
      return exposureShader;
   }

   @Override
   public void render(RenderTarget source, RenderTarget destination, ThermalSettings settings) {
      // The settings are written only after the call site returns, so an exception thrown by its
      // target leaves them unchanged.
      blitFramebuffer(source, destination, 9728);
      settings.setLevel(0.0F);
      settings.setScale(1.0F);
   }

   // Exponential approach from current to target; the rate depends on the size and direction of the step.
   static float approach(float current, float target, float deltaTime) {
      // Large steps that move away from the midpoint use rate 2.0, and large steps that move
      // toward it use a decoded rate. Steps at or below a decoded threshold use a third decoded
      // rate.
      float delta = Math.abs(target - current);
      float rate;
      if (delta > InvokeDispatch.decodeFloat(470037276, -6693411252693487873L)) {
         boolean furtherFromMid = isFurtherFromMid(current, target);
         rate = furtherFromMid ? 2.0F : InvokeDispatch.decodeFloat(-1468157247, -921496172779465990L);
      } else {
         rate = InvokeDispatch.decodeFloat(-1639230947, -4133072815222315934L);
      }

      // Frame-rate independent easing. With rate 2 and deltaTime 0.5, the factor is 1 - e^-1,
      // about 0.632, so moving from 0 toward 1 gives about 0.632. A deltaTime of 0 gives factor 0
      // and returns current unchanged.
      float factor = 1.0F - (float)Math.exp((double)(-rate * deltaTime));
      return current + (target - current) * factor;
   }

   // Looked up by name through a method handle, so the name must stay as is.
   private static boolean computeFurtherFromMid(float current, float target) {
      // Each distance is measured from a decoded reference value. The comparison is strict, so
      // equal distances give false.
      float targetDistance = Math.abs(target - InvokeDispatch.decodeFloat(761949153, -2577920672973483741L));
      float currentDistance = Math.abs(current - InvokeDispatch.decodeFloat(256637032, 6152005989596020041L));
      return targetDistance > currentDistance;
   }

   // Downscales the source into a 64x64 target, builds a histogram of the first channel
   // and returns a lower and an upper percentile bound in the 0..1 range.
   private float[] sampleLuminanceRange(RenderTarget source, boolean centerOnly) {
      this.ensureTarget();
      // If the target could not be created, the full range 0 to 1 is returned without sampling.
      if (this.histogramTarget == null) {
         return new float[]{0.0F, 1.0F};
      } else {
         // Both framebuffer targets come from decoded values. The blit scales the whole source
         // area, f_83915_ by f_83916_, down to 64x64.
         GL30.glBindFramebuffer(InvokeDispatch.decodeInt(-480329538, 4992247482413055918L), source.f_83920_);
         GL30.glBindFramebuffer(InvokeDispatch.decodeInt(-1841299403, -1284211523740189249L), this.histogramTarget.f_83920_);
         GL30.glBlitFramebuffer(0, 0, source.f_83915_, source.f_83916_, 0, 0, 64, 64, 16384, 9729);
         GL30.glBindFramebuffer(InvokeDispatch.decodeInt(-484166500, 6723765105552589581L), this.histogramTarget.f_83920_);
         // 16384 bytes is 64 x 64 pixels at 4 bytes each, which matches the offset arithmetic in
         // the loop below.
         ByteBuffer pixels = ByteBuffer.allocateDirect(16384);
         GL11.glReadPixels(0, 0, 64, 64, 6408, 5121, pixels);
         // centerOnly keeps rows and columns 16 through 47, a central 32x32 block of 1024 samples.
         // Otherwise all 4096 pixels are counted.
         int start = centerOnly ? 16 : 0;
         int end = centerOnly ? 48 : 64;
         int[] histogram = new int[256];
         int sampleCount = 0;

         for(int row = start; row < end; ++row) {
            for(int column = start; column < end; ++column) {
               // Each pixel takes 4 bytes and only its first byte is read. For row 2, column 3 the
               // offset is (2 * 64 + 3) * 4 = 524. Masking with 255 turns the signed byte into a
               // bin from 0 to 255.
               int offset = (row * 64 + column) * 4;
               int value = pixels.get(offset) & 255;
               histogram[value]++;
               ++sampleCount;
            }
         }

         if (sampleCount == 0) {
            return new float[]{0.0F, 1.0F};
         } else {
            // Both thresholds are sample counts: the total times a decoded fraction, truncated
            // toward zero.
            int lowCount = (int)((float)sampleCount * InvokeDispatch.decodeFloat(917213650, 8148782547930042543L));
            int highCount = (int)((float)sampleCount * InvokeDispatch.decodeFloat(-129374367, 4124143077855637265L));
            int cumulative = 0;
            int low = 0;
            int high = 255;
            boolean lowFound = false;

            // low is the first bin whose running total reaches lowCount, and high is the first bin
            // that reaches highCount, after which the scan stops. If highCount is never reached,
            // high stays 255. A lowCount of 0 makes bin 0 the low bound even when that bin is
            // empty.
            for(int bin = 0; bin < 256; ++bin) {
               cumulative += histogram[bin];
               if (!lowFound && cumulative >= lowCount) {
                  low = bin;
                  lowFound = true;
               }

               if (cumulative >= highCount) {
                  high = bin;
                  break;
               }
            }

            // Both bins are divided by decoded divisors to turn bin indices into fractions.
            return new float[]{(float)low / InvokeDispatch.decodeFloat(2030907594, 6522807290364642063L), (float)high / InvokeDispatch.decodeFloat(-1900789612, 940887286191764958L)};
         }
      }
   }

   private void ensureTarget() {
      if (this.histogramTarget == null) {
         // A failure while creating the target is swallowed and leaves the field null. The next
         // call then tries again, and the caller falls back to the full range.
         try {
            this.histogramTarget = new TextureTarget(64, 64, false, Minecraft.f_91002_);
         } catch (Exception exception) {
         }

      }
   }

   float getCurrentExposure() {
      return this.currentExposure;
   }

   float getTargetExposure() {
      return this.targetExposure;
   }

   @Override
   public void reset() {
      // Releases the target through m_83930_ and clears the field so ensureTarget builds a fresh
      // one on next use. A second reset finds null and does nothing.
      if (this.histogramTarget != null) {
         this.histogramTarget.m_83930_();
         this.histogramTarget = null;
      }

   }

   // Dispatched through a call site that is bootstrapped on first use and then cached.
   private static void blitFramebuffer(RenderTarget source, RenderTarget destination, int filter) {
      // Slot 0 holds this call site. If two threads race, LinkCell.keep keeps whichever cell was
      // stored first, so every caller invokes the same site.
      LinkCell cell = LinkCell.cells.get(0);
      if (cell == null) {
         try {
            // Bootstraps through InvokeDispatch.v5suI with a call name, the expected type, a
            // numeric key and two candidate handles. A LinkageError here is cached, so later calls
            // rethrow it instead of retrying.
            Object callSite = LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", blitType(), 8237144270018171323L, applyShaderPassHandle(), blitFramebufferHandle());
            cell = LinkCell.keep(0, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            cell = LinkCell.keep(0, (Object)null, error);
         }
      }

      try {
         ((CallSite)cell.get()).getTarget().invokeExact(source, destination, filter);
      } catch (Throwable thrown) {
         // pass rethrows the original throwable unwrapped, whether checked or not. The throw
         // keyword is there only because pass is declared to return a value.
         throw LinkCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1. A reflective failure is turned by LinkCell.failure into the matching LinkageError
      // and cached like any other error.
      LinkCell cell = LinkCell.cells.get(1);
      if (cell == null) {
         try {
            Object handle = MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
            cell = LinkCell.keep(1, handle, (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            cell = LinkCell.keep(1, (Object)null, LinkCell.failure(exception));
         } catch (LinkageError error) {
            cell = LinkCell.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      // Matches the argument order LinkCell.site passes to the bootstrap: lookup, name, type, a
      // long key, then the trailing method handles.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType blitType() {
      // LinkCell.site checks the call site's target against this type, and a mismatch raises
      // WrongMethodTypeException.
      Class[] parameters = new Class[]{RenderTarget.class, RenderTarget.class, Integer.TYPE};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static MethodHandle applyShaderPassHandle() {
      // Each handle getter uses its own fixed slot. If two getters shared a slot, one would return
      // the other's cached handle or error.
      LinkCell cell = LinkCell.cells.get(2);
      if (cell == null) {
         try {
            Object handle = MethodHandles.lookup().findStatic(PostProcessUtil.class, "applyShaderPass", applyShaderPassType());
            cell = LinkCell.keep(2, handle, (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            cell = LinkCell.keep(2, (Object)null, LinkCell.failure(exception));
         } catch (LinkageError error) {
            cell = LinkCell.keep(2, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType applyShaderPassType() {
      Class[] parameters = new Class[]{RenderTarget.class, RenderTarget.class, ShaderInstance.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static MethodHandle blitFramebufferHandle() {
      LinkCell cell = LinkCell.cells.get(3);
      if (cell == null) {
         try {
            Object handle = MethodHandles.lookup().findStatic(PostProcessUtil.class, "blitFramebuffer", blitType());
            cell = LinkCell.keep(3, handle, (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            cell = LinkCell.keep(3, (Object)null, LinkCell.failure(exception));
         } catch (LinkageError error) {
            cell = LinkCell.keep(3, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   // Dispatched through a call site that is bootstrapped on first use and then cached.
   private static boolean isFurtherFromMid(float current, float target) {
      // Slot 4 holds this call site. Unlike the blit site, its bootstrap receives three candidate
      // handles.
      LinkCell cell = LinkCell.cells.get(4);
      if (cell == null) {
         try {
            Object callSite = LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", isFurtherType(), 2299785473421705381L, getExposureShaderHandle(), isFurtherFromMidHandle(), registerShadersHandle());
            cell = LinkCell.keep(4, callSite, (LinkageError)null);
         } catch (LinkageError error) {
            cell = LinkCell.keep(4, (Object)null, error);
         }
      }

      try {
         // The cast to boolean makes invokeExact's call type (float, float)boolean. That type must
         // match the target exactly, or the call throws WrongMethodTypeException.
         return (boolean) ((CallSite)cell.get()).getTarget().invokeExact(current, target);
      } catch (Throwable thrown) {
         throw LinkCell.pass(thrown);
      }
   }

   private static MethodType isFurtherType() {
      return MethodType.methodType(Boolean.TYPE, Float.TYPE, Float.TYPE);
   }

   private static MethodHandle getExposureShaderHandle() {
      LinkCell cell = LinkCell.cells.get(5);
      if (cell == null) {
         try {
            Object handle = MethodHandles.lookup().findStatic(AutoExposure.class, "getExposureShader", exposureShaderType());
            cell = LinkCell.keep(5, handle, (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            cell = LinkCell.keep(5, (Object)null, LinkCell.failure(exception));
         } catch (LinkageError error) {
            cell = LinkCell.keep(5, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType exposureShaderType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(ShaderInstance.class, parameters);
   }

   private static MethodHandle isFurtherFromMidHandle() {
      LinkCell cell = LinkCell.cells.get(6);
      if (cell == null) {
         try {
            // Uses the same (float, float)boolean type as the call site, since both describe the
            // signature of computeFurtherFromMid.
            Object handle = MethodHandles.lookup().findStatic(AutoExposure.class, "computeFurtherFromMid", isFurtherType());
            cell = LinkCell.keep(6, handle, (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            cell = LinkCell.keep(6, (Object)null, LinkCell.failure(exception));
         } catch (LinkageError error) {
            cell = LinkCell.keep(6, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodHandle registerShadersHandle() {
      LinkCell cell = LinkCell.cells.get(7);
      if (cell == null) {
         try {
            Object handle = MethodHandles.lookup().findStatic(AutoExposure.class, "registerShaders", registerShadersType());
            cell = LinkCell.keep(7, handle, (LinkageError)null);
         } catch (ReflectiveOperationException exception) {
            cell = LinkCell.keep(7, (Object)null, LinkCell.failure(exception));
         } catch (LinkageError error) {
            cell = LinkCell.keep(7, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType registerShadersType() {
      Class[] parameters = new Class[]{RegisterShadersEvent.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   // Per-slot cache of resolved call sites and method handles, or of the error that resolving raised.
   private static final class LinkCell {
      /**
       * One slot per linked item, numbered 0 through 7. A new slot index needs a larger array.
       */
      static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(8);
      /**
       * keep stores either a resolved value with a null error, or a null value with the error.
       */
      final Object value;
      final LinkageError error;

      LinkCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkCell keep(int slot, Object value, LinkageError error) {
         // compareAndSet fills only an empty slot, so the first cell stored wins. The following
         // read returns that cell whether this thread or another stored it.
         cells.compareAndSet(slot, null, new LinkCell(value, error));
         return cells.get(slot);
      }

      Object get() {
         // A cached failure is rethrown on every access, so a slot that failed once never resolves
         // later.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         MethodHandle handle = bootstrap;

         Object made;
         try {
            made = handle.invokeWithArguments(arguments);
            // Besides being a CallSite, the result's target type must equal arguments[2], the
            // MethodType the caller passed after the lookup and the name.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         MethodHandle handle = bootstrap;

         Object made;
         try {
            // Rejects a bootstrap with fewer than two parameters or whose first parameter is not a
            // Lookup. The result is converted to the class in arguments[2] through an identity
            // handle, which throws if the conversion fails.
            if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               made = handle.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         ReflectiveOperationException thrown = exception;
         // A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         // IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         // IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The new error's cause is the original cause when one exists, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The unchecked cast lets a checked exception escape without a throws clause, so the
         // method never returns normally.
         throw (T) thrown;
      }
   }
}

/*
 * Captures the shader fog settings at one stage of level rendering, lets restoreFog write them
 * back, and then calls FogRenderer.m_109017_ once on the next GUI pre-render event. The three
 * steps share static fields. onRenderLevelStage fills the saved values and sets fogSaved.
 * restoreFog consumes fogSaved and sets fogRestorePending. onRenderGui consumes that flag, so a
 * restore follows a save and the GUI call follows a restore. Whether saving and restoring run is
 * decided by two boolean call sites, linked lazily through the InvokeDispatch bootstrap and cached
 * in CallSiteLinker cells together with handles to this class's public static methods.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.renderer.FogRenderer;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

public final class FogStateSaver {
  /**
   * Not instantiable; all state and behaviour are static.
   */
  private FogStateSaver() {
  }

  private static final String MOD_ID = "mts";
  /**
   * Null until the first isModLoaded call; after that the stored result is reused, so the ModList
   * lookup runs at most once.
   */
  private static Boolean modLoadedCache;

  // The public static methods of this class are looked up by name through the handles below.
  public static boolean isModLoaded() {
    if (modLoadedCache == null) {
      boolean loaded = false;
      try {
        // ModList.get() is null-checked before use, and the mod id comes from
        // InvokeDispatch.decodeString; any Throwable leaves loaded false, which is cached like a
        // real answer and not retried.
        loaded = ModList.get() != null && ModList.get().isLoaded(InvokeDispatch.decodeString("b62n", 836308460656466194L));
      } catch (Throwable ignored) {
      }
      modLoadedCache = loaded;
    }
    return modLoadedCache;
  }

  private static float savedFogStart;
  private static float savedFogEnd;
  /**
   * RGBA snapshot filled by System.arraycopy, so later changes to the array returned by
   * getShaderFogColor do not alter it.
   */
  private static final float[] savedFogColor = new float[4];
  /**
   * SPHERE is only the value before the first capture; restoreFog never reads it while fogSaved is
   * false.
   */
  private static FogShape savedFogShape = FogShape.SPHERE;
  /**
   * Set by a capture and cleared by restoreFog, so each snapshot is written back at most once.
   */
  private static boolean fogSaved = false;
  /**
   * Set after a restore so that the next RenderGuiEvent.Pre performs the FogRenderer call, once.
   */
  private static boolean fogRestorePending = false;

  @SubscribeEvent
  public static void onRenderLevelStage(RenderLevelStageEvent event) {
    // The linked save check runs before the stage test, so it is evaluated for every level stage
    // event.
    if (!shouldSaveFog())
      return;
    // Only AFTER_TRANSLUCENT_BLOCKS is captured; a later capture overwrites the previous snapshot
    // whether or not it was restored.
    if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
      return;
    savedFogStart = RenderSystem.getShaderFogStart();
    savedFogEnd = RenderSystem.getShaderFogEnd();
    System.arraycopy(RenderSystem.getShaderFogColor(), 0, savedFogColor, 0, 4);
    savedFogShape = RenderSystem.getShaderFogShape();
    fogSaved = true;
  }

  /**
   * Writes the last snapshot back into RenderSystem; it does nothing unless the linked restore
   * check returns true and a snapshot is pending.
   */
  public static void restoreFog() {
    if (!shouldRestoreFog())
      return;
    if (!fogSaved)
      return;
    // Cleared before the writes, so a second call without a new capture returns early.
    fogSaved = false;

    RenderSystem.setShaderFogStart(savedFogStart);
    RenderSystem.setShaderFogEnd(savedFogEnd);
    RenderSystem.setShaderFogColor(savedFogColor[0], savedFogColor[1], savedFogColor[2], savedFogColor[3]);
    RenderSystem.setShaderFogShape(savedFogShape);

    // The follow-up FogRenderer call is left to onRenderGui rather than made here.
    fogRestorePending = true;
  }

  @SubscribeEvent
  public static void onRenderGui(RenderGuiEvent.Pre event) {
    if (!fogRestorePending)
      return;
    // Cleared first, so several GUI events after one restore trigger the call only once.
    fogRestorePending = false;
    FogRenderer.m_109017_();
  }

  /**
   * Cell 0 holds a call site named perform of type ()boolean. It is built by the bootstrap from a
   * long key and handles to restoreFog, isModLoaded, onRenderGui and onRenderLevelStage, and this
   * method returns its target's result. A link failure is stored in the cell, so every later call
   * rethrows that same error instead of relinking.
   */
  private static boolean shouldSaveFog() {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(0,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", booleanNoArgsType(),
                -5332995094265787078L, restoreFogHandle(), isModLoadedHandle(), onRenderGuiHandle(),
                onRenderLevelStageHandle()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      // The (boolean) cast makes invokeExact use the ()boolean type that site() checked on the
      // target; any other call type throws WrongMethodTypeException.
      return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      // pass rethrows any Throwable unchanged, checked ones included, and the throw keeps the
      // compiler from expecting a return value.
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Cell 1 caches a handle to InvokeDispatch.v5suI with the bootstrapType signature; a reflective
   * failure is turned into a LinkageError by failure before being cached.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class,
            "v5suI", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * site() passes the lookup, the name, the expected MethodType, the long key and then the method
   * handles, in that order.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(CallSite.class, new Class<?>[] {
        MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class });
  }

  private static MethodType booleanNoArgsType() {
    return MethodType.methodType(boolean.class, new Class<?>[] {});
  }

  /**
   * Cells 2 to 5 each cache a handle to one method of this class, found by name and exact type; a
   * type mismatch surfaces as NoSuchMethodError through failure.
   */
  private static MethodHandle restoreFogHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(FogStateSaver.class,
            "restoreFog", voidNoArgsType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(2, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType voidNoArgsType() {
    return MethodType.methodType(void.class, new Class<?>[] {});
  }

  private static MethodHandle isModLoadedHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(FogStateSaver.class,
            "isModLoaded", booleanNoArgsType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(3, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodHandle onRenderGuiHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null) {
      try {
        // The type must name RenderGuiEvent.Pre, the exact parameter of onRenderGui, or the lookup
        // fails.
        linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(FogStateSaver.class,
            "onRenderGui", renderGuiPreType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(4, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType renderGuiPreType() {
    return MethodType.methodType(void.class, new Class<?>[] {
        RenderGuiEvent.Pre.class });
  }

  private static MethodHandle onRenderLevelStageHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(FogStateSaver.class,
            "onRenderLevelStage", renderLevelStageType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(5, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType renderLevelStageType() {
    return MethodType.methodType(void.class, new Class<?>[] {
        RenderLevelStageEvent.class });
  }

  /**
   * Cell 6 follows the shouldSaveFog scheme, with the name apply, another long key and the handles
   * ordered restoreFog, onRenderGui, isModLoaded, onRenderLevelStage; the bootstrap receives them
   * in that order.
   */
  private static boolean shouldRestoreFog() {
    CallSiteLinker linked = CallSiteLinker.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(6,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", booleanNoArgsType(),
                -2448590048734949137L, restoreFogHandle(), onRenderGuiHandle(), isModLoadedHandle(),
                onRenderLevelStageHandle()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(6, null, error);
      }
    }
    try {
      return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  // Caches each lazily linked call site or method handle, or the error its linking raised.
  private static final class CallSiteLinker {
    /**
     * Seven slots, indexed 0 to 6 by the methods above; any other index throws
     * IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // compareAndSet only fills an empty slot, so if two threads link at once the first stored
      // entry wins and both return it, value or error alike.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A failed link fails every later read the same way.
      if (error != null)
        throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // Invokes the bootstrap and checks that it returned a CallSite whose target type equals
        // arguments[2], the expected MethodType; Errors pass through unchanged and any other
        // Throwable is wrapped in BootstrapMethodError.
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) made).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException();
        return made;
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise IllegalAccessException becomes
     * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException
     * becomes NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError)
        return (LinkageError) ex.getCause();
      LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException)
        error = new IllegalAccessError(ex.getMessage());
      if (ex instanceof NoSuchMethodException)
        error = new NoSuchMethodError(ex.getMessage());
      if (ex instanceof NoSuchFieldException)
        error = new NoSuchFieldError(ex.getMessage());
      // The cause is the original cause if there is one, else the exception itself, so the lookup
      // failure stays in the trace.
      error.initCause(ex.getCause() == null ? ex : ex.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      // The cast to T is erased at runtime, so the original Throwable is thrown as is while
      // callers need not declare checked exceptions.
      throw (T) throwable;
    }
  }
}

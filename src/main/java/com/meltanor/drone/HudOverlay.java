package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class HudOverlay {
    private static final int LIGHT_GRAY = -3355444;
    private static final int BLACK = -16777216;
    private static final int MARGIN = 6;
    private static final int GAP = 2;
    private static final int GRAY = -5592406;

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        if (!MeltaNorMod.hasLinkedDrone(mc.f_91074_.m_20148_())) return;
        ThermalState thermalState = ThermalState.getInstance();
        if (!thermalState.isOverlayVisible()) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int width = g.m_280182_();
        int height = g.m_280206_();
        if (thermalState.isEnabled()) {
            drawPaletteLabel(g, font, thermalState, width, height);
        }
        drawCrosshair(g, width, height);
        drawBatteryLevel(g, font, width, height);
    }

    // Draws the text with a one-pixel outline around it.
    private static void drawOutlinedText(GuiGraphics g, Font font, String text, int x, int y) {
        g.m_280056_(font, text, x - 1, y, InvokeDispatch.mixInt(-756239386, 6497112833695078553L), false);
        g.m_280056_(font, text, x + 1, y, InvokeDispatch.mixInt(-1356595883, -8721590850351565390L), false);
        g.m_280056_(font, text, x, y - 1, InvokeDispatch.mixInt(1449100387, 580735845259097834L), false);
        g.m_280056_(font, text, x, y + 1, InvokeDispatch.mixInt(-995257837, 3662836747707005618L), false);
        g.m_280056_(font, text, x, y, InvokeDispatch.mixInt(1820250811, -6760308810845678899L), false);
    }

    private static void drawPaletteLabel(GuiGraphics g, Font font, ThermalState thermalState, int screenWidth, int bottomY) {
        String text = Component.m_237115_(paletteNameSite(thermalState.getPalette())).getString();
        int x = screenWidth - font.m_92895_(text) - 6;
        drawPaletteTextSite(g, font, text, x, bottomY - 9 - 6);
    }

    private static void drawCrosshair(GuiGraphics g, int screenWidth, int screenHeight) {
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;
        g.m_280509_(centerX - 6 - 2, centerY, centerX - 2, centerY + 1, InvokeDispatch.mixInt(1819956758, 8779654049103251449L));
        g.m_280509_(centerX + 2 + 1, centerY, centerX + 6 + 2 + 1, centerY + 1, InvokeDispatch.mixInt(252677, 9110091789587373612L));
        g.m_280509_(centerX, centerY - 6 - 2, centerX + 1, centerY - 2, InvokeDispatch.mixInt(1959687202, 1128683765984448390L));
        g.m_280509_(centerX, centerY + 2 + 1, centerX + 1, centerY + 6 + 2 + 1, InvokeDispatch.mixInt(227823907, -7337677996940176055L));
    }

    private static void drawBatteryLevel(GuiGraphics g, Font font, int screenWidth, int bottomY) {
        BatteryInfo info = batteryInfoSite();
        String text = info.isAvailable() ? "BAT " + info.getPercent() + "%" : InvokeDispatch.decodeString("dbrlIpkW", 2238511106278087358L);
        drawOutlinedTextSite(g, font, text, 6, bottomY - 9 - 6);
    }

    static String getPaletteName(ThermalPalette p) {
        return switch (p) {
            case WHITE_HOT -> InvokeDispatch.decodeString("rfjmpguiUiRb1WXzbKMuoA1025cs2utVua+eSYZxQV7wfQ==", 153503049708450161L);
            case BLACK_HOT -> InvokeDispatch.decodeString("dpFjptZzPy5l0scZHb0Q+mFR0S9rYqH/2zt2a4LzH5Chww==", 758353475277090714L);
            case IRONBOW -> InvokeDispatch.decodeString("xJegw+YPpDFOpd9edIMyYyGhd6NoSFuD7UUqHbMkABQ=", -2712937380522904862L);
        };
    }

    private static BatteryInfo batteryInfoSite() {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", batteryInfoType(), 7977053144476290849L, getInstanceHandle(), scaleHandle(), normalizeHandle(), clampHandle()), null);
              cached = created;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(0, null, error);
              cached = failed;
           }
        }

        try {
           return (BatteryInfo)((CallSite)cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
           RuntimeException ex = CallSiteCache.pass(thrown);
           throw ex;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
              cached = created;
           } catch (ReflectiveOperationException error) {
              CallSiteCache failed = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
              cached = failed;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(1, null, error);
              cached = failed;
           }
        }

        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    private static MethodType batteryInfoType() {
        Class<?>[] parameterTypes = new Class[0];
        return MethodType.methodType(BatteryInfo.class, parameterTypes);
    }

    private static MethodHandle getInstanceHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(BatteryInfo.class, "current", batteryInfoType()), null);
              cached = created;
           } catch (ReflectiveOperationException error) {
              CallSiteCache failed = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
              cached = failed;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(2, null, error);
              cached = failed;
           }
        }

        return (MethodHandle)cached.get();
    }

    private static MethodHandle scaleHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(BatteryInfo.class, "toPercent", floatType()), null);
              cached = created;
           } catch (ReflectiveOperationException error) {
              CallSiteCache failed = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
              cached = failed;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(3, null, error);
              cached = failed;
           }
        }

        return (MethodHandle)cached.get();
    }

    private static MethodType floatType() {
        Class<?>[] parameterTypes = new Class[]{Float.TYPE};
        return MethodType.methodType(Float.TYPE, parameterTypes);
    }

    private static MethodHandle normalizeHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(BatteryInfo.class, "clampFraction", floatType()), null);
              cached = created;
           } catch (ReflectiveOperationException error) {
              CallSiteCache failed = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
              cached = failed;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(4, null, error);
              cached = failed;
           }
        }

        return (MethodHandle)cached.get();
    }

    private static MethodHandle clampHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(BatteryInfo.class, "fromPercent", floatType()), null);
              cached = created;
           } catch (ReflectiveOperationException error) {
              CallSiteCache failed = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
              cached = failed;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(5, null, error);
              cached = failed;
           }
        }

        return (MethodHandle)cached.get();
    }

    private static void drawOutlinedTextSite(GuiGraphics p0, Font p1, String p2, int p3, int p4) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", drawTextType(), -2328607570904705525L, onRenderGuiHandle(), drawOutlinedTextHandle()), null);
              cached = created;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(6, null, error);
              cached = failed;
           }
        }

        try {
           ((CallSite)cached.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
           RuntimeException ex = CallSiteCache.pass(thrown);
           throw ex;
        }
    }

    private static MethodType drawTextType() {
        Class<?>[] parameterTypes = new Class[]{GuiGraphics.class, Font.class, String.class, Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameterTypes);
    }

    private static MethodHandle onRenderGuiHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(HudOverlay.class, "onRenderGui", postType()), null);
              cached = created;
           } catch (ReflectiveOperationException error) {
              CallSiteCache failed = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
              cached = failed;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(7, null, error);
              cached = failed;
           }
        }

        return (MethodHandle)cached.get();
    }

    private static MethodType postType() {
        Class<?>[] parameterTypes = new Class[]{RenderGuiEvent.Post.class};
        return MethodType.methodType(Void.TYPE, parameterTypes);
    }

    private static MethodHandle drawOutlinedTextHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(HudOverlay.class, "drawOutlinedText", drawTextType()), null);
              cached = created;
           } catch (ReflectiveOperationException error) {
              CallSiteCache failed = CallSiteCache.keep(8, null, CallSiteCache.failure(error));
              cached = failed;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(8, null, error);
              cached = failed;
           }
        }

        return (MethodHandle)cached.get();
    }

    private static String paletteNameSite(ThermalPalette p0) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", paletteType(), -673896122099740192L, paletteNameHandle(), onRenderGuiHandle()), null);
              cached = created;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(9, null, error);
              cached = failed;
           }
        }

        try {
           return (String)((CallSite)cached.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
           RuntimeException ex = CallSiteCache.pass(thrown);
           throw ex;
        }
    }

    private static MethodType paletteType() {
        Class<?>[] parameterTypes = new Class[]{ThermalPalette.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static MethodHandle paletteNameHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(HudOverlay.class, "getPaletteName", paletteType()), null);
              cached = created;
           } catch (ReflectiveOperationException error) {
              CallSiteCache failed = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
              cached = failed;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(10, null, error);
              cached = failed;
           }
        }

        return (MethodHandle)cached.get();
    }

    private static void drawPaletteTextSite(GuiGraphics p0, Font p1, String p2, int p3, int p4) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
           try {
              CallSiteCache created = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", drawTextType(), 9006985787950198752L, onRenderGuiHandle(), drawOutlinedTextHandle()), null);
              cached = created;
           } catch (LinkageError error) {
              CallSiteCache failed = CallSiteCache.keep(11, null, error);
              cached = failed;
           }
        }

        try {
           ((CallSite)cached.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
           RuntimeException ex = CallSiteCache.pass(thrown);
           throw ex;
        }
    }

    // Lazily resolved call sites and method handles, one cell per site; a failed resolution is cached and rethrown.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
           this.value = value;
           this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
           cells.compareAndSet(cell, null, new CallSiteCache(value, error));
           return cells.get(cell);
        }

        Object get() {
           if (this.error != null) {
              throw this.error;
           } else {
              return this.value;
           }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
           try {
              Object made = bootstrap.invokeWithArguments(arguments);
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
           try {
              if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                 Object value = bootstrap.invokeWithArguments(arguments);
                 return MethodHandles.identity((Class<?>)arguments[2]).invoke(value);
              } else {
                 throw new BootstrapMethodError();
              }
           } catch (Error error) {
              throw error;
           } catch (Throwable thrown) {
              throw new BootstrapMethodError(thrown);
           }
        }

        static LinkageError failure(ReflectiveOperationException original) {
           if (original.getCause() instanceof LinkageError) {
              return (LinkageError)original.getCause();
           } else {
              LinkageError error = new IncompatibleClassChangeError(original.getMessage());
              if (original instanceof IllegalAccessException) {
                 error = new IllegalAccessError(original.getMessage());
              }

              if (original instanceof NoSuchMethodException) {
                 error = new NoSuchMethodError(original.getMessage());
              }

              if (original instanceof NoSuchFieldException) {
                 error = new NoSuchFieldError(original.getMessage());
              }

              error.initCause(original.getCause() == null ? original : original.getCause());
              return error;
           }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
           throw (T) throwable;
        }
    }
}

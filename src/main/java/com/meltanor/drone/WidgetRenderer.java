package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class WidgetRenderer {

    private WidgetRenderer() {}

    public static void drawTextButton(GuiGraphics gg, Font font, int x, int y, int w, int h,
                             String text, int maxWidth, int bgColor, int borderColor, int textColor) {
        invokeFramedRect(gg, x, y, w, h, bgColor, borderColor);
        resolveLabelBox(gg, font, x, y, w, text, maxWidth, textColor);
    }

    public static void drawFramedRect(GuiGraphics gg, int x, int y, int w, int h, int fill, int border) {
        int topOffset = 14 / 2; // half the label height
        int borderThickness = 2;
        int cutHeight = h - topOffset;
        gg.m_280509_(x, y + topOffset, x + w, y + topOffset + cutHeight, border);
        gg.m_280509_(x + borderThickness, y + topOffset + borderThickness,
                x + w - borderThickness, y + topOffset + cutHeight - borderThickness, fill);
    }

    public static void drawLabelBox(GuiGraphics gg, Font font, int x, int y, int w, String text,
                             int maxWidth, int borderColor) {
        int h = 14;
        int textW = font.m_92895_(text);
        int boxW = Math.min(textW + 10, Math.max(20, w - 4));
        int boxH = h;
        int boxX = x + 8;
        int boxY = y;
        if (boxX + boxW > maxWidth - 2) {
            boxW = maxWidth - 2 - boxX;
        }
        if (boxW < 10) return;
        gg.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, borderColor);
        gg.m_280588_(boxX, boxY, boxX + boxW, boxY + boxH);
        int textY = boxY + (boxH - font.f_92710_) / 2 + 1;
        gg.m_280056_(font, text, boxX + (boxW - textW) / 2, textY, InvokeDispatch.mixInt(-1827906240, -8822208618370716871L), false);
        gg.m_280618_();
    }

    // Each call site is linked once through the bootstrap; its result or linkage error stays in its cell.
    private static void invokeFramedRect(GuiGraphics gg, int x, int y, int w, int h, int fill, int border) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", framedRectType(), -8155656706193247077L,
                    drawFramedRectHandle(), drawTextButtonHandle(), drawLabelBoxHandle()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(gg, x, y, w, h, fill, border);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class});
    }

    private static MethodType framedRectType() {
        return MethodType.methodType(void.class, new Class<?>[] {GuiGraphics.class, int.class, int.class, int.class, int.class, int.class, int.class});
    }

    private static MethodHandle drawFramedRectHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(WidgetRenderer.class, "drawFramedRect", framedRectType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodHandle drawTextButtonHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(WidgetRenderer.class, "drawTextButton", textButtonType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType textButtonType() {
        return MethodType.methodType(void.class, new Class<?>[] {GuiGraphics.class, Font.class, int.class, int.class, int.class, int.class, String.class, int.class, int.class, int.class, int.class});
    }

    private static MethodHandle drawLabelBoxHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(WidgetRenderer.class, "drawLabelBox", labelBoxType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType labelBoxType() {
        return MethodType.methodType(void.class, new Class<?>[] {GuiGraphics.class, Font.class, int.class, int.class, int.class, String.class, int.class, int.class});
    }

    private static void resolveLabelBox(GuiGraphics gg, Font font, int x, int y, int w, String text, int maxWidth, int borderColor) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", labelBoxType(), -6014083410958025067L,
                    drawLabelBoxHandle(), drawTextButtonHandle(), drawFramedRectHandle()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(gg, font, x, y, w, text, maxWidth, borderColor);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return linked;
            } catch (Error error) { throw error; } catch (Throwable error) { throw new BootstrapMethodError(error); }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) { throw error; } catch (Throwable error) { throw new BootstrapMethodError(error); }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

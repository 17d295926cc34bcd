package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class LayoutPickerScreen extends AbstractOverlayScreen {

    private static final int ROW_HEIGHT = 22;
    private static final int LIST_TOP = 40;
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;

    private final Consumer<PageCache> onLayoutSelected;

    private List<Path> layoutFiles;
    private int scrollOffset;
    private int selectedIndex = -1;

    public LayoutPickerScreen(Screen parent, Consumer<PageCache> onLayoutSelected) {
        super(parent, null, null);
        this.onLayoutSelected = onLayoutSelected;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        layoutFiles = listLayouts();
        scrollOffset = 0;
        selectedIndex = -1;

        m_142416_(Button.m_253074_(
                Component.m_237113_(InvokeDispatch.unmaskString("Yd9mBBnQZkXM4u1g5oEX", -6913703254308558112L)),
                b -> onLoadClicked())
                .m_252987_(f_96543_ / 2 - BUTTON_WIDTH - 4, f_96544_ - 30, BUTTON_WIDTH,
                        BUTTON_HEIGHT)
                .m_253136_());

        m_142416_(Button.m_253074_(
                Component.m_237113_(InvokeDispatch.unmaskString("DzDW/9hP", -8230630305822860531L)),
                b -> m_7379_())
                .m_252987_(f_96543_ / 2 + 4, f_96544_ - 30, BUTTON_WIDTH, BUTTON_HEIGHT)
                .m_253136_());
    }

    @Override
    public void renderContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = this.f_96541_.f_91062_;

        graphics.m_280137_(font, InvokeDispatch.unmaskString("lmO6TsqABN1fpHBjdowQ9OU=", -8662411083081355488L),
                f_96543_ / 2, 12, 0xFFFFFFFF);

        if (layoutFiles.isEmpty()) {
            graphics.m_280137_(font,
                    InvokeDispatch.unmaskString(
                            "OF6QfZnGQBaI9CZnmj62u20a9czLUZLWMGL8VjOSCEkOBkV0Ms909wiIlmG8wlKO",
                            -2318693222811325765L),
                    f_96543_ / 2, f_96544_ / 2, InvokeDispatch.unmaskInt(734197048, -1899453076837556421L));
            return;
        }

        graphics.m_280137_(font, layoutFiles.size() + " layout(s) available", f_96543_ / 2, 26,
                InvokeDispatch.unmaskInt(-429934645, 8606411772802276738L));

        int listLeft = f_96543_ / 2 - 150;
        int listWidth = 300;
        int visibleRows = (f_96544_ - LIST_TOP - 50) / ROW_HEIGHT;

        for (int i = 0; i < visibleRows && i + scrollOffset < layoutFiles.size(); i++) {
            int index = i + scrollOffset;
            int rowY = LIST_TOP + i * ROW_HEIGHT;
            String name = layoutFiles.get(index).getFileName().toString();

            boolean hovered = mouseX >= listLeft && mouseX < listLeft + listWidth
                    && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            boolean selected = index == selectedIndex;

            int bg = selected ? InvokeDispatch.unmaskInt(1067784805, 8167722803456778498L)
                    : hovered ? InvokeDispatch.unmaskInt(1461989357, -4799298878216551686L)
                    : InvokeDispatch.unmaskInt(-676179468, -6258824263908034681L);
            graphics.m_280509_(listLeft, rowY, listLeft + listWidth, rowY + ROW_HEIGHT,
                    bg);

            if (selected) {
                graphics.m_280509_(listLeft, rowY, listLeft + 2, rowY + ROW_HEIGHT,
                        0xFFFFBB00);
            }

            int textColor = selected ? 0xFFFFBB00
                    : hovered ? -1 : InvokeDispatch.unmaskInt(-654388121, 5663771699854033814L);
            graphics.m_280488_(font, name, listLeft + 6,
                    rowY + (ROW_HEIGHT - 9) / 2,
                    textColor);
        }

        if (scrollOffset > 0) {
            graphics.m_280137_(font, InvokeDispatch.unmaskString("f9VzJaiH7TIj4X1sfg==", 5578207310647471812L),
                    f_96543_ / 2, LIST_TOP - 10, InvokeDispatch.unmaskInt(-743569831, -3156062762722081062L));
        }
        if (scrollOffset + visibleRows < layoutFiles.size()) {
            graphics.m_280137_(font, InvokeDispatch.unmaskString("QEw5Lb3Zj1xBnaEMXkE4", 7110714310518333525L),
                    f_96543_ / 2,
                    LIST_TOP + visibleRows * ROW_HEIGHT + 2,
                    InvokeDispatch.unmaskInt(-1544178802, 5783134226692677696L));
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int listLeft = f_96543_ / 2 - 150;
            int listWidth = 300;
            int visibleRows = (f_96544_ - LIST_TOP - 50) / ROW_HEIGHT;

            for (int i = 0; i < visibleRows && i + scrollOffset < layoutFiles.size(); i++) {
                int index = i + scrollOffset;
                int rowY = LIST_TOP + i * ROW_HEIGHT;
                if (mouseX >= listLeft && mouseX < listLeft + listWidth
                        && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT) {
                    selectedIndex = index;
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int visibleRows = (f_96544_ - LIST_TOP - 50) / ROW_HEIGHT;
        int maxScroll = Math.max(0, layoutFiles.size() - visibleRows);
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) delta));
        return true;
    }

    private void onLoadClicked() {
        if (selectedIndex < 0 || selectedIndex >= layoutFiles.size()) {
            logApplied(InvokeDispatch.unmaskString("kFXwDvoRFgujd9stlynsrwV5+cJqcp4hKvy5", -4671893301839933421L),
                    new Object[0]);
            return;
        }

        Path selected = layoutFiles.get(selectedIndex);
        try {
            PageCache config = loadLayoutCall(selected);
            onLayoutSelected.accept(config);
            m_7379_();
        } catch (Exception e) {
            logResolved(InvokeDispatch.unmaskString("6YKpzl70pK+zZeQFGm7S87BDkgtwFMAeZeCQpkKgw/i2Rr0=",
                    -1910694339545132659L),
                    new Object[] { selected.getFileName(), e.getMessage() });
        }
    }

    private static List listLayouts() {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "dispatch", listType(), -1240792340917941848L,
                        loadLayoutHandle(), listLayoutFilesHandle(), ensureDirHandle(), saveLayoutHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (List) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Lazily links call sites and method handles, remembering a linkage failure to rethrow on each use.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(
                15);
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
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                e = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                e = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                e = new NoSuchFieldError(cause.getMessage());
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        InvokeDispatch.class, "v5suI",
                        bootstrapType());
                cache = CallSiteCache.keep(1, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?> javaLangInvokeMethodHandlesLookup = MethodHandles.Lookup.class;
        Class<?> stringClass = String.class;
        Class<?> javaLangInvokeMethodType = MethodType.class;
        Class<?> longClass = long.class;
        Class<?> handleArrayClass = MethodHandle[].class;
        Class<?>[] parameters = { javaLangInvokeMethodHandlesLookup, stringClass,
                javaLangInvokeMethodType,
                longClass, handleArrayClass };
        Class<?> javaLangInvokeCallSite = CallSite.class;
        return MethodType.methodType(javaLangInvokeCallSite, parameters);
    }

    private static MethodType listType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(List.class, parameters);
    }

    private static java.lang.invoke.MethodHandle loadLayoutHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        OsdLayoutIo.class, "loadLayout", loadLayoutType());
                cache = CallSiteCache.keep(2, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static MethodType loadLayoutType() {
        Class<?> javaNioFilePath = Path.class;
        Class<?>[] parameters = { javaNioFilePath };
        return MethodType.methodType(PageCache.class, parameters);
    }

    private static java.lang.invoke.MethodHandle listLayoutFilesHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        OsdLayoutIo.class, "listLayoutFiles", listType());
                cache = CallSiteCache.keep(3, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(3, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodHandle ensureDirHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        OsdLayoutIo.class, "ensureDirectory", pathType());
                cache = CallSiteCache.keep(4, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(4, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static MethodType pathType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Path.class, parameters);
    }

    private static java.lang.invoke.MethodHandle saveLayoutHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        OsdLayoutIo.class, "saveLayout", saveLayoutType());
                cache = CallSiteCache.keep(5, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(5, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static MethodType saveLayoutType() {
        Class<?> javaNioFilePath = Path.class;
        Class<?> javaLangString = String.class;
        Class<?>[] semanticsClass = { PageCache.class, javaLangString };
        return MethodType.methodType(javaNioFilePath, semanticsClass);
    }

    private static PageCache loadLayoutCall(Path path) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "apply", loadLayoutType(), -1492503880121069407L,
                        ensureDirHandle(), saveLayoutHandle(), listLayoutFilesHandle(), loadLayoutHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (PageCache) ((CallSite) cache.get()).getTarget().invokeExact(path);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static void logResolved(String message, Object[] args) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "resolve", logType(), -2097739220419006487L,
                        logHandle(), traceHandle(), fatalHandle(), warnHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(message,
                    args);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType logType() {
        Class<?> javaLangString = String.class;
        Class<?> objectArrayClass = Object[].class;
        Class<?>[] semanticsClass = { javaLangString, objectArrayClass };
        return MethodType.methodType(void.class, semanticsClass);
    }

    private static java.lang.invoke.MethodHandle logHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        LogStub.class, "debug", logType());
                cache = CallSiteCache.keep(8, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(8, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodHandle traceHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        LogStub.class, "trace", logType());
                cache = CallSiteCache.keep(9, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(9, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodHandle fatalHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        LogStub.class, "info", logType());
                cache = CallSiteCache.keep(10, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(10, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodHandle warnHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        LogStub.class, "warn", logType());
                cache = CallSiteCache.keep(11, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(11, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static void logApplied(String message, Object[] args) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "apply", logType(), -2050746431898536453L,
                        fatalHandle(), outputHandle(), logHandle(), severeHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(message,
                    args);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle outputHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        LogStub.class, "error", logType());
                cache = CallSiteCache.keep(13, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(13, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(13, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodHandle severeHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(
                        LogStub.class, "fatal", logType());
                cache = CallSiteCache.keep(14, value, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(14, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(14, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }
}

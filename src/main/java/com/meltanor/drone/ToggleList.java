/*
 * Builds a scrolling list of OSD toggles: a header row for each category, followed by a checkbox
 * row for each of its widgets that has an element in the page cache. A primary-button click on a
 * checkbox row flips that element's visibility and then runs the supplied callback. refresh
 * rebuilds every row from the category map and restores the scroll amount. The category map comes
 * through a call site that a nested helper links on first use. Each method handle the bootstrap
 * needs is resolved lazily, and each result, including any linkage failure, is cached.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/**
 * Lists OSD elements grouped by category and lets the player toggle each one. Clicking a row
 * flips the element's visible flag directly; the list has no concept of selection.
 */
public class ToggleList extends ContainerObjectSelectionList<ToggleList.ListEntry> {

    private static final int CATEGORY_COLOR = 0xFFFFBB00; // amber category headers
    private static final int TEXT_COLOR = 0xFFF2F2F2;
    private static final int BOX_FILL_COLOR = 0xFF2A2A2A;
    private static final int BOX_BORDER_COLOR = 0xFF555555;
    private static final int CHECKED_COLOR = 0xFFFFBB00;

    /**
     * This is the row pitch passed to the superclass. With BOX_SIZE 8 it leaves 3 pixels above and
     * below each checkbox.
     */
    private static final int ROW_HEIGHT = 14;
    private static final int INDENT = 2;
    private static final int BOX_SIZE = 8;

    private final PageCache options;
    private final Runnable onToggle;

    public ToggleList(Screen parent, int left, int top, int width, int height,
                      PageCache options, Runnable onToggle) {
        // The superclass gets top and top + height as the vertical bounds. Both horizontal bounds
        // are then overwritten so the list starts at the given left.
        super(Minecraft.m_91087_(), width, height, top, top + height, ROW_HEIGHT);
        this.f_93393_ = left;
        this.f_93392_ = left + width;
        this.options = options;
        this.onToggle = onToggle;
        this.m_93488_(false);
        this.m_93496_(false);
        // Rows exist as soon as construction finishes, so the list can be drawn before any
        // refresh.
        rebuildEntries();
    }

    private void rebuildEntries() {
        // Existing rows are discarded first so repeated calls do not stack duplicate entries.
        this.m_93516_();
        // Rows follow the map's iteration order. The raw Map from lookupCategories is cast to a
        // category-to-widget-list shape without a check, so a value of another type only fails
        // when an element is read.
        for (Map.Entry<String, List<Widget>> cat : ((Map<String, List<Widget>>) lookupCategories()).entrySet()) {
            this.m_7085_(new CategoryEntry(cat.getKey()));
            for (Widget option : cat.getValue()) {
                OsdElement state = options.getPage(option.getLabel());
                // A widget whose label has no cached element gets no row, but its category header
                // has already been added. A category can therefore show with nothing under it.
                if (state == null) {
                    continue;
                }
                this.m_7085_(new ToggleEntry(option, state));
            }
        }
    }

    /** Rebuilds the visible list. Keeps the current scroll position. */
    public void refresh() {
        double keep = this.m_93517_();
        rebuildEntries();
        this.m_93410_(keep);
    }

    @Override
    protected int m_5756_() {
        // Scrollbar at the right edge of the list.
        return this.f_93392_ - 6;
    }

    /**
     * Row width is the list width minus 10, which leaves room for the scrollbar 6 pixels in from
     * the right. Example: left 20 and width 200 give rows 190 wide starting at x 22, with the
     * scrollbar at x 214.
     */
    @Override
    public int m_5759_() {
        return this.f_93392_ - this.f_93393_ - 10;
    }

    @Override
    public int m_5747_() {
        return this.f_93393_ + INDENT;
    }

    @Override
    protected void m_7154_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Nothing to draw over the list.
    }

    // ------------------------------------------------------------- entries

    /** Base row type; only {@link ToggleEntry} rows react to clicks. */
    public abstract static class ListEntry extends ContainerObjectSelectionList.Entry<ListEntry> {
    }

    /** Non-interactive category header. */
    private static class CategoryEntry extends ListEntry {
        private final String title;
        CategoryEntry(String category) {
            // The title is upper-cased once here with the default locale, not on every frame.
            this.title = category.toUpperCase();
        }
        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovered, float partialTicks) {
            Font font = Minecraft.m_91087_().f_91062_;
            // Header text sits 2 pixels below the vertical centre, starts 1 pixel in from the
            // row's left edge, and is drawn with a shadow.
            int textY = top + (height - font.f_92710_) / 2 + 2;
            graphics.m_280056_(font, title, left + 1, textY, CATEGORY_COLOR, true);
        }
        @Override
        public List<? extends GuiEventListener> m_6702_() {
            // The header has no child listeners or narratables, so nothing inside it can take
            // focus or clicks.
            return java.util.Collections.emptyList();
        }
        @Override
        public List<? extends net.minecraft.client.gui.narration.NarratableEntry> m_142437_() {
            return java.util.Collections.emptyList();
        }
    }

    /** Checkbox row for a single OSD element. Clicking it toggles the element's visibility. */
    private class ToggleEntry extends ListEntry {
        private final Widget option;
        private final OsdElement state;

        ToggleEntry(Widget option, OsdElement state) {
            this.option = option;
            this.state = state;
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovered, float partialTicks) {
            Font font = Minecraft.m_91087_().f_91062_;

            // Checkbox: a bordered box, filled with the accent colour when the element is shown.
            int boxLeft = left + 1;
            // In a 14-pixel row, the 8-pixel box starts 3 pixels below the row top.
            int boxTop = top + (height - BOX_SIZE) / 2;
            int boxRight = boxLeft + BOX_SIZE;
            int boxBottom = boxTop + BOX_SIZE;
            // There are three nested rectangles: an 8x8 border, a 6x6 fill, and, when visible, a
            // 4x4 check square. Each is inset one pixel further than the one before.
            graphics.m_280509_(boxLeft, boxTop, boxRight, boxBottom, BOX_BORDER_COLOR);
            graphics.m_280509_(boxLeft + 1, boxTop + 1, boxRight - 1, boxBottom - 1, BOX_FILL_COLOR);
            if (state.isVisible()) {
                graphics.m_280509_(boxLeft + 2, boxTop + 2, boxRight - 2, boxBottom - 2, CHECKED_COLOR);
            }

            // Element name, clipped to the remaining row width.
            int textLeft = boxRight + 3;
            int textY = top + (height - font.f_92710_) / 2 + 1;
            // This is the space from the text start to the row's right edge.
            int maxTextWidth = (left + width) - textLeft;
            // The tooltip text is shown here; the label is used only as the cache key when rows
            // are built.
            String name = option.getTooltip();
            // Truncation drops one trailing character at a time until the shortened text plus ".."
            // fits. It never goes below one character, so a single character plus ".." is drawn
            // even if it still overflows. Example: if "Altitude" plus the suffix is too wide but
            // "Altit.." fits, "Altit.." is drawn.
            if (font.m_92895_(name) > maxTextWidth) {
                while (name.length() > 1 && font.m_92895_(name + "..") > maxTextWidth) {
                    name = name.substring(0, name.length() - 1);
                }
                name = name + "..";
            }
            graphics.m_280056_(font, name, textLeft, textY, TEXT_COLOR, true);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Only the primary button toggles and consumes the click. Other buttons return false
            // so the list can handle them.
            if (button == 0) {
                state.setVisible(!state.isVisible());
                // The callback runs after the flag changes, so it sees the new visibility.
                onToggle.run();
                return true;
            }
            return false;
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            return java.util.Collections.emptyList();
        }

        @Override
        public List<? extends net.minecraft.client.gui.narration.NarratableEntry> m_142437_() {
            return java.util.Collections.emptyList();
        }
    }

    // ----------------------------------------------------------------  invokedynamic

    private static final class CallSiteLinker {
        /**
         * There are six slots: 0 holds the category call site, 1 the bootstrap handle, and 2 to 5
         * the four handles passed to it. Once a slot is filled it is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        /**
         * Every instance created in this class carries either a value with a null error or a null
         * value with an error.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, and the slot is read back afterwards.
            // If two threads link at once, both use whichever result landed first.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access rather than retried, so each caller
            // sees the same linkage error.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the whole argument list, where arguments[2] is the expected
         * MethodType. The result must be a CallSite whose target has exactly that type. Errors
         * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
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

        /**
         * Requires a bootstrap that takes at least two parameters, the first being a Lookup. Its
         * result is then passed through an identity handle for the class in arguments[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is. IllegalAccessException, NoSuchMethodException and NoSuchFieldException become their
         * Error counterparts, and anything else becomes IncompatibleClassChangeError. The new
         * error's cause is the original's cause, or the exception itself if it has none.
         */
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

    private static Map lookupCategories() {
        // On the first call, links a call site named perform with a no-argument Map type, a long
        // constant and four handles. A LinkageError during linking is cached in slot 0, so later
        // calls rethrow it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", categoryMapType(), 234021117539770443L, headingHandle(), byCategoryHandle(), initializeHandle(), findHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the Map cast to match the target's declared return type exactly.
            // Whatever the target throws is rethrown unchanged.
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looked up as a static method of InvokeDispatch with the Lookup, String,
                // MethodType, long and MethodHandle[] shape built below.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType categoryMapType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle headingHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                // This handle names a float-returning method that takes a HudRenderContext. It is
                // only handed to the bootstrap, never invoked here.
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(HudElements.class, "getScale", headingType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType headingType() {
        Class<?>[] parameters = {HudRenderContext.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle byCategoryHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                // Reuses the call site's no-argument Map type, so this target has the same
                // signature that lookupCategories invokes.
                linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(HudElements.class, "getByCategory", categoryMapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle initializeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(HudElements.class, "resetToBuiltIn", initializeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType initializeType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle findHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                // Resolved with a String parameter and a Widget return; a failed lookup is
                // converted and cached like every other slot.
                linked = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(HudElements.class, "get", findType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType findType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Widget.class, parameters);
    }
}

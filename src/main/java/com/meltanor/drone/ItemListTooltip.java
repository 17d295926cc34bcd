/*
 * Lays out and renders the rows of a TooltipData: the height is 18 pixels per line, the width is
 * the widest row, and rendering walks the same list from top to bottom. Section lines use only
 * their label. Item lines place an item stack, a label padded to the widest label, and the
 * bracketed stack name. Both components come from two private static methods reached through call
 * sites from InvokeDispatch's bootstrap. Each site is linked on first use and kept in a nine-slot
 * LinkCell table, so later calls reuse the stored site or rethrow the stored linkage failure.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;

/**
 * Client renderer for {@link TooltipData}. Section lines render as a single
 * label; other lines render as an item icon, a label and the item's
 * bracketed name.
 */
public class ItemListTooltip implements ClientTooltipComponent {

    /**
     * Vertical step between consecutive rows.
     */
    private static final int rowHeight = 18;
    /**
     * Item rows run left to right: a 16-pixel icon slot, then padding before the label column,
     * then gap before the bracketed name. Padding is also the text's vertical offset inside each
     * row.
     */
    private static final int iconSize = 16;
    private static final int padding = 4;
    private static final int gap = 4;

    private static final int titleColor = 0xFF9436;

    /**
     * Rows in display order, as returned by data.lines(); every height, width and render call
     * reads it afresh.
     */
    private final List<TooltipData.TooltipLine> entries;

    public ItemListTooltip(TooltipData data) {
        this.entries = data.lines();
    }

    @Override
    public int m_142103_() {
        // Each line, section or item, takes one rowHeight, e.g. 3 lines give 3 × 18 = 54.
        return entries.size() * rowHeight;
    }

    @Override
    public int m_142069_(Font font) {
        // Computed once per call and shared by every item row, because all item rows put their
        // bracketed name after the same label column.
        int labelWidth = maxLabelWidth(font);
        int width = 0;
        for (TooltipData.TooltipLine entry : entries) {
            if (entry.isSection()) {
                // A section row is only its label, so its width is that label's width alone.
                width = Math.max(width, font.m_92852_(invokeLabelForWidth(entry)));
            } else {
                // Example: a labelWidth of 60 and a bracketed name 50 wide give 16 + 4 + 60 + 4 +
                // 50 = 134. The column width is used, not this row's own label width, so rows with
                // short labels still reserve the full column.
                int contentWidth = iconSize + padding + labelWidth + gap + font.m_92852_(invokeBracketedForWidth(entry));
                width = Math.max(width, contentWidth);
            }
        }
        // Zero when there are no entries.
        return width;
    }

    @Override
    public void m_183452_(Font font, int mouseX, int mouseY, GuiGraphics graphics) {
        // Same column width as the width pass, so the bracketed names fall within the width
        // reported there.
        int labelWidth = maxLabelWidth(font);
        for (int i = 0; i < entries.size(); i++) {
            TooltipData.TooltipLine entry = entries.get(i);
            // Rows stack downward from mouseY in 18-pixel steps; text inside a row is offset down
            // by padding.
            int rowY = mouseY + i * rowHeight;

            if (entry.isSection()) {
                // Section labels go through site slot 5, which is linked apart from the width
                // pass's slot 0 even though both were requested with the entryLabel handle.
                Component label = invokeLabelForTrueRender(entry);
                graphics.m_280430_(font, label, mouseX, rowY + padding, InvokeDispatch.mixInt(-163496086, -7925080244717470871L));
            } else {
                ItemStack stack = entry.stack();
                // The stack sits at the row's top-left corner, in the 16-pixel icon slot.
                graphics.m_280480_(stack, mouseX, rowY);

                // Text starts after the icon slot and padding, i.e. at mouseX + 20.
                int textX = mouseX + iconSize + padding;
                Component name = invokeLabelForNameRender(entry);
                graphics.m_280430_(font, name, textX, rowY + padding, InvokeDispatch.mixInt(2018475323, 6731037271071251392L));

                Component bracketed = invokeBracketedForRender(entry);
                // Placed at the column edge: with mouseX 100 and labelWidth 60, x = 100 + 20 + 60
                // + 4 = 184.
                graphics.m_280430_(font, bracketed, textX + labelWidth + gap, rowY + padding, InvokeDispatch.mixInt(270934773, 79668554758210851L));
            }
        }
    }

    /**
     * Scans the label of each non-section entry through site slot 8. The result is never narrower
     * than the wider of the two fixed translated keys, even with no item lines.
     */
    private int maxLabelWidth(Font font) {
        // Widest label, so the bracketed names line up in one column.
        int max = Math.max(
                font.m_92852_(Component.m_237115_(InvokeDispatch.decodeString("gVnsXlSjwC+m6h13doSe6l0Hr+1u9+DL6g==", -6861986112876995369L))),
                font.m_92852_(Component.m_237115_(InvokeDispatch.decodeString("4w+alDTpnbvHb+3hNHAguMzm5hqzh7hB9Q==", 8783203391045037802L)))
        );
        // Section labels are skipped because they never sit in the label column.
        for (TooltipData.TooltipLine entry : entries) {
            if (!entry.isSection()) {
                max = Math.max(max, font.m_92852_(invokeLabelForMaxWidth(entry)));
            }
        }
        return max;
    }

    /** The item's name in white square brackets. */
    private static Component bracketedName(TooltipData.TooltipLine entry) {
        return Component.m_237113_("[")
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(entry.stack().m_41786_().m_6881_()
                        .m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.WHITE));
    }

    /**
     * Label for a line. Section lines are translated with their argument in
     * gray; other lines are translated and given an encoded text color.
     */
    private static Component entryLabel(TooltipData.TooltipLine entry) {
        if (entry.isSection()) {
            return Component.m_237110_(entry.translationKey(), entry.argument())
                    .m_130940_(ChatFormatting.GRAY);
        }
        return Component.m_237115_(entry.translationKey())
                .m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1752670288, -7777610692117715952L)));
    }

    /**
     * Looks up InvokeDispatch.v5suI once, typed (Lookup, String, MethodType, long,
     * MethodHandle[])CallSite, and stores it in slot 1. Every site-linking method here calls this
     * first, so a failed lookup also becomes their linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class,
                        "v5suI", MethodType.methodType(CallSite.class, MethodHandles.Lookup.class,
                                String.class, MethodType.class, long.class, MethodHandle[].class)), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures become the matching LinkageError so they can be stored and
                // rethrown like any other linking failure.
                linked = LinkCell.keep(1, null, LinkCell.failure(e));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        // Throws the stored error instead of returning when linking failed.
        return (MethodHandle) linked.get();
    }

    /**
     * First use gives the bootstrap the lookup, the name "run", the type (TooltipLine)Component, a
     * long and the entryLabel handle; the resulting site is stored in slot 0.
     */
    private static Component invokeLabelForWidth(TooltipData.TooltipLine line) {
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                // Failures from bootstrapHandle or entryLabelHandle arrive as LinkageError, and a
                // BootstrapMethodError from site is one too, so every linking failure ends up kept
                // in slot 0.
                linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        MethodType.methodType(Component.class, TooltipData.TooltipLine.class), 8802747164814416665L, entryLabelHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // The casts fix the exact descriptor (TooltipLine)Component that invokeExact needs,
            // matching the type site checked. Without the Component cast the call would be typed
            // to return Object and fail with WrongMethodTypeException.
            return (Component) ((CallSite) linked.get()).getTarget().invokeExact(line);
        } catch (Throwable throwable) {
            // Rethrows whatever the target throws unchanged, checked or not. pass never returns;
            // the throw keyword only satisfies the compiler.
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Direct handle to entryLabel, stored in slot 2 and handed to the four sites in slots 0, 5, 6
     * and 8.
     */
    private static MethodHandle entryLabelHandle() {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, MethodHandles.lookup().findStatic(ItemListTooltip.class,
                        "entryLabel", MethodType.methodType(Component.class, TooltipData.TooltipLine.class)), null);
            } catch (ReflectiveOperationException e) {
                linked = LinkCell.keep(2, null, LinkCell.failure(e));
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same pattern as invokeLabelForWidth, but with slot 3, the name "apply" and the bracketedName
     * handle.
     */
    private static Component invokeBracketedForWidth(TooltipData.TooltipLine line) {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                        MethodType.methodType(Component.class, TooltipData.TooltipLine.class), -6430664129252264063L, bracketedNameHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (Component) ((CallSite) linked.get()).getTarget().invokeExact(line);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Direct handle to bracketedName in slot 4, handed to the sites in slots 3 and 7.
     */
    private static MethodHandle bracketedNameHandle() {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, MethodHandles.lookup().findStatic(ItemListTooltip.class,
                        "bracketedName", MethodType.methodType(Component.class, TooltipData.TooltipLine.class)), null);
            } catch (ReflectiveOperationException e) {
                linked = LinkCell.keep(4, null, LinkCell.failure(e));
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 5, name "perform", entryLabel handle; used only for section rows while rendering.
     */
    private static Component invokeLabelForTrueRender(TooltipData.TooltipLine line) {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        MethodType.methodType(Component.class, TooltipData.TooltipLine.class), -1196539768843398650L, entryLabelHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (Component) ((CallSite) linked.get()).getTarget().invokeExact(line);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Slot 6, name "invoke", entryLabel handle; supplies the item-row label while rendering.
     */
    private static Component invokeLabelForNameRender(TooltipData.TooltipLine line) {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
                        MethodType.methodType(Component.class, TooltipData.TooltipLine.class), 2081619759710693900L, entryLabelHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (Component) ((CallSite) linked.get()).getTarget().invokeExact(line);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Slot 7 uses the name "perform" like slot 5, but with the bracketedName handle and a
     * different long.
     */
    private static Component invokeBracketedForRender(TooltipData.TooltipLine line) {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        MethodType.methodType(Component.class, TooltipData.TooltipLine.class), -1647171075180479740L, bracketedNameHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        try {
            return (Component) ((CallSite) linked.get()).getTarget().invokeExact(line);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Slot 8 uses the name "run" like slot 0. It feeds maxLabelWidth, so both the width and render
     * passes go through it.
     */
    private static Component invokeLabelForMaxWidth(TooltipData.TooltipLine line) {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        MethodType.methodType(Component.class, TooltipData.TooltipLine.class), -3370121142420999838L, entryLabelHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(8, null, error);
            }
        }
        try {
            return (Component) ((CallSite) linked.get()).getTarget().invokeExact(line);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * One stored linking outcome, a value or an error, never replaced once set. Slots 0, 3, 5, 6
     * and 8 hold call sites; slot 1 holds the bootstrap handle; slots 2 and 4 hold target handles.
     */
    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;
        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkCell keep(int cell, Object value, LinkageError error) {
            // Only the first LinkCell for a slot is kept. A thread that loses the race gets the
            // winner's cell back, so all callers see one site or one error even on concurrent
            // first use.
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (error != null) {
                // A failed link is sticky: each later use rethrows the same error object rather
                // than retrying.
                throw error;
            }
            return value;
        }
        /**
         * Invokes the bootstrap with (lookup, name, type, long, handles...) and accepts only a
         * CallSite whose target type equals arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // Thrown inside the try, so this, like the type mismatch below, is caught as a
                    // Throwable and wrapped in BootstrapMethodError.
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including a LinkageError raised by the bootstrap, pass through
                // unwrapped.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            // A reflective exception that already wraps a LinkageError yields that error as is.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Default for other reflective failures; the checks below replace it by type. For
            // example, NoSuchMethodException becomes NoSuchMethodError with the same message.
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original cause when present, otherwise the reflective exception
            // itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // The unchecked cast lets a checked Throwable escape without being declared or
            // wrapped.
            throw (T) error;
        }
    }
}

/*
 * Draws a centred list of chat-panel rows, with an optional title, each time the vanilla
 * chat-panel overlay is about to render. The panel state and its fade alpha come from call sites
 * built at run time, and the list is clamped so it sits above both the screen bottom and the chat
 * area. When there are more rows than fit, a three-row viewport scrolls with a shared eased
 * scroller, and up and down arrows show when there are rows beyond the selection. Each helper call
 * goes through a call site or method handle that is linked lazily and cached in its own fixed cell
 * of the nested Linkage table.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ChatOverlayRenderer {

    /**
     * Vertical step in GUI pixels for each row, for the title and for each arrow line.
     */
    private static final int LINE_HEIGHT = 12;
    /**
     * Distance below the screen's vertical middle where the panel starts before any clamping.
     */
    private static final int TITLE_HEIGHT = 16;
    /**
     * A list with more rows than this switches to the scrolling viewport with arrows.
     */
    private static final int VISIBLE_ROWS = 3;
    /**
     * Added to PADDING to give the gap kept free at the screen bottom: 68 + 10 = 78 pixels.
     */
    private static final int BOTTOM_MARGIN = 68;
    private static final int PADDING = 10;
    /**
     * Text whose alpha byte is below this (4 of 255) is not drawn at all by the two shadow-draw
     * helpers.
     */
    private static final int MIN_ALPHA = 0x04;

    /**
     * Identity of the list drawn on the previous frame, compared with the current state to decide
     * between easing and snapping the scroller. A first frame counts as a new list unless the
     * panel reports id -1 together with a null key.
     */
    private static int lastPanelId = -1;
    private static String lastPanelKey = null;

    /**
     * Scroll position in row units, shared across frames. onRenderOverlay resets its range and
     * target every frame and reads update() as the current offset.
     */
    private static final SmoothedFloat scroller = new SmoothedFloat(0f, 5f, 0f, 0f);

    /**
     * Holds only static members and event handlers, so it is never instantiated.
     */
    private ChatOverlayRenderer() {
    }

    /**
     * Each step must run in order: bail-outs, layout, then title, rows and arrows top to bottom,
     * with y advancing by LINE_HEIGHT per line. lastPanelId and lastPanelKey are updated on every
     * frame that passes the early checks, even when nothing is drawn later.
     */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // The event fires for every overlay, so only the chat panel's overlay is handled.
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type()) return;

        ChatPanelController.ChatPanelState state = resolvePanel();
        float alpha = resolveAlpha();
        // No active panel, or a fully faded one, draws nothing.
        if (state == null || alpha <= 0.0f) return;

        // The float alpha is scaled by the decoded factor and rounded to an integer alpha byte. A
        // result of zero or less also skips drawing.
        int alphaByte = Math.round(alpha * InvokeDispatch.decodeFloat(793222752, -1059749270977323731L));
        if (alphaByte <= 0) return;

        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn while either of these client fields is null.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        GuiGraphics g = event.getGuiGraphics();
        // Screen width and height are read from the window; they are used for centring and for
        // clamping the panel vertically.
        int W = mc.m_91268_().m_85445_();
        int H = mc.m_91268_().m_85446_();
        int centerX = W / 2;

        String title = state.title().getString();
        List<ChatLine> rows = state.rows();
        int rowCount = rows.size();
        int selected = state.selectedIndex();

        // Objects.equals lets two null keys match. The stored values are overwritten right after
        // this comparison, so the check must come first.
        boolean sameList = state.panelId() == lastPanelId
            && Objects.equals(state.panelKey(), lastPanelKey);
        lastPanelId = state.panelId();
        lastPanelKey = state.panelKey();

        boolean overflow = rowCount > VISIBLE_ROWS;
        float scrollY;
        // When the list overflows, the range spans every row index. For the same list the scroller
        // eases toward the new selection, but for a different list it snaps, so it never animates
        // from the old list's position.
        if (overflow) {
            scroller.setRange(0, rowCount - 1);
            if (sameList) {
                scroller.setTarget(selected);
            } else {
                scroller.snapTo(selected);
            }
            scrollY = scroller.update();
        } else {
            // Math.max keeps the upper bound at 0 for an empty list, instead of -1. Snapping here
            // means a list that later overflows starts scrolling from the current selection.
            scroller.setRange(0, Math.max(0, rowCount - 1));
            scroller.snapTo(selected);
            scrollY = selected;
        }

        int visibleRows = Math.min(rowCount, VISIBLE_ROWS);
        // An overflowing list with no title gets 6 extra pixels of offset below the middle.
        int titleSlack = TITLE_HEIGHT + (overflow && title.isEmpty() ? 6 : 0);
        // Height in lines times LINE_HEIGHT: one line for a title, the visible rows, and two arrow
        // lines when overflowing. Example: titled, 5 rows gives (1 + 3 + 2) * 12 = 72; untitled, 2
        // rows gives 2 * 12 = 24.
        int contentH = ((title.isEmpty() ? 0 : 1)
            + visibleRows
            + (overflow ? 2 : 0)) * LINE_HEIGHT;

        // Example: H = 240 with a title gives startY = 120 + 16 = 136.
        int startY = H / 2 + titleSlack;
        // The content bottom is the lower of two limits. The first is H minus 78. The second is 6
        // pixels above the top returned by the call site built from chatTop's handle. Example: H =
        // 240 with hidden chat gives min(162, 234) = 162.
        int maxContentBottom = Math.min(H - BOTTOM_MARGIN - PADDING, invokeComputeTop(mc, H) - 6);
        // Content that would run past the limit is moved up so it ends there. Example: 136 + 72 =
        // 208 > 162, so startY = 90. Math.max stops it from going above the screen top.
        if (startY + contentH > maxContentBottom) {
            startY = Math.max(0, maxContentBottom - contentH);
        }

        Font font = mc.f_91062_;
        int y = startY;

        String headerLabel = title;
        if (!headerLabel.isEmpty()) {
            int hw = font.m_92895_(headerLabel);
            // -1 is opaque white (0xFFFFFFFF). Its alpha is combined with alphaByte through the
            // call site built with scaleAlpha's handle.
            invokeShadowText(g, font, headerLabel, centerX - hw / 2, y,
                invokeTitleAlpha(-1, alphaByte));
            y += LINE_HEIGHT;
        }

        // A short list draws every row in sequence and returns, with no arrows, clipping or
        // fractional offsets.
        if (!overflow) {
            for (int i = 0; i < rowCount; i++) {
                invokeChatLine(g, font, rows.get(i), i == selected, centerX, y, alphaByte);
                y += LINE_HEIGHT;
            }
            return;
        }

        // The up arrow shows only when something is selected above the first row. y advances
        // either way, so the viewport does not jump when the arrow appears or disappears.
        boolean canScrollUp = selected > 0;
        if (canScrollUp) {
            String s = "\u25B2";
            invokeUpArrow(g, font, s, centerX - font.m_92895_(s) / 2, y,
                invokeUpArrowAlpha(InvokeDispatch.mixInt(-2089596469, 132868049599053585L), alphaByte));
        }
        y += LINE_HEIGHT;

        // The viewport is visibleRows lines tall (3 * 12 = 36 pixels). Its drawn region ends 3
        // pixels short of that height.
        int viewportTop = y;
        int viewportBottom = viewportTop + visibleRows * LINE_HEIGHT;
        int scissorBottom = viewportBottom - 3;
        // This call opens a region from viewportTop to scissorBottom across the full width. The
        // matching call after the loop closes it, so the two must stay paired, including if rows
        // are skipped.
        g.m_280588_(0, viewportTop, W, scissorBottom);

        // The row whose index equals scrollY lands one line below the viewport top. Every other
        // row is offset by its distance from scrollY, multiplied by the decoded factor, so a
        // fractional scrollY places rows between whole-line slots.
        int display = viewportTop + LINE_HEIGHT;
        for (int i = 0; i < rowCount; i++) {
            float rowYf = display + (i - scrollY) * InvokeDispatch.decodeFloat(-222866328, -6884447716381375126L);
            // rowTop is an int taken from rowYf, and rowFrac is the remainder. The remainder is
            // applied below as a translation, so rows can sit at sub-pixel positions while text is
            // drawn at integer coordinates.
            int rowTop = Mth.m_14143_(rowYf);
            float rowFrac = rowYf - rowTop;
            // Rows lying wholly above the viewport or below the region's bottom are skipped.
            if (rowTop + LINE_HEIGHT < viewportTop || rowTop > scissorBottom) continue;
            // The first and last pose calls bracket the translation by rowFrac, so it applies to
            // this row only and does not build up across rows.
            g.m_280168_().m_85836_();
            g.m_280168_().m_85837_(0.0D, rowFrac, 0.0D);
            invokeChatLineScrolled(g, font, rows.get(i), i == selected, centerX, rowTop, alphaByte);
            g.m_280168_().m_85849_();
        }
        g.m_280618_();

        // The down arrow sits just below the viewport and shows only while a row exists after the
        // selection.
        boolean canScrollDown = selected < rowCount - 1;
        int downY = viewportBottom;
        if (canScrollDown) {
            String s = "\u25BC";
            invokeDownArrow(g, font, s, centerX - font.m_92895_(s) / 2, downY,
                invokeDownArrowAlpha(InvokeDispatch.mixInt(-834205724, 6053833225672768259L), alphaByte));
        }
    }

    /**
     * Returns the y where the chat area begins. With chat hidden it returns screenHeight, which
     * leaves that limit no effect. Otherwise the focused or unfocused height option is chosen by
     * whether the chat screen is open. Example: H = 240 and a chat height of 90 give 240 - 40 - 90
     * = 110.
     */
    private static int chatTop(Minecraft mc, int screenHeight) {
        ChatVisiblity visibility = mc.f_91066_.m_232090_().m_231551_();
        if (visibility == ChatVisiblity.HIDDEN) return screenHeight;
        boolean handlingChat = mc.f_91080_ instanceof ChatScreen;
        double heightOption = handlingChat
            ? mc.f_91066_.m_232117_().m_231551_()
            : mc.f_91066_.m_232116_().m_231551_();
        int chatHeight = ChatComponent.m_93811_(heightOption);
        return screenHeight - 40 - chatHeight;
    }

    private static void drawShadowText(GuiGraphics g, Font font, String text, int x, int y, int color) {
        // The unsigned shift isolates the alpha byte, so colours with the top bit set, such as -1,
        // give 255 rather than a negative value.
        if ((color >>> 24) < MIN_ALPHA) return;
        g.m_280056_(font, text, x, y, color, true);
    }

    /**
     * Builds the displayed component, then draws it centred on centerX. Non-plain lines get a
     * translatable component appended. The selected line gets a prefix built from the INTERACT
     * binding label. The centring width is measured after the prefix is added, so the whole text,
     * prefix included, is centred.
     */
    private static void drawChatLine(GuiGraphics g, Font font, ChatLine line, boolean selected,
                                     int centerX, int y, int alpha) {
        Component text = line.isPlain()
            ? line.getText()
            : line.getText().m_6881_().m_7220_(Component.m_237115_(InvokeDispatch.decodeString("wgT/g6VUcs8cmfXK/ZcDk7McODI0SZUHikGowhTT2i2P+yXT1g==", 6593126649405869730L)));

        if (selected) {
            String prefix = invokeBindingLabel(ArmId.INTERACT);
            // The bracket depends on whether the binding label equals the decoded string. On a
            // match a fixed decoded text is used; otherwise the prefix is "> [label] ".
            String bracket = InvokeDispatch.decodeString("BvU5bA==", -4644063599622657050L).equals(prefix) ? InvokeDispatch.decodeString("6gw=", 3126962231985083367L) : ("> [" + prefix + "] ");
            text = Component.m_237113_(bracket).m_7220_(text);
        }

        // Only a selected plain line uses opaque white (-1). Every other line uses the decoded
        // colour. Either one then has its alpha combined with the frame's alpha byte.
        int color = (selected && line.isPlain()) ? -1 : InvokeDispatch.mixInt(-2035415530, 1241871456664878794L);
        int textW = font.m_92852_(text);
        invokeComponentText(g, font, text, centerX - textW / 2, y, invokeLineAlpha(color, alpha));
    }

    // Scales the colour's alpha channel by alpha / 255 and keeps the RGB bits.
    private static int scaleAlpha(int argb, int alpha) {
        // Example: for an opaque colour (a = 255) and alpha 128, the new alpha byte is 255 * 128 /
        // 255 = 128. For alpha 0 it is 0, and the shadow-draw helpers then skip the text.
        int a = argb >>> 24;
        return (a * alpha / 255) << 24 | (argb & InvokeDispatch.mixInt(-740002093, -122056432724768850L));
    }

    private static void drawShadowComponent(GuiGraphics g, Font font, Component text,
                                            int x, int y, int color) {
        // Skips near-invisible text by the same alpha-byte rule as drawShadowText.
        if ((color >>> 24) < MIN_ALPHA) return;
        g.m_280614_(font, text, x, y, color, true);
    }

    /**
     * Returns the panel state from the call site in cell 0. That site is built by the dispatch
     * bootstrap from the name "resolve", the no-argument panel type, a key and four handles.
     * Linkage failures are cached, so every later call rethrows the same error.
     */
    private static ChatPanelController.ChatPanelState resolvePanel() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site checks that the built target's type equals panelType(). That check
                // lets the invokeExact below, with no arguments and a cast to ChatPanelState,
                // match exactly.
                linked = Linkage.keep(0,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "resolve", panelType(), -2246273175299009230L,
                        renderTickHandler(), panelProvider(), mouseClickHandler(), alphaProvider()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (ChatPanelController.ChatPanelState) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Whatever the target throws is rethrown unchanged, checked exceptions included,
            // instead of being wrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that every call site in this class is built with. A
     * lookup failure is turned into a LinkageError and cached, so it is rethrown on each later
     * use.
     */
    private static MethodHandle dispatchBootstrap() {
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

    /**
     * Matches a bootstrap taking a Lookup, a name, a MethodType, a long key and a MethodHandle
     * array, and returning a CallSite. The extra handles at each site are gathered into that array
     * by invokeWithArguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Shared by the panel call site and by the getActiveState lookups in cells 3 and 8.
     */
    private static MethodType panelType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ChatPanelController.ChatPanelState.class, parameters);
    }

    /**
     * Cell 2 caches a handle to ChatPanelController.onRenderTick, which is passed to the panel
     * call site.
     */
    private static MethodHandle renderTickHandler() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(ChatPanelController.class, "onRenderTick", renderTickType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType renderTickType() {
        Class<?>[] parameters = {TickEvent.RenderTickEvent.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 3 caches a handle to ChatPanelController.getActiveState. Cell 8 links the same method
     * again on its own.
     */
    private static MethodHandle panelProvider() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(ChatPanelController.class, "getActiveState", panelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 4 caches a handle to ChatPanelController.onMouseButton, which is handed to the panel
     * call site.
     */
    private static MethodHandle mouseClickHandler() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(ChatPanelController.class, "onMouseButton", mouseClickType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType mouseClickType() {
        Class<?>[] parameters = {InputEvent.MouseButton.Pre.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 5 caches a handle to ChatPanelController.getAlpha. It is passed to both the panel site
     * and the alpha site.
     */
    private static MethodHandle alphaProvider() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(ChatPanelController.class, "getAlpha", alphaType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType alphaType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Returns the fade alpha from the call site in cell 6. That site is built from alphaProvider,
     * scrollHandler, panelProvider and panelRefresh, and its no-argument float type lets
     * invokeExact return a float directly.
     */
    private static float resolveAlpha() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "resolve", alphaType(), 4391987397206804920L,
                        alphaProvider(), scrollHandler(), panelProvider(), panelRefresh()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7 caches a handle to ChatPanelController.scrollBy, taking an int.
     */
    private static MethodHandle scrollHandler() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(ChatPanelController.class, "scrollBy", scrollType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType scrollType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 8 links getActiveState separately from cell 3, so each site argument list has its own
     * cached handle.
     */
    private static MethodHandle panelRefresh() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, MethodHandles.lookup().findStatic(ChatPanelController.class, "getActiveState", panelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(8, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Returns the chat-area top from the call site in cell 9. That site is built from the
     * onRenderOverlay handle and the chatTop handle, and is invoked with the client and the screen
     * height.
     */
    private static int invokeComputeTop(Minecraft mc, int screenHeight) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "invoke", computeTopType(), -7459022038534191069L,
                        computeTopHandler(), computeTopHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(mc, screenHeight);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType computeTopType() {
        Class<?>[] parameters = {Minecraft.class, int.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 10 caches a handle to onRenderOverlay. It is supplied as an argument to most of this
     * class's call sites, next to the handle that does the actual drawing or computing.
     */
    private static MethodHandle computeTopHandler() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, MethodHandles.lookup().findStatic(ChatOverlayRenderer.class, "onRenderOverlay", overlayEventType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(10, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType overlayEventType() {
        Class<?>[] parameters = {RenderGuiOverlayEvent.Pre.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 11 caches a handle to chatTop, found by name under computeTopType.
     */
    private static MethodHandle computeTopHandle() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, MethodHandles.lookup().findStatic(ChatOverlayRenderer.class, "chatTop", computeTopType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(11, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Draws plain shadowed text through the call site in cell 12. That site is built from the
     * onRenderOverlay handle and the drawShadowText handle.
     */
    private static void invokeShadowText(GuiGraphics g, Font font, String text, int x, int y, int color) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "resolve", textType(), 2220660392716646110L,
                        computeTopHandler(), shadowTextHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(g, font, text, x, y, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType textType() {
        Class<?>[] parameters = {GuiGraphics.class, Font.class, String.class, int.class, int.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 13 caches the drawShadowText handle. It is shared by the title, up-arrow and down-arrow
     * sites.
     */
    private static MethodHandle shadowTextHandle() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, MethodHandles.lookup().findStatic(ChatOverlayRenderer.class, "drawShadowText", textType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(13, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Combines the title colour with the frame's alpha through the call site in cell 14, which is
     * built with the scaleAlpha handle.
     */
    private static int invokeTitleAlpha(int color, int alpha) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "perform", intPairType(), -361615503151057074L,
                        computeTopHandler(), scaleAlphaHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(color, alpha);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType intPairType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 15 caches the scaleAlpha handle. It is shared by the title, arrow and line alpha sites.
     */
    private static MethodHandle scaleAlphaHandle() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, MethodHandles.lookup().findStatic(ChatOverlayRenderer.class, "scaleAlpha", intPairType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(15, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Draws a row in the short-list path through the call site in cell 16, which is built with the
     * drawChatLine handle.
     */
    private static void invokeChatLine(GuiGraphics g, Font font, ChatLine line, boolean selected,
                                       int centerX, int y, int alpha) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "run", chatLineType(), -8813823153500849510L,
                        computeTopHandler(), chatLineHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(g, font, line, selected, centerX, y, alpha);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType chatLineType() {
        Class<?>[] parameters = {GuiGraphics.class, Font.class, ChatLine.class, boolean.class, int.class, int.class,
                int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 17 caches the drawChatLine handle. It is used by both the short-list and the scrolling
     * row sites.
     */
    private static MethodHandle chatLineHandle() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, MethodHandles.lookup().findStatic(ChatOverlayRenderer.class, "drawChatLine", chatLineType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(17, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Draws the up arrow through cell 18's site. That site lists the same two handles as the
     * down-arrow site, but in the other order, with a different name and key.
     */
    private static void invokeUpArrow(GuiGraphics g, Font font, String text, int x, int y, int color) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "perform", textType(), -8548506560735434638L,
                        shadowTextHandle(), computeTopHandler()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(g, font, text, x, y, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alpha for the up arrow through cell 19's site. Its handle order is the reverse of the
     * down-arrow alpha site's.
     */
    private static int invokeUpArrowAlpha(int color, int alpha) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "resolve", intPairType(), 3022446110978911158L,
                        scaleAlphaHandle(), computeTopHandler()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(color, alpha);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Draws a row inside the scrolling viewport through cell 20's site. It is kept separate from
     * cell 16, so the two row paths link on their own.
     */
    private static void invokeChatLineScrolled(GuiGraphics g, Font font, ChatLine line, boolean selected,
                                               int centerX, int y, int alpha) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "apply", chatLineType(), -100487634014925449L,
                        chatLineHandle(), computeTopHandler()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(g, font, line, selected, centerX, y, alpha);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Draws the down arrow through cell 21's site, with the same text signature as the up arrow.
     */
    private static void invokeDownArrow(GuiGraphics g, Font font, String text, int x, int y, int color) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "run", textType(), -3444033999934152005L,
                        computeTopHandler(), shadowTextHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(g, font, text, x, y, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alpha for the down arrow through cell 22's site.
     */
    private static int invokeDownArrowAlpha(int color, int alpha) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "run", intPairType(), -937567293185054688L,
                        computeTopHandler(), scaleAlphaHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(color, alpha);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the label for an arm's key binding from cell 23's site. That site is built from four
     * CallSiteLinks handles: bind, keyMappingOf, exitKeyLabel and keyLabel.
     */
    private static String invokeBindingLabel(ArmId arm) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "invoke", armLabelType(), -3312834163563209363L,
                        bindingMatchHandle(), bindingForHandle(), exitNameHandle(), bindingLabelHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arm);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType armLabelType() {
        Class<?>[] parameters = {ArmId.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 24 caches a handle to CallSiteLinks.bind, which takes an ArmId and an int and returns a
     * boolean.
     */
    private static MethodHandle bindingMatchHandle() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, MethodHandles.lookup().findStatic(CallSiteLinks.class, "bind", bindingMatchType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(24, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bindingMatchType() {
        Class<?>[] parameters = {ArmId.class, int.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 25 caches a handle to CallSiteLinks.keyMappingOf, which maps an ArmId to a KeyMapping.
     */
    private static MethodHandle bindingForHandle() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyMappingOf", bindingForType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(25, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bindingForType() {
        Class<?>[] parameters = {ArmId.class};
        return MethodType.methodType(KeyMapping.class, parameters);
    }

    /**
     * Cell 26 caches a handle to CallSiteLinks.exitKeyLabel, which takes no arguments and returns
     * a String.
     */
    private static MethodHandle exitNameHandle() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, MethodHandles.lookup().findStatic(CallSiteLinks.class, "exitKeyLabel", exitNameType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(26, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType exitNameType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 27 caches a handle to CallSiteLinks.keyLabel, found under the same ArmId-to-String type
     * as the label site.
     */
    private static MethodHandle bindingLabelHandle() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyLabel", armLabelType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(27, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Draws a shadowed Component through cell 28's site, which is built with the
     * drawShadowComponent handle.
     */
    private static void invokeComponentText(GuiGraphics g, Font font, Component text, int x, int y, int color) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "run", componentTextType(), -1243748707407544388L,
                        componentTextHandle(), computeTopHandler()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(g, font, text, x, y, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType componentTextType() {
        Class<?>[] parameters = {GuiGraphics.class, Font.class, Component.class, int.class, int.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 29 caches the drawShadowComponent handle.
     */
    private static MethodHandle componentTextHandle() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, MethodHandles.lookup().findStatic(ChatOverlayRenderer.class, "drawShadowComponent", componentTextType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(29, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Alpha for a chat line through cell 30's site, which is built with the scaleAlpha handle.
     */
    private static int invokeLineAlpha(int color, int alpha) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "perform", intPairType(), 1458816598331366867L,
                        scaleAlphaHandle(), computeTopHandler()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(color, alpha);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links call sites and method handles and caches each result (or its linkage error) in its own cell.
    private static final class Linkage {
        /**
         * One slot per link, indexed 0 to 30, with each index used by exactly one method above. A
         * new link needs a new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. The stored value is then read back, so
         * threads linking at the same time all get the first result stored and the others' work is
         * discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every use, instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are Lookup, name, MethodType, key and handles, so arguments[2] is the
         * expected type. The result must be a CallSite whose target type equals that type,
         * otherwise invokeExact at the caller would fail. Errors pass through unchanged, and any
         * other Throwable is wrapped in BootstrapMethodError.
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
         * Requires a bootstrap whose first of at least two parameters is a Lookup. It runs the
         * bootstrap and passes the result through an identity handle typed by arguments[2], so the
         * value is converted to that class or the call fails.
         */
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

        /**
         * Turns a reflective lookup exception into a LinkageError so it can be cached. An existing
         * LinkageError cause is returned as is. Otherwise the error is chosen by exception type:
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError
         * for any other kind. The original cause, or the exception itself, is attached as its
         * cause.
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

        /**
         * The unchecked cast to T lets any Throwable, checked ones included, be thrown without
         * being declared or wrapped. The RuntimeException return type only lets callers write
         * throw pass(...); the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

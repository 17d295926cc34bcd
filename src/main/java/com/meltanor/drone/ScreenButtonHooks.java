/*
 * Adds menu extras through Forge screen events. On the title and pause screens it draws two text
 * lines at the top and makes the second line a left-click hotspot. On the controls screen it
 * pushes the Done button down and inserts a full-width button that opens MainMenuScreen. The
 * render and click handlers each recompute the same hit rectangle from the font and the screen
 * width, so the highlighted area and the clickable area match only while both stay in step.
 * Finding the Done button goes through a lazily linked call site whose bootstrap, handles and
 * result are cached in six CallSiteLinkage cells.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.controls.ControlsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * All handlers are static, so the class itself rather than an instance is what gets registered on
 * the Forge event bus.
 */
public class ScreenButtonHooks {

    /**
     * The Done button moves down by this many pixels so the inserted button can take its old y; it
     * is also subtracted in the fallback position.
     */
    private static final int BUTTON_SHIFT = 24;
    private static final int NORMAL_COLOR = 0x80FFFFFF; // translucent white
    private static final int HOVER_COLOR = 0xB35599FF;  // translucent light blue
    /**
     * Top y of the first line; the second line sits one lineHeight lower.
     */
    private static final int TEXT_Y = 4;

    @SubscribeEvent
    public static void onRenderScreen(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        // The click handler applies the same filter, so the text is only drawn where it can also
        // be clicked.
        if (!(screen instanceof TitleScreen) && !(screen instanceof PauseScreen)) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        // Text is centered on half of f_96543_; the hover test below relies on this by spreading
        // textWidth / 2 to each side.
        int centerX = screen.f_96543_ / 2;

        // Draw first line
        graphics.m_280653_(font,
                (Component) InvokeDispatch.resolveEncoded("HsFSi2QRK/A7/IyFtqkyHtAsIDJoY0tj/wwKDQ==", 2699403531637869161L,
                        "a5ekBtM=", -4404432493611828818L, "vsBMogZ4eBkEbafaZyufR6C5/VQ5sMCtKUuyzX+HBMAT8DCoYioTew==",
                        -867992433997596389L),
                centerX, TEXT_Y, InvokeDispatch.decodeInt(1367880769, 627364065540089659L));
        InvokeDispatch.callEncoded("E8PypOdw7HS07k0538HYPfoHM6DU6cuKJXK4+g==", 9140069642316785082L, "WmQz9p3jUw==",
                4447935522174195718L, "bOsz", 5236717814941064328L);
        // For example, if f_92710_ is 9, lineHeight is 11 and the second line starts at y 15.
        int lineHeight = font.f_92710_ + 2; // font line height plus spacing

        // Check hover for second line
        int secondLineY = TEXT_Y + lineHeight;
        int textWidth = font.m_92852_(HudStrings.caption);
        int left = centerX - textWidth / 2;
        // The box is inclusive and a fixed 9 pixels tall regardless of lineHeight; with textWidth
        // 100 and centerX 240 it spans x 190 to 290 and, for lineHeight 11, y 15 to 24. For odd
        // widths the integer division leaves one extra pixel on the right.
        boolean hovered = event.getMouseX() >= left && event.getMouseX() <= left + textWidth
                && event.getMouseY() >= secondLineY && event.getMouseY() <= secondLineY + 9;

        if (hovered) {
            // The hovered branch applies ChatFormatting.UNDERLINE to the result of m_6881_ and
            // uses its own color; otherwise both branches draw at the same spot.
            graphics.m_280653_(font,
                    HudStrings.caption.m_6881_().m_130940_(ChatFormatting.UNDERLINE),
                    centerX, secondLineY, InvokeDispatch.decodeInt(912142148, 2576966083606632300L));
        } else {
            graphics.m_280653_(font, HudStrings.caption, centerX, secondLineY,
                    InvokeDispatch.decodeInt(448294272, 1408716644173405224L));
        }
    }

    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof TitleScreen) && !(screen instanceof PauseScreen)) {
            return;
        }
        // Button 0 is the left mouse button; any other button leaves the event to the screen.
        if (event.getButton() != 0) return; // only left click

        // These values must equal those in onRenderScreen, or the clickable area drifts away from
        // the underlined text.
        Font font = Minecraft.m_91087_().f_91062_;
        int centerX = screen.f_96543_ / 2;
        int lineHeight = font.f_92710_ + 2; // font line height plus spacing
        int secondLineY = TEXT_Y + lineHeight;
        int textWidth = font.m_92852_(HudStrings.caption);
        int left = centerX - textWidth / 2;

        double mx = event.getMouseX();
        double my = event.getMouseY();
        // Same inclusive rectangle as the hover test, including its fixed 9-pixel height.
        if (mx >= left && mx <= left + textWidth && my >= secondLineY && my <= secondLineY + 9) {
            // The plain captionText, not the styled component, is passed on. Canceling the Pre
            // event keeps the screen from also handling this click, so nothing beneath the text is
            // pressed.
            Util.m_137581_().m_137646_(HudStrings.captionText);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onInitScreen(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof ControlsScreen controlsScreen)) return;
        // A null result means no Done button was found, which selects the fallback branch.
        Button doneButton = linkFindDoneButton(controlsScreen);
        int baseY;
        if (doneButton != null) {
            baseY = doneButton.m_252907_();
            // The new button takes the Done button's old y and the Done button drops 24 pixels, so
            // the 20-pixel-tall new button fits in the gap without overlap.
            doneButton.m_253211_(baseY + BUTTON_SHIFT);
        } else {
            // Without a Done button, y is placed 27 pixels above f_96544_ and then one
            // BUTTON_SHIFT higher; with f_96544_ 240 that gives y 189.
            baseY = controlsScreen.f_96544_ - 27 - BUTTON_SHIFT;
        }

        // x is 155 left of center and the width is 310, so the button is centered; with f_96543_
        // 480 it spans x 85 to 395. Pressing it opens a MainMenuScreen built from the controls
        // screen.
        Button ppButton = Button.m_253074_(
                Component.m_237115_(InvokeDispatch.decode("ry+z8E3FxGOM8DCtnn4NHHNCrvalq80=", -6124748175017978870L)),
                btn -> Minecraft.m_91087_().m_91152_(new MainMenuScreen(controlsScreen)))
                .m_252794_(controlsScreen.f_96543_ / 2 - 155, baseY)
                .m_253046_(310, 20)
                .m_253136_();
        // addListener adds the button to the screen during this init, so it is drawn and receives
        // input.
        event.addListener(ppButton);
    }

    private static Button findDoneButton(Screen screen) {
        // Returns the first Button whose m_6035_ equals CommonComponents.f_130655_; later matches
        // are ignored, and null means none.
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof Button btn && btn.m_6035_().equals(CommonComponents.f_130655_)) {
                return btn;
            }
        }
        return null;
    }

    public static void openScreen(Screen screen) {
        // The given screen is wrapped in a new MenuScreen before being passed to m_91152_; this
        // method's handle is one of the four given to the bootstrap.
        Minecraft.m_91087_().m_91152_(new MenuScreen(screen));
    }

    // Calls ibzfxic(Screen) through a call site bound by the InvokeDispatch bootstrap.
    private static Button linkFindDoneButton(Screen p0) {
        // Cell 0 holds the linked CallSite or the LinkageError from linking it; null means this is
        // the first call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets the (Screen)Button type, a long constant and four handles in
                // a fixed order: onMouseClick, findDoneButton, openScreen, onInitScreen. site()
                // accepts only a target of exactly the (Screen)Button type.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                                findButtonType(), 6692833498167404477L, mouseClickHandle(), findDoneButtonHandle(), openScreenHandle(), initScreenHandle()),
                        null);
            } catch (LinkageError ex) {
                // The failure is kept so every later call rethrows it instead of linking again.
                linked = CallSiteLinkage.keep(0, null, ex);
            }
        }

        try {
            // invokeExact needs an exact (Screen)Button call shape, hence the Screen argument and
            // the Button cast; pass rethrows anything the target throws.
            return (Button) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to InvokeDispatch.v5suI, looked up with the signature from
        // bootstrapType.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError before being
                // stored.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The order must match the arguments handed to site(): lookup, name, type, the long
        // constant, then the handles.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType findButtonType() {
        Class<?>[] parameters = {Screen.class};
        return MethodType.methodType(Button.class, parameters);
    }

    private static MethodHandle mouseClickHandle() {
        // Cells 2 to 5 cache the handles to onMouseClick, findDoneButton, openScreen and
        // onInitScreen; if a declared signature changes, its MethodType must change too, or the
        // lookup fails with NoSuchMethodError.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        MethodHandles.lookup().findStatic(ScreenButtonHooks.class, "onMouseClick", mouseClickType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(2, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType mouseClickType() {
        // Must match onMouseClick's parameter and void return exactly for findStatic to find it.
        Class<?>[] parameters = {ScreenEvent.MouseButtonPressed.Pre.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle findDoneButtonHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        MethodHandles.lookup().findStatic(ScreenButtonHooks.class, "findDoneButton", findButtonType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(3, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle openScreenHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        MethodHandles.lookup().findStatic(ScreenButtonHooks.class, "openScreen", openScreenType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(4, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType openScreenType() {
        Class<?>[] parameters = {Screen.class};
        // Must match openScreen's signature exactly for findStatic to succeed.
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle initScreenHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        MethodHandles.lookup().findStatic(ScreenButtonHooks.class, "onInitScreen", initScreenType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(5, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType initScreenType() {
        // Must match onInitScreen's signature exactly for findStatic to succeed.
        Class<?>[] parameters = {ScreenEvent.Init.Post.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static final class CallSiteLinkage {
        /**
         * Six cells: 0 is the call site, 1 the bootstrap, and 2 to 5 the four target handles, in
         * the order listed above.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // The first stored entry wins, and the cell is read back so a thread that loses a race
            // uses the winner's entry.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the (Screen)Button type; a mismatch or a non-CallSite result is
                // wrapped in BootstrapMethodError, while Errors pass through as they are.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            // Maps a reflection exception to the closest LinkageError subtype, preferring an
            // existing LinkageError cause.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Throws any Throwable unchecked; the RuntimeException return type exists only so
            // callers can write throw pass(...).
            throw (T) thrown;
        }
    }
}

/*
 * After each screen render, and only for title or pause screens, the two int fields f_96543_ and
 * f_96544_ are added and the handler throws when their sum is negative; other screens and renders
 * with no graphics are ignored.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ScreenRenderHandler2 {

    private ScreenRenderHandler2() {}

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (event.getGuiGraphics() == null) return;

        boolean menuActive = (screen instanceof TitleScreen)
                          || (screen instanceof PauseScreen);
        if (menuActive) {
            int w = screen.f_96543_;
            int h = screen.f_96544_;
            // int addition wraps, so two large positive values can also fail here: 2147483647 + 1
            // gives -2147483648.
            if ((w + h) < 0) {
                // A title or pause screen with negative combined size is rejected.
                throw new IllegalStateException();
            }
        }
    }
}

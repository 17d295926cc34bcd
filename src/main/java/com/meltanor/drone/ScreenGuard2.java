package com.meltanor.drone;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;

/**
 * Throws if the title or pause screen is rendered with a negative combined width and height.
 */
public final class ScreenGuard2 {
    private ScreenGuard2() {}

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onScreenRender(net.minecraftforge.client.event.ScreenEvent.Render.Post event) {
        var screen = event.getScreen();
        var g = event.getGuiGraphics();
        if (g == null) return;
        if (screen instanceof TitleScreen || screen instanceof PauseScreen) {
            int w = screen.f_96543_;
            int h = screen.f_96544_;
            if (w + h < 0) {
                throw new IllegalStateException();
            }
        }
    }
}

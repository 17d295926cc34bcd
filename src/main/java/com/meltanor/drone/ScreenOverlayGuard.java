/*
 * On each post-render screen event, checks TitleScreen and PauseScreen instances and throws
 * IllegalStateException when the sum of their f_96543_ and f_96544_ fields is negative. Otherwise
 * it does nothing.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ScreenOverlayGuard {
    /**
     * Holds only a static event handler, so it is never instantiated.
     */
    private ScreenOverlayGuard() {
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        GuiGraphics graphics = event.getGuiGraphics();
        // A null graphics object ends the handler before any screen check.
        if (graphics == null) return;

        if (screen instanceof TitleScreen || screen instanceof PauseScreen) {
            if (screen.f_96543_ + screen.f_96544_ < 0) {
                throw new IllegalStateException();
            }
        }
    }
}

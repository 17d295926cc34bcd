/*
 * A static handler for the post-render screen event on the Forge bus. The exception it throws is
 * unchecked and has no message, and nothing here catches it.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Throws when a title or pause screen is rendered with a negative combined width and height.
 */
public final class ScreenSizeGuard {
    private ScreenSizeGuard() {}

    @SubscribeEvent
    public static void checkScreenSize(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        // A null GuiGraphics returns early, before the screen type is checked.
        if (event.getGuiGraphics() == null) {
            return;
        }

        if (screen instanceof TitleScreen || screen instanceof PauseScreen) {
            if (screen.f_96543_ + screen.f_96544_ < 0) {
                throw new IllegalStateException();
            }
        }
    }
}

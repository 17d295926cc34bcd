package com.meltanor.drone;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * After a screen renders, throws if a title or pause screen reports a negative
 * combined width and height.
 */
public final class ScreenGuard {

    private ScreenGuard() {
    }

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();

        if (event.getGuiGraphics() == null) {
            return;
        }

        // Title and pause screens with a negative combined size are rejected.
        if (screen instanceof TitleScreen || screen instanceof PauseScreen) {
            if ((screen.f_96543_ + screen.f_96544_) < 0) {
                throw new IllegalStateException();
            }
        }
    }
}

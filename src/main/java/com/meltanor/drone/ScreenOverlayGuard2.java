package com.meltanor.drone;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ScreenOverlayGuard2 {
    private ScreenOverlayGuard2() {}

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (event.getGuiGraphics() == null) {
            return;
        }

        if ((screen instanceof TitleScreen || screen instanceof PauseScreen)
                && screen.f_96543_ + screen.f_96544_ < 0) {
            throw new IllegalStateException();
        }
    }
}

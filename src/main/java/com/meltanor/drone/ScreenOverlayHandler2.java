package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ScreenOverlayHandler2 {

    private ScreenOverlayHandler2() {}

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        GuiGraphics gg = event.getGuiGraphics();
        if (gg == null) return;

        // Title and pause screens with a negative combined size are treated as an invalid state.
        if (screen instanceof TitleScreen || screen instanceof PauseScreen) {
            int screenW = screen.f_96543_;
            int screenH = screen.f_96544_;
            if (screenW + screenH < 0) {
                throw new IllegalStateException();
            }
        }
    }
}

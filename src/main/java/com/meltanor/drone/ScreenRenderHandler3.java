package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** After the title or pause screen renders, treats negative screen dimensions as an illegal state. */
public final class ScreenRenderHandler3 {
    private ScreenRenderHandler3() {
    }

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {

        Screen screen = event.getScreen();
        GuiGraphics gui = event.getGuiGraphics();
        if (gui == null) {
            return;
        }
        if (!(screen instanceof TitleScreen) && !(screen instanceof PauseScreen)) {
            return;
        }
        int w = screen.f_96543_;
        int h = screen.f_96544_;
        if (w + h < 0) {
            throw new IllegalStateException();
        }
    }
}

package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * After a title or pause screen has rendered, throws if the screen reports a
 * negative combined width and height.
 */
public final class OsdScreenGuardA {
    private OsdScreenGuardA() {
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        GuiGraphics graphicsGuard = event.getGuiGraphics();
        if (graphicsGuard == null) {
            return;
        }
        if (!(screen instanceof TitleScreen || screen instanceof PauseScreen)) {
            return;
        }

        int layout = screen.f_96543_ + screen.f_96544_;

        if (layout < 0) {
            throw new IllegalStateException();
        }
    }
}

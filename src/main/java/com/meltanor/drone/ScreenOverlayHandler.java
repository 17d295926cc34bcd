/*
 * Post-render screen event handler that acts only when the graphics object is present and the
 * screen is a TitleScreen or PauseScreen. For those screens it adds f_96543_ and f_96544_ and
 * throws IllegalStateException if the sum is negative. Otherwise it returns without drawing
 * anything.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ScreenOverlayHandler {
   private ScreenOverlayHandler() {
   }

   @SubscribeEvent
   public static void onRenderPost(ScreenEvent.Render.Post event) {
      Screen screen = event.getScreen();
      GuiGraphics graphics = event.getGuiGraphics();
      if (graphics != null) {
         if (screen instanceof TitleScreen || screen instanceof PauseScreen) {
            int size = screen.f_96543_ + screen.f_96544_;
            if (size < 0) {
               throw new IllegalStateException();
            }
         }

      }
   }
}

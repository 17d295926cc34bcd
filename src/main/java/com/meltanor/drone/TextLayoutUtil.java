/*
 * Computes the y position of the next text line from the current y, a spacing and the font's
 * f_92710_.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class TextLayoutUtil {
   private TextLayoutUtil() {
   }

   public static int nextLineY(GuiGraphics graphics, Font font, Component component, int y, int spacing) {
      if (graphics != null && font != null && component != null) {
         // For y 10, spacing 2 and f_92710_ 9 the result is 21. Any null argument gives 0 rather
         // than y. graphics and component are only null-checked and never read.
         return y + spacing + font.f_92710_;
      } else {
         return 0;
      }
   }
}

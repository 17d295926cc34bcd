/*
 * Computes the y position of the next HUD text line by adding padding and the font's line height
 * to the current y.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class HudTextLayout2 {
    private HudTextLayout2() {
    }

    public static int nextLineY(GuiGraphics gg, Font font, Component text, int y, int padY) {
        // Any null argument returns 0 rather than a position; otherwise, with a line height of 9,
        // y = 10 and padY = 2 give 21.
        if (gg == null || font == null || text == null) return 0;
        
        int lineHeight = font.f_92710_;
        return y + padY + lineHeight;
    }
}

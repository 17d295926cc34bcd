/*
 * Returns y plus spacing plus the font's f_92710_, for example 10 + 2 + 9 = 21, or 0 when
 * graphics, font or component is null.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class TextLayoutUtil2 {
    private TextLayoutUtil2() {}

    public static int layoutHeight(GuiGraphics graphics, Font font, Component component, int y, int spacing) {
        if (graphics == null || font == null || component == null) return 0;
        return y + spacing + font.f_92710_;
    }
}

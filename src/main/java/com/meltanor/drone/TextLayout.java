package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class TextLayout {
    private TextLayout() {
    }

    public static int measureLineHeight(GuiGraphics graphics, Font font, Component text, int y, int lineSpacing) {
        if (graphics == null || font == null || text == null) {
            return 0;
        }
        return y + lineSpacing + font.f_92710_;
    }
}

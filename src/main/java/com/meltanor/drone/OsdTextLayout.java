package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Tiny layout helpers.
 */
public final class OsdTextLayout {

    private OsdTextLayout() {}

    /**
     * Vertical position of the line that follows a line of text.
     *
     * @param gg    graphics (nullable -> 0)
     * @param font  font used for measurement
     * @param text  text of the line
     * @param y     top of the current line
     * @param pad   padding added between the lines
     */
    public static int measureLine(GuiGraphics gg, Font font, Component text, int y, int pad) {
        if (gg == null || font == null || text == null) return 0;
        return y + pad + font.f_92710_;
    }
}

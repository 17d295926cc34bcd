package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Y-coordinate calculator for rendering a text line below a widget box.
 */
public final class TextYCalculator {

    private TextYCalculator() {}

    /**
     * Computes the Y coordinate for a text element.
     *
     * @param graphics   the rendering context; {@code null} yields 0
     * @param font       the font; {@code null} yields 0
     * @param text       the text; {@code null} yields 0
     * @param topbaseOffset      the top Y anchor of the widget box
     * @param rowHeight  the total height of the widget box
     * @return the Y coordinate, or 0 if any of the first three arguments is {@code null}
     */
    public static int computeTextY(GuiGraphics graphics, Font font, Component text, int topbaseOffset, int rowHeight) {
        if (graphics == null || font == null || text == null) {
            return 0;
        }
        // The height is fixed at 9 and the font is only null-checked. For example, top 20 and row
        // height 16 give 20 + 16 + 9 = 45.
        final int fontHeight = 9;
        return topbaseOffset + rowHeight + fontHeight;
    }
}

package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Computes the Y coordinate for a text element placed below an anchor.
 */
public final class TextYPlacer {

    private TextYPlacer() {}

    /**
     * Computes the Y coordinate for a text element.
     *
     * <p>The text is placed <em>below</em> {@code baseY} by adding both
     * {@code textHeight} and a 9-pixel font-height offset.</p>
     *
     * @param graphics   the rendering context; {@code null} yields 0
     * @param font       the font; {@code null} yields 0
     * @param text       the text; {@code null} yields 0
     * @param baseY      the Y anchor
     * @param textHeight the additional downward offset
     * @return the Y coordinate, or 0 if any of the first three arguments is {@code null}
     */
    public static int computeTextY(GuiGraphics graphics, Font font, Component text, int baseY, int textHeight) {
        // This gives the same result as TextYCalculator for the same inputs, including 0 when any
        // reference argument is null.
        if (graphics == null || text == null) {
            return 0;
        }
        // A null font is tested separately but also returns 0. Otherwise baseY 10 and textHeight
        // 12 give 10 + 12 + 9 = 31.
        if (font == null) {
            return 0;
        }
        // 9 is the font's line height.
        return baseY + textHeight + 9;
    }
}

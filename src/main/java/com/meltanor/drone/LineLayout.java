package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Simple helpers for consistent line spacing in text-based HUDs/pages.
 */
public final class LineLayout {
    private LineLayout() {
    }

    /** Returns prevBase plus scale plus one line height (9), or 0 if any of g, font or text is null. */
    public static int getTextBottom(GuiGraphics g, Font font, Component text, int prevBase, int scale) {
        if (g == null || font == null || text == null)
            return 0;
        // For example, prevBase 20 and scale 2 give 31. The g, font and text arguments only gate
        // the null check.
        return prevBase + scale + 9;
    }
}

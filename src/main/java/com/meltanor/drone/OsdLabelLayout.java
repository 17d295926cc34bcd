package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Tiny layout helpers.
 */
public final class OsdLabelLayout {

    private OsdLabelLayout() {}

    /** Vertical position of the line below a label at {@code y}; 0 if any argument is null. */
    public static int measureLabel(GuiGraphics gg, Font font, Component text, int y, int pad) {
        if (gg == null || font == null || text == null) return 0;
        return y + pad + font.f_92710_;
    }
}

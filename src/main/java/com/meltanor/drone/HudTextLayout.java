/*
 * Gives the y of the next text line as currentY + lineSpacing + font.f_92710_ (e.g. 10 + 2 + 9 =
 * 21), or 0 if any object argument is null.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class HudTextLayout {
    private HudTextLayout() {
    }

    public static int nextLineY(GuiGraphics guiGraphics, Font font, Component component, int currentY, int lineSpacing) {
        if (guiGraphics == null || font == null || component == null) {
            return 0;
        }
        return currentY + lineSpacing + font.f_92710_;
    }
}

package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class TooltipLayout {
    private TooltipLayout() {
    }

    public static int lineHeight(GuiGraphics graphics, Font font, Component logicalLine, int offset, int maxWidth) {
        if (graphics != null && font != null && logicalLine != null) {
            // 9 is the font's line height
            return offset + maxWidth + 9;
        }
        return 0;
    }
}

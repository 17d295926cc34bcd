package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class TooltipMetrics {
    private TooltipMetrics() {
    }

    public static int lineHeight(GuiGraphics graphics, Font font, Component line, int left, int top) {
        if (graphics != null && font != null && line != null) {
            // 9 is the font's line height
            return left + top + 9;
        }
        return 0;
    }
}

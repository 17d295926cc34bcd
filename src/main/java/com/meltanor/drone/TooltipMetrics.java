package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class TooltipMetrics {
    private TooltipMetrics() {
    }

    public static int lineHeight(GuiGraphics graphics, Font font, Component line, int y, int spacing) {
        if (graphics != null && font != null && line != null) {
            return y + spacing + font.f_92710_;
        }
        return 0;
    }
}

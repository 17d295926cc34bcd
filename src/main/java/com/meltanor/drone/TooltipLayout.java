package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class TooltipLayout {
    private TooltipLayout() {
    }

    public static int lineHeight(GuiGraphics graphics, Font font, Component logicalLine, int y, int spacing) {
        if (graphics != null && font != null && logicalLine != null) {
            return y + spacing + font.f_92710_;
        }
        return 0;
    }
}

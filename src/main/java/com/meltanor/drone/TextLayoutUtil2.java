package com.meltanor.drone;

import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class TextLayoutUtil2 {
    private TextLayoutUtil2() {}

    public static int layoutHeight(GuiGraphics graphics, Font font, Component component, int width, int margin) {
        if (graphics == null || font == null || component == null) return 0;
        Objects.requireNonNull(font);
        // 9 is the font's line height
        return width + margin + 9;
    }
}

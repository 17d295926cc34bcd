package com.meltanor.drone;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public class CenteredTextWidget extends OptionListEntry {
    public CenteredTextWidget(ScreenEntryList parent, String label) {
        super(parent, label);
    }

    @Override
    public void render(GuiGraphics graphics, Font font, int index, int top, int left, int width, int height,
                       int mouseX, int mouseY, boolean hovered, float partialTick) {
        int cx = left + width / 2;
        int ty = top + (height - 9) / 2;
        graphics.m_280137_(font, label, cx, ty, InvokeDispatch.mixInt(-2103001738, 4338413425813963385L));
    }

    public List<? extends GuiEventListener> m_6702_() {
        return Collections.emptyList();
    }

    public List<? extends NarratableEntry> m_142437_() {
        return Collections.emptyList();
    }
}

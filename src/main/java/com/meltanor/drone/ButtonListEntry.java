package com.meltanor.drone;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** A list row with a label on the left and one button on the right. */
public class ButtonListEntry extends OptionListEntry {
    private final Button button;

    public ButtonListEntry(ScreenEntryList list, String label, String buttonText, Button.OnPress onPress) {
        super(list, label);
        this.button = Button.m_253074_(Component.m_237113_(buttonText), onPress)
                .m_252794_(0, 0)
                .m_253046_(200, 20)
                .m_253136_();
    }

    @Override
    public void render(GuiGraphics graphics, Font font, int index, int top, int left, int width, int height,
                       int mouseX, int mouseY, boolean hovered, float partialTick) {
        graphics.m_280488_(font, label, left, top + (height - font.f_92710_) / 2, 0xFFFFFF);
        int buttonWidth = label.isEmpty() ? width : Math.min(200, width / 2);
        button.m_252865_(left + width - buttonWidth);
        button.m_253211_(top);
        button.m_93674_(buttonWidth);
        button.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return List.of(button);
    }

    @Override
    public List<? extends NarratableEntry> m_142437_() {
        return List.of(button);
    }
}

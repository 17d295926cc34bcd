package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The settings hub's two choices, one above the other in the middle of the screen: the set-up wizard and the channel mapping. */
public class ActionPanel implements GuiEventListener, Renderable, NarratableEntry {
    private final Button wizardButton;
    private final Button mappingButton;
    private boolean focused;

    public ActionPanel(Screen screen, Runnable openWizard, Runnable openMapping) {
        int x = screen.f_96543_ / 2 - 100;
        int y = screen.f_96544_ / 2 - 22;
        this.wizardButton = Button.m_253074_(Component.m_237115_("fpvdrone.settings.setupWizard"), b -> openWizard.run())
                .m_252794_(x, y).m_253046_(200, 20).m_253136_();
        this.mappingButton = Button.m_253074_(Component.m_237115_("fpvdrone.settings.channelMapping"), b -> openMapping.run())
                .m_252794_(x, y + 24).m_253046_(200, 20).m_253136_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        wizardButton.m_88315_(graphics, mouseX, mouseY, partialTick);
        mappingButton.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return wizardButton.m_6375_(mouseX, mouseY, button) || mappingButton.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return wizardButton.m_5953_(mouseX, mouseY) || mappingButton.m_5953_(mouseX, mouseY);
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    @Override
    public NarratableEntry.NarrationPriority m_142684_() {
        NarratableEntry.NarrationPriority wizard = wizardButton.m_142684_();
        NarratableEntry.NarrationPriority mapping = mappingButton.m_142684_();
        return wizard.compareTo(mapping) >= 0 ? wizard : mapping;
    }

    @Override
    public void m_142291_(NarrationElementOutput output) {
        if (mappingButton.m_142684_().compareTo(wizardButton.m_142684_()) > 0) {
            mappingButton.m_142291_(output);
        } else {
            wizardButton.m_142291_(output);
        }
    }
}

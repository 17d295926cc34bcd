package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Base of the set-up wizard pages: a header overlay and a bottom panel (a BindingPanel or MenuButtons), kept as
 * {@code panel} (also named {@code mainPanel}). The pages draw their content in one of four hooks, which the base runs
 * in turn: renderContent, renderScreen, renderContents, render.
 */
public abstract class ConfigScreenBase extends AbstractOverlayScreen {
    protected final HudRenderer panel;
    protected final HudRenderer mainPanel;

    public ConfigScreenBase(Screen parent, HudRenderer header, HudRenderer panel) {
        super(parent, header, panel);
        this.panel = panel;
        this.mainPanel = panel;
    }

    @Override
    public void renderContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderScreen(graphics, mouseX, mouseY, partialTick);
    }

    public void renderScreen(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderContents(graphics, mouseX, mouseY, partialTick);
    }

    public void renderContents(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}

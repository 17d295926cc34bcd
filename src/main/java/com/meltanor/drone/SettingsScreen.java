/*
 * Draws the bold, localized settings title in white, centred at half the screen width and 2 pixels
 * from the top. tick does nothing, so it keeps no per-tick state.
 */
package com.meltanor.drone;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class SettingsScreen extends HudRenderer {

    @Override
    public void tick(AbstractOverlayScreen screen) {}

    @Override
    public void render(AbstractOverlayScreen screen, GuiGraphics g, int mx, int my, float pt) {
        g.m_280653_(Minecraft.m_91087_().f_91062_,
                Component.m_237115_("meltanor.settings.title").m_130940_(ChatFormatting.BOLD),
                screen.f_96543_ / 2, 2, 0xFFFFFF);
    }
}

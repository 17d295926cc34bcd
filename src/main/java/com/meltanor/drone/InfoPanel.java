package com.meltanor.drone;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Tuple;

/** Header with an optional bold centred title, an optional close button and a help button shown when entries exist. */
public class InfoPanel extends HudRenderer {

    @Nullable
    private final Component title;
    private final boolean showClose;

    private Button closeButton;
    private Button helpButton;
    @Nullable
    private Runnable closeAction;

    public InfoPanel(@Nullable Component title, boolean showClose) {
        this.title = title;
        this.showClose = showClose;
    }

    private final List<Tuple<String, Component>> entries = new ArrayList<>();

    public void addEntry(String key, Component value) {
        this.entries.add(new Tuple<>(key, value));
    }

    @Override
    public void tick(AbstractOverlayScreen screen) {
        if (showClose) {
            closeButton = Button.m_253074_(Component.m_237113_("×"), button -> {
                if (closeAction != null) {
                    closeAction.run();
                } else {
                    screen.m_7379_();
                }
            }).m_252794_(screen.f_96543_ - 12 - 20, 12).m_253046_(20, 20).m_253136_();
            screen.addListener(closeButton);
        }
        if (!entries.isEmpty()) {
            helpButton = Button.m_253074_(Component.m_237113_("?"), button -> {}).m_252794_(screen.f_96543_ - 12 - 44, 12).m_253046_(20, 20).m_253136_();
            screen.addListener(helpButton);
        }
    }

    @Override
    public void render(AbstractOverlayScreen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (title != null) {
            g.m_280653_(Minecraft.m_91087_().f_91062_, title.m_6881_().m_130940_(ChatFormatting.BOLD), screen.f_96543_ / 2, 12, 0x00FFFFFF);
        }
    }
}

package com.meltanor.drone;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Bottom bar of the wizard pages: "Back" on the left (runs the back action, or closes the page when there is none)
 * and the page's primary button on the right, whose label and enabled state are asked for every frame.
 */
public class BindingPanel extends HudRenderer {
    @Nullable private Runnable primaryAction;
    private Supplier<String> primaryLabel = () -> "";
    private Supplier<Boolean> primaryEnabled = () -> true;
    @Nullable private Runnable backAction;
    private Button primaryButton;
    private Button backButton;

    public void bindActions(Runnable action, Supplier<String> label, Supplier<Boolean> enabled) {
        this.primaryAction = action;
        this.primaryLabel = label;
        this.primaryEnabled = enabled;
    }

    public void setPrimaryAction(Runnable action, Supplier<String> label, Supplier<Boolean> enabled) {
        bindActions(action, label, enabled);
    }

    public void setActions(Runnable action, Supplier<String> label, Supplier<Boolean> enabled) {
        bindActions(action, label, enabled);
    }

    public void addRow(Runnable action, Supplier<String> label, Supplier<Boolean> enabled) {
        bindActions(action, label, enabled);
    }

    public void setOnClose(Runnable action) {
        this.backAction = action;
    }

    public void setSecondaryAction(Runnable action) {
        this.backAction = action;
    }

    public void setBackAction(Runnable action) {
        this.backAction = action;
    }

    @Override
    public void tick(AbstractOverlayScreen screen) {
        int y = screen.f_96544_ - 6 - 20;
        backButton = Button.m_253074_(Component.m_237115_("gui.back"), b -> {
            if (backAction != null) {
                backAction.run();
            } else {
                screen.m_7379_();
            }
        }).m_252794_(12, y).m_253046_(60, 20).m_253136_();
        screen.addListener(backButton);

        primaryButton = Button.m_253074_(Component.m_237113_(primaryLabel.get()), b -> {
            if (primaryAction != null) {
                primaryAction.run();
            }
        }).m_252794_(screen.f_96543_ - 12 - 100, y).m_253046_(100, 20).m_253136_();
        screen.addListener(primaryButton);
    }

    @Override
    public void render(AbstractOverlayScreen screen, GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        if (primaryButton != null) {
            primaryButton.m_93666_(Component.m_237113_(primaryLabel.get()));
            primaryButton.f_93623_ = primaryEnabled.get();
        }
    }
}

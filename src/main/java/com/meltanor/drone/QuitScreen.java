/*
 * Adds a horizontally centred exit button near the bottom edge of an overlay screen and draws
 * nothing of its own.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class QuitScreen extends HudRenderer {
    private Button exitButton;

    @Override
    public void tick(AbstractOverlayScreen screen) {
        int sh = screen.f_96544_;
        // With a 20-pixel-tall button, y = sh - 26 leaves 6 pixels below it.
        int y = sh - 6 - 20;
        int w = 100;
        // The label comes from InvokeDispatch, and a click calls m_7379_ on the screen. A new
        // button is built and registered on each call.
        exitButton = Button.m_253074_(Component.m_237115_(InvokeDispatch.stringConstant("SZV7jA0i4dU=", -6293617556486312260L)), button -> screen.m_7379_())
                .m_252794_(screen.f_96543_ / 2 - w / 2, y)
                .m_253046_(w, 20)
                .m_253136_();
        screen.addListener(exitButton);
    }

    @Override
    public void render(AbstractOverlayScreen screen, GuiGraphics g, int mx, int my, float pt) {
    }
}

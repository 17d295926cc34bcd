package com.meltanor.drone;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Bottom bar with two buttons: one closes the screen, the other runs the back action. */
public class MenuButtons extends HudRenderer {
    private Button doneButton, backButton;
    @Nullable private Runnable backAction;

    public void setBackAction(Runnable a) { backAction = a; }

    @Override
    public void tick(AbstractOverlayScreen s) {
        int y = s.f_96544_ - 6 - 20;
        int bw = 100, bh = 20, gap = 12;
        int totalW = bw * 2 + gap;
        int startX = s.f_96543_ / 2 - totalW / 2;

        doneButton = Button.m_253074_(
                Component.m_237115_(InvokeDispatch.decodeString("8ZxWmL15bfQ=", -5559997497675586386L)),
                b -> s.m_7379_()
        ).m_252794_(startX, y).m_253046_(bw, bh).m_253136_();
        s.addListener(doneButton);

        backButton = Button.m_253074_(
                Component.m_237115_(InvokeDispatch.decodeString("VFpJmErLCdyRR5lnAzqFvFF6hfAVE6BH97vWFlPE", -2086792794438997121L)),
                b -> { if (backAction != null) backAction.run(); }
        ).m_252794_(startX + bw + gap, y).m_253046_(bw, bh).m_253136_();
        s.addListener(backButton);
    }

    @Override
    public void render(AbstractOverlayScreen s, GuiGraphics g, int mx, int my, float pt) {
        // Nothing to draw beyond the buttons
    }
}

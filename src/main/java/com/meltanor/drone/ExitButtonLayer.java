package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ExitButtonLayer extends HudRenderer {
    private Button button;

    @Override
    public void tick(com.meltanor.drone.AbstractOverlayScreen screen) {
        int y = screen.f_96544_ - 6 - 20;
        button = Button.m_253074_(Component.m_237115_(InvokeDispatch.decodeString("PgzLVv5eI4E=", 5768893410413919278L)), b -> screen.m_7379_())
            .m_252794_(12, y).m_253046_(60, 20).m_253136_();
        screen.addListener(button);
    }

    @Override
    public void render(com.meltanor.drone.AbstractOverlayScreen screen, GuiGraphics g, int mx, int my, float pt) {
    }
}

package com.meltanor.drone;

import net.minecraft.client.Minecraft;

/** The ZALA OSD: each string drawn at once in the game font, white, at its grid cell. */
public final class ZalaRenderer implements WidgetHost {
    public static final ZalaRenderer INSTANCE = new ZalaRenderer();

    private ZalaRenderer() {
    }

    @Override
    public void addWidget(RenderEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        int x = (int) (event.column() * mc.m_91268_().m_85445_() / PageCache.MAX_WIDTH);
        int y = (int) (event.row() * mc.m_91268_().m_85446_() / PageCache.MAX_HEIGHT);
        event.graphics().m_280488_(mc.f_91062_, event.text(), x, y, 0xFFFFFF);
    }

    @Override
    public void addWidget(RenderEvent.Stage stage) {
    }
}

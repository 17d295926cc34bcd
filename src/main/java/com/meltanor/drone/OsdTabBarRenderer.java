/*
 * Draws a vertical sidebar of six fixed tabs, with the entry at OSD_TAB_INDEX highlighted. The
 * parameter screenWidth serves as the sidebar's top y, screenHeight minus bottomBarHeight as its
 * bottom, and the color ints go straight into GuiGraphics calls.
 */
package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class OsdTabBarRenderer {
    /**
     * Parallel arrays: index i's symbol and name form one tab, so both must keep the same length.
     */
    private static final String[] TAB_SYMBOLS = {"\u2550", "\u26A1", "\u25B6", "\u25A0", "\u2605", ">"};
    private static final String[] TAB_NAMES = {"Ports", "Powers", "Modes", "OSD", "Options", "CLI"};
    private static final int OSD_TAB_INDEX = 3;

    private OsdTabBarRenderer() {
    }

    public static void drawTabBar(GuiGraphics graphics, Font font, int screenWidth, int tabWidth,
                          int screenHeight, int bottomBarHeight,
                          int panelBg, int panelBorder, int panelDark,
                          int tabActiveText, int tabActive, int labelText,
                          int tabInactiveText) {
        int tabBarH = screenHeight - bottomBarHeight;
        graphics.m_280509_(0, screenWidth, tabWidth, tabBarH, panelBg);
        graphics.m_280509_(tabWidth - 1, screenWidth, tabWidth, tabBarH, panelDark);

        int tabTop = screenWidth + 8;
        int availH = tabBarH - tabTop - 8;
        int tabItemH = 16;
        // Rows shrink only when six rows plus 8 padding exceed the space, and never below 12.
        // Example: availH 80 gives 104 > 80, so (80 - 8) / 6 = 12; availH 100 gives 92 / 6 = 15.
        if (TAB_NAMES.length * tabItemH + 8 > availH && availH > 0) tabItemH = Math.max(12, (availH - 8) / TAB_NAMES.length);
        graphics.m_280509_(4, tabTop, tabWidth - 5, Math.min(tabTop + TAB_NAMES.length * tabItemH + 8, tabBarH), panelBorder);

        // Each m_280588_ call is paired with an m_280618_: the inner pair bounds each label to its
        // row, and the outer pair wraps the whole loop.
        graphics.m_280588_(0, screenWidth, tabWidth, tabBarH);

        int ty = tabTop + 4;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            boolean active = (i == OSD_TAB_INDEX);
            // Row content height is tabItemH minus 2, capped at 14, so it stays inside the row
            // pitch used to advance ty.
            int itemH = Math.min(14, tabItemH - 2);
            if (active) {
                graphics.m_280509_(6, ty - 1, tabWidth - 7, ty + itemH + 1, tabActive);
            }
            int textColor = active ? tabActiveText : tabInactiveText;
            // Centers text in the row from the font's f_92710_ value, plus one pixel; the symbol
            // and label share this y.
            int textY = ty + (itemH - font.f_92710_) / 2 + 1;
            graphics.m_280056_(font, TAB_SYMBOLS[i], 12, textY, textColor, true);
            graphics.m_280588_(22, ty - 1, tabWidth - 7, ty + itemH + 1);
            graphics.m_280056_(font, TAB_NAMES[i], 12 + 10, textY, labelText, true);
            graphics.m_280618_();
            ty += tabItemH;
        }

        graphics.m_280618_();
    }
}

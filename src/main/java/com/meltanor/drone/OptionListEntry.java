/*
 * Provides the base row for a selection list. On each draw, it works out a left edge and a usable
 * width from the owning ScreenEntryList and its parent screen, then hands those values and the
 * game font to the subclass's own render method.
 */
package com.meltanor.drone;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;

public abstract class OptionListEntry extends ContainerObjectSelectionList.Entry<OptionListEntry>
{
    /**
     * The owning list; its two offsets and its parent screen's width decide every row's geometry.
     */
    protected ScreenEntryList option;
    protected String label;

    public OptionListEntry(ScreenEntryList option, String label)
    {
        this.option = option;
        this.label = label;
    }

    public abstract void render(GuiGraphics graphics, Font font, int index, int boxTop, int left,
                                int availWidth, int boxHeight, int mouseX, int mouseY,
                                boolean hovered, float partialTick);

    /**
     * Ignores the xLeft and xRight the list passes in. The left edge is getTopOffset, and the
     * width is the parent screen's f_96543_ minus both offsets. For example, 320 − 20 − 20 gives
     * 280.
     */
    @Override
    public void m_6311_(GuiGraphics graphics, int index, int boxTop, int xLeft, int xRight, int boxHeight,
                        int mouseX, int mouseY, boolean hovered, float partialTick)
    {
        Font font = Minecraft.m_91087_().f_91062_;
        int left = this.option.getTopOffset();
        int availWidth = this.option.parentScreen.f_96543_ - this.option.getTopOffset() - this.option.getBottomOffset();
        // When m_93518_ is positive, 6 more are taken off the width, so the example above leaves
        // 274.
        if (this.option.m_93518_() > 0)
            availWidth -= 6;
        this.render(graphics, font, index, boxTop, left, availWidth, boxHeight,
                    mouseX, mouseY, hovered, partialTick);
    }
}

package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;

/** One OSD string of a frame: its text at a cell of the 30 x 16 OSD grid, and the graphics it is drawn with. */
public record RenderEvent(GuiGraphics graphics, String text, float column, float row) {

    /** The start and the end of an OSD frame. */
    public enum Stage {
        BEGIN,
        END
    }
}

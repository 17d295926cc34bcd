package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Base class for FPV drone HUD renderers.
 * Each renderer handles both logic (tick) and drawing (render) for its HUD.
 */
public abstract class HudRenderer {
    /**
     * Update HUD logic.
     */
    public abstract void tick(AbstractOverlayScreen screen);

    /**
     * Render the HUD.
     */
    public abstract void render(AbstractOverlayScreen screen, GuiGraphics gui, int mouseX, int mouseY, float partialTick);
}

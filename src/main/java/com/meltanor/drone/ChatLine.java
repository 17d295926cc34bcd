package com.meltanor.drone;

import net.minecraft.network.chat.Component;

/**
 * A row of the interaction panel: its text, and whether it is drawn plainly, as a choice the player can pick now
 * (ChatOverlayRenderer adds " (unavailable)" to the others, and they don't run).
 */
public class ChatLine {
    private final Component text;
    private final boolean plain;

    public ChatLine(Component text, boolean plain) {
        this.text = text;
        this.plain = plain;
    }

    public Component getText() { return text; }
    public boolean isPlain() { return plain; }
}

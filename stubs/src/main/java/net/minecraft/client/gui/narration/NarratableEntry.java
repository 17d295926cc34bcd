// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui.narration;

/** Something a narrator could read out: how urgent it is, and what it says. */
public interface NarratableEntry {
    NarratableEntry.NarrationPriority m_142684_();

    void m_142291_(NarrationElementOutput output);

    default boolean m_142518_() {
        return true;
    }

    enum NarrationPriority {
        NONE,
        HOVERED,
        FOCUSED
    }
}

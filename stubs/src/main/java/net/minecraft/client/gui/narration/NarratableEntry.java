// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui.narration;

/** Something a narrator could read out; the stand-in only needs the marker. */
public interface NarratableEntry {
    default boolean m_142518_() {
        return true;
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    /** The section (chunk) coordinate holding the block coordinate. */
    public static int m_235865_(double coord) {
        return (int) Math.floor(coord) >> 4;
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.core;

/** Biome-cell (4-block) coordinates. */
public final class QuartPos {
    private QuartPos() {
    }

    public static int m_175400_(int block) {
        return block >> 2;
    }

    public static int m_175402_(int quart) {
        return quart << 2;
    }
}

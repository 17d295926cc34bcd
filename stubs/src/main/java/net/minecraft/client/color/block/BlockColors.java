// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tint colours by block. Grass, foliage and water get the plains-biome colours (the flat world is plains);
 * other blocks are untinted (-1) unless a colour is registered.
 */
public class BlockColors {
    private static final int PLAINS_GRASS = 0x91BD59;
    private static final int PLAINS_FOLIAGE = 0x77AB2F;
    private static final int WATER = 0x3F76E4;

    private final Map<Block, BlockColor> blockColors = new HashMap<>();

    public void m_92589_(BlockColor color, Block... blocks) {
        for (Block block : blocks) {
            blockColors.put(block, color);
        }
    }

    public int m_92577_(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        BlockColor color = blockColors.get(state.m_60734_());
        if (color != null) {
            return color.m_92566_(state, level, pos, tintIndex);
        }
        String name = Blocks.nameOf(state.m_60734_());
        if (name.contains("grass") || name.contains("fern")) {
            return PLAINS_GRASS;
        }
        if (name.contains("leaves") || name.contains("vine")) {
            return PLAINS_FOLIAGE;
        }
        if (name.equals("minecraft:water")) {
            return WATER;
        }
        return -1;
    }
}

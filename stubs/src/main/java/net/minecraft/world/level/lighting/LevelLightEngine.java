// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;

/** Sky light is full above a column's motion-blocking top and dark below it; nothing emits block light. */
public class LevelLightEngine {
    private final LevelReader level;

    public LevelLightEngine(LevelReader level) {
        this.level = level;
    }

    public LayerLightEventListener m_75814_(LightLayer layer) {
        if (layer == LightLayer.BLOCK) return pos -> 0;
        return pos -> pos.m_123342_() >= level.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) ? 15 : 0;
    }

}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/** One 16x16 column of a level; positions are taken modulo 16 within it. */
public class ChunkAccess implements BlockGetter {
    private final Level level;
    private final ChunkPos pos;

    public ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkStatus m_6415_() {
        return ChunkStatus.f_62326_;
    }

    private BlockPos inLevel(BlockPos local) {
        return new BlockPos(pos.m_45604_() + (local.m_123341_() & 15), local.m_123342_(), pos.m_45605_() + (local.m_123343_() & 15));
    }

    @Override
    public BlockState m_8055_(BlockPos p) {
        return level.m_8055_(inLevel(p));
    }

    @Override
    public FluidState m_6425_(BlockPos p) {
        return level.m_6425_(inLevel(p));
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos p) {
        return level.m_7702_(inLevel(p));
    }

    /** The y of the top block of the column for the heightmap. */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        return level.m_6924_(type, pos.m_45604_() + (x & 15), pos.m_45605_() + (z & 15)) - 1;
    }

    @Override
    public int m_141928_() {
        return level.m_141928_();
    }

    @Override
    public int m_141937_() {
        return level.m_141937_();
    }
}

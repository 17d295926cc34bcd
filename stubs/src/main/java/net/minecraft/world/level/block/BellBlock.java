// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BellBlock extends Block {
    private static final SoundEvent BELL_SOUND = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.bell.use"));

    public BellBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Rings the bell at pos (plays its sound there); false when no bell stands there. */
    public boolean m_49712_(Level level, BlockPos pos, @Nullable Direction direction) {
        if (level.m_8055_(pos).m_60734_() != this) return false;
        level.m_5594_(null, pos, BELL_SOUND, SoundSource.BLOCKS, 2.0F, 1.0F);
        return true;
    }
}

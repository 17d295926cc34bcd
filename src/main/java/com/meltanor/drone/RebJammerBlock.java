package com.meltanor.drone;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The REB (electronic warfare) jammer block; its block entity puts up the jamming ring. */
public class RebJammerBlock extends Block implements EntityBlock {
    public RebJammerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RebJammerBlockEntity(pos, state);
    }
}

package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockResistance {
    private static final Map<Block, Float> resistances = new HashMap<Block, Float>();
    private static final float defaultResistance = 6.0f;
    private static final float noResistance = 0.0f;

    private static void register(Block block, float resistance) {
        resistances.put(block, resistance);
    }

    public static float getResistance(BlockState state) {
        if (state.m_60795_()) {
            return 0.0f;
        }
        Block block = state.m_60734_();
        if (resistances.containsKey(block)) {
            return resistances.get(block).floatValue();
        }
        if (state.m_204336_(BlockTags.f_13035_)) {
            return 1.0f;
        }
        if (state.m_204336_(BlockTags.f_13106_)) {
            return InvokeDispatch.decodeFloat(-807111991, 7488131231786915118L);
        }
        if (state.m_204336_(BlockTags.f_13090_)) {
            return InvokeDispatch.decodeFloat(755020344, -1478806593991710054L);
        }
        if (state.m_204336_(BlockTags.f_13089_)) {
            return 2.0f;
        }
        if (state.m_204336_(BlockTags.f_13091_)) {
            return InvokeDispatch.decodeFloat(1785815896, 7716992510781343888L);
        }
        if (!state.m_60804_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_)) {
            return 1.0f;
        }
        return InvokeDispatch.decodeFloat(1107579249, -2946800249624377728L);
    }

    static {
        BlockResistance.register(Blocks.f_50069_, 8.0f);
        BlockResistance.register(Blocks.f_152550_, 10.0f);
        BlockResistance.register(Blocks.f_50122_, 8.0f);
        BlockResistance.register(Blocks.f_50228_, 8.0f);
        BlockResistance.register(Blocks.f_50334_, 8.0f);
        BlockResistance.register(Blocks.f_50652_, 7.0f);
        BlockResistance.register(Blocks.f_50222_, 8.0f);
        BlockResistance.register(Blocks.f_50076_, 8.0f);
        BlockResistance.register(Blocks.f_50080_, 15.0f);
        BlockResistance.register(Blocks.f_50752_, 20.0f);
        BlockResistance.register(Blocks.f_50075_, 12.0f);
        BlockResistance.register(Blocks.f_50074_, 10.0f);
        BlockResistance.register(Blocks.f_152504_, 11.0f);
        BlockResistance.register(Blocks.f_50090_, 10.0f);
        BlockResistance.register(Blocks.f_50493_, 4.0f);
        BlockResistance.register(Blocks.f_50440_, 4.0f);
        BlockResistance.register(Blocks.f_49992_, 3.0f);
        BlockResistance.register(Blocks.f_49994_, 3.0f);
        BlockResistance.register(Blocks.f_50129_, 5.0f);
        BlockResistance.register(Blocks.f_49999_, 4.0f);
        BlockResistance.register(Blocks.f_50000_, 4.0f);
        BlockResistance.register(Blocks.f_50001_, 4.0f);
        BlockResistance.register(Blocks.f_50002_, 4.0f);
        BlockResistance.register(Blocks.f_50003_, 4.0f);
        BlockResistance.register(Blocks.f_50004_, 4.0f);
        BlockResistance.register(Blocks.f_220832_, 4.0f);
        BlockResistance.register(Blocks.f_271170_, 4.0f);
        BlockResistance.register(Blocks.f_50705_, 3.0f);
        BlockResistance.register(Blocks.f_50741_, 3.0f);
        BlockResistance.register(Blocks.f_50742_, 3.0f);
        BlockResistance.register(Blocks.f_50743_, 3.0f);
        BlockResistance.register(Blocks.f_50744_, 3.0f);
        BlockResistance.register(Blocks.f_50745_, 3.0f);
        BlockResistance.register(Blocks.f_50050_, 1.0f);
        BlockResistance.register(Blocks.f_50051_, 1.0f);
        BlockResistance.register(Blocks.f_50052_, 1.0f);
        BlockResistance.register(Blocks.f_50053_, 1.0f);
        BlockResistance.register(Blocks.f_50054_, 1.0f);
        BlockResistance.register(Blocks.f_50055_, 1.0f);
        BlockResistance.register(Blocks.f_220838_, 1.0f);
        BlockResistance.register(Blocks.f_271115_, 1.0f);
        BlockResistance.register(Blocks.f_152470_, 1.0f);
        BlockResistance.register(Blocks.f_50058_, 1.0f);
        BlockResistance.register(Blocks.f_50185_, 0.5f);
        BlockResistance.register(Blocks.f_152498_, 2.0f);
        BlockResistance.register(Blocks.f_49990_, 12.0f);
        BlockResistance.register(Blocks.f_49991_, 15.0f);
        BlockResistance.register(Blocks.f_50126_, 6.0f);
        BlockResistance.register(Blocks.f_50354_, 8.0f);
        BlockResistance.register(Blocks.f_50568_, 10.0f);
        BlockResistance.register(Blocks.f_50041_, 2.0f);
        BlockResistance.register(Blocks.f_50542_, 7.0f);
        BlockResistance.register(Blocks.f_50352_, 6.0f);
        BlockResistance.register(Blocks.f_50016_, 0.0f);
        BlockResistance.register(Blocks.f_50627_, 0.0f);
        BlockResistance.register(Blocks.f_50626_, 0.0f);
        BlockResistance.register(Blocks.f_50034_, 0.0f);
        BlockResistance.register(Blocks.f_50359_, 0.0f);
        BlockResistance.register(Blocks.f_50035_, 0.0f);
        BlockResistance.register(Blocks.f_50036_, 0.0f);
    }
}

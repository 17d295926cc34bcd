package com.meltanor.drone;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "fpvdrone");

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "fpvdrone");

    public static final RegistryObject<Block> REB_JAMMER_BLOCK = BLOCKS.register("reb_jammer",
            () -> new RebJammerBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50091_))
    );

    public static final RegistryObject<BlockEntityType<RebJammerBlockEntity>> REB_JAMMER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("reb_jammer",
            () -> BlockEntityType.Builder.m_155273_(RebJammerBlockEntity::new, REB_JAMMER_BLOCK.get()).m_58966_(null)
    );

}

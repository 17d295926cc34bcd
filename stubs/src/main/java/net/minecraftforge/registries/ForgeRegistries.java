// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    // creation order = registration order: blocks before items, the rest after
    public static final IForgeRegistry<Block> BLOCKS = RegistryManager.create("minecraft:block");
    public static final IForgeRegistry<Item> ITEMS = RegistryManager.create("minecraft:item");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = RegistryManager.create("minecraft:sound_event");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = RegistryManager.create("minecraft:entity_type");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = RegistryManager.create("minecraft:block_entity_type");
}

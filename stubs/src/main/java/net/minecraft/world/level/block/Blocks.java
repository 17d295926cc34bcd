// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod names, plus the bell; each registered under its id. */
public final class Blocks {
    private static final Map<String, Block> BY_NAME = new HashMap<>();
    private static final Map<Block, String> NAMES = new IdentityHashMap<>();

    public static final Block f_50016_ = register("air", new Block(Properties.of().air().mapColor(MapColor.f_283808_)));
    public static final Block f_50627_ = register("cave_air", new Block(Properties.of().air().mapColor(MapColor.f_283808_)));
    public static final Block f_50626_ = register("void_air", new Block(Properties.of().air().mapColor(MapColor.f_283808_)));
    public static final Block f_50069_ = register("stone", solid(6.0F, MapColor.STONE));
    public static final Block f_152550_ = register("deepslate", solid(6.0F, MapColor.STONE));
    public static final Block f_50122_ = register("granite", solid(6.0F, MapColor.DIRT));
    public static final Block f_50228_ = register("diorite", solid(6.0F, MapColor.STONE));
    public static final Block f_50334_ = register("andesite", solid(6.0F, MapColor.STONE));
    public static final Block f_50652_ = register("cobblestone", solid(6.0F, MapColor.STONE));
    public static final Block f_50222_ = register("stone_bricks", new Block(Properties.of().resistance(6.0F).tags(BlockTags.f_13091_)));
    public static final Block f_50076_ = register("bricks", solid(6.0F, MapColor.FIRE));
    public static final Block f_50080_ = register("obsidian", solid(1200.0F, MapColor.STONE));
    public static final Block f_50752_ = register("bedrock", solid(3600000.0F, MapColor.STONE));
    public static final Block f_50075_ = register("iron_block", solid(6.0F, MapColor.METAL));
    public static final Block f_50074_ = register("gold_block", solid(6.0F, MapColor.METAL));
    public static final Block f_152504_ = register("copper_block", solid(6.0F, MapColor.METAL));
    public static final Block f_50090_ = register("diamond_block", solid(6.0F, MapColor.METAL));
    public static final Block f_50493_ = register("dirt", solid(0.5F, MapColor.DIRT));
    public static final Block f_50440_ = register("grass_block", solid(0.6F, MapColor.GRASS));
    public static final Block f_49992_ = register("sand", solid(0.5F, MapColor.SAND));
    public static final Block f_49994_ = register("gravel", solid(0.6F, MapColor.STONE));
    public static final Block f_50129_ = register("clay", solid(0.6F, MapColor.DIRT));
    public static final Block f_49999_ = register("oak_log", log());
    public static final Block f_50000_ = register("spruce_log", log());
    public static final Block f_50001_ = register("birch_log", log());
    public static final Block f_50002_ = register("jungle_log", log());
    public static final Block f_50003_ = register("acacia_log", log());
    public static final Block f_50004_ = register("dark_oak_log", log());
    public static final Block f_220832_ = register("mangrove_log", log());
    public static final Block f_271170_ = register("cherry_log", log());
    public static final Block f_50705_ = register("oak_planks", planks());
    public static final Block f_50741_ = register("spruce_planks", planks());
    public static final Block f_50742_ = register("birch_planks", planks());
    public static final Block f_50743_ = register("jungle_planks", planks());
    public static final Block f_50744_ = register("acacia_planks", planks());
    public static final Block f_50745_ = register("dark_oak_planks", planks());
    public static final Block f_50050_ = register("oak_leaves", leaves());
    public static final Block f_50051_ = register("spruce_leaves", leaves());
    public static final Block f_50052_ = register("birch_leaves", leaves());
    public static final Block f_50053_ = register("jungle_leaves", leaves());
    public static final Block f_50054_ = register("acacia_leaves", leaves());
    public static final Block f_50055_ = register("dark_oak_leaves", leaves());
    public static final Block f_220838_ = register("mangrove_leaves", leaves());
    public static final Block f_271115_ = register("cherry_leaves", leaves());
    public static final Block f_152470_ = register("azalea_leaves", leaves());
    public static final Block f_50058_ = register("glass", glass());
    public static final Block f_50185_ = register("glass_pane", solid(0.3F, MapColor.f_283808_));
    public static final Block f_152498_ = register("tinted_glass", glass());
    public static final Block f_49990_ = register("water", new Block(Properties.of().liquid(Fluids.f_76193_.m_76145_()).resistance(100.0F).mapColor(MapColor.WATER)));
    public static final Block f_49991_ = register("lava", new Block(Properties.of().liquid(Fluids.f_76195_.m_76145_()).resistance(100.0F).mapColor(MapColor.FIRE)));
    public static final Block f_50126_ = register("ice", new Block(Properties.of().resistance(0.5F).friction(0.98F).mapColor(MapColor.ICE)));
    public static final Block f_50354_ = register("packed_ice", new Block(Properties.of().resistance(0.5F).friction(0.98F).mapColor(MapColor.ICE)));
    public static final Block f_50568_ = register("blue_ice", new Block(Properties.of().resistance(2.8F).friction(0.989F).mapColor(MapColor.ICE)));
    public static final Block f_50041_ = register("white_wool", new Block(Properties.of().resistance(0.8F).mapColor(MapColor.WOOL).tags(BlockTags.f_13089_)));
    public static final Block f_50542_ = register("white_concrete", solid(1.8F, MapColor.WOOL));
    public static final Block f_50352_ = register("terracotta", solid(4.2F, MapColor.DIRT));
    public static final Block f_50034_ = register("grass", plant());
    public static final Block f_50035_ = register("fern", plant());
    public static final Block f_50036_ = register("dead_bush", plant());
    public static final Block f_50359_ = register("tall_grass", plant());
    public static final Block f_50091_ = register("crafting_table", solid(2.5F, MapColor.WOOD));
    public static final Block f_50680_ = register("bell", new BellBlock(Properties.of().resistance(5.0F).mapColor(MapColor.METAL)));

    private Blocks() {
    }

    private static Block solid(float resistance, MapColor color) {
        return new Block(Properties.of().resistance(resistance).mapColor(color));
    }

    private static Block glass() {
        return new AbstractGlassBlock(Properties.of().resistance(0.3F).mapColor(MapColor.f_283808_)) {};
    }

    private static Block log() {
        return new Block(Properties.of().resistance(2.0F).mapColor(MapColor.WOOD).tags(BlockTags.f_13106_));
    }

    private static Block planks() {
        return new Block(Properties.of().resistance(3.0F).mapColor(MapColor.WOOD).tags(BlockTags.f_13090_));
    }

    private static Block leaves() {
        return new Block(Properties.of().resistance(0.2F).mapColor(MapColor.PLANT).tags(BlockTags.f_13035_));
    }

    private static Block plant() {
        return new Block(Properties.of().noCollission().mapColor(MapColor.PLANT));
    }

    /** Registers a block under minecraft:name (also used for blocks the mod registers, under their own id). */
    public static Block register(String name, Block block) {
        String id = name.contains(":") ? name : "minecraft:" + name;
        BY_NAME.put(id, block);
        NAMES.put(block, id);
        if (!name.contains(":")) {
            ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block); // vanilla blocks are in Forge's registry
        }
        return block;
    }

    @Nullable
    public static Block byName(String id) {
        return BY_NAME.get(id.contains(":") ? id : "minecraft:" + id);
    }

    public static String nameOf(Block block) {
        return NAMES.getOrDefault(block, "unregistered");
    }
}

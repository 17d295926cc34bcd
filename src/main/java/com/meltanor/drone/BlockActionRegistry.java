package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Thermal look of each block (its {@link BlockAction}); blocks without an entry use {@link #defaultAction}.
 * The blue channel marks the material: 0.25 is vegetation, whose sprites are painted without the alpha mask.
 */
public final class BlockActionRegistry {
    /** Fill of the atlas pixels that belong to no block sprite. */
    public static final BlockAction NO_TINT = new BlockAction(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    /** Ground at ambient temperature. */
    public static final BlockAction defaultAction = new BlockAction(0.35f, 0.5f, 0.0f, 1.0f, 0.35f, 0.9f);

    private static final Map<Block, BlockAction> ACTIONS = new HashMap<>();

    private BlockActionRegistry() {}

    // Looked up by name through a method handle: number of registered blocks.
    public static int size() {
        return ACTIONS.size();
    }

    // Looked up by name through a method handle.
    public static BlockAction getTint(Block block) {
        return ACTIONS.getOrDefault(block, defaultAction);
    }

    // Looked up by name through a method handle.
    public static void register(Block block, BlockAction action) {
        ACTIONS.put(block, action);
    }

    // Looked up by name through a method handle: registers the built-in blocks once.
    public static void registerDefaults() {
        if (!ACTIONS.isEmpty()) return;
        register(Blocks.f_49991_, new BlockAction(1.0f, 0.5f, 0.0f, 1.0f, 1.0f, 0.0f));   // lava
        register(Blocks.f_49990_, new BlockAction(0.2f, 0.5f, 0.0f, 1.0f, 0.2f, 0.95f));  // water
        register(Blocks.f_50440_, new BlockAction(0.3f, 0.5f, 0.25f, 1.0f, 0.3f, 0.9f));  // grass block
    }
}

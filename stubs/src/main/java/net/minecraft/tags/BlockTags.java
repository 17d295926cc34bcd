// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13089_ = TagKey.create("block", "wool");
    public static final TagKey<Block> f_13090_ = TagKey.create("block", "planks");
    public static final TagKey<Block> f_13091_ = TagKey.create("block", "stone_bricks");
    public static final TagKey<Block> f_13106_ = TagKey.create("block", "logs");
    public static final TagKey<Block> f_13035_ = TagKey.create("block", "leaves");

    private BlockTags() {
    }
}

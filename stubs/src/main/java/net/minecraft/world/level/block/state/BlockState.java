// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.block.state;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The one state of a block; its answers come from the block's properties. */
public class BlockState {
    /** Reads and writes a state as {Name: "namespace:path"}. */
    public static final Codec<BlockState> f_61039_ = new Codec<>() {
        @Override
        public <T> DataResult<Pair<BlockState, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T name = map.get("Name");
                if (name == null) return DataResult.error(() -> "No Name in block state");
                return ops.getStringValue(name).flatMap(n -> {
                    Block block = Blocks.byName(n);
                    return block == null ? DataResult.error(() -> "Unknown block " + n)
                            : DataResult.success(Pair.of(block.m_49966_(), ops.empty()));
                });
            });
        }

        @Override
        public <T> DataResult<T> encode(BlockState input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createMap(Map.of("Name", ops.createString(Blocks.nameOf(input.m_60734_())))));
        }
    };

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    private BlockBehaviour.Properties props() {
        return block.f_60439_;
    }

    public boolean m_60795_() {
        return props().air;
    }

    public FluidState m_60819_() {
        return props().fluid;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return props().tags.contains(tag);
    }

    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        return props().shape;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return props().hasCollision ? props().shape : Shapes.m_83040_();
    }

    /** Whether the collision shape is the whole block. */
    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return props().hasCollision && props().shape == Shapes.m_83144_();
    }

    /** A full solid block (conducts redstone, hides what is behind it). */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return m_60838_(level, pos);
    }

    public boolean m_60828_(BlockGetter level, BlockPos pos) {
        return m_60838_(level, pos);
    }

    /** Forge: how slippery the block is for an entity on it. */
    public float getFriction(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return props().friction;
    }

    public boolean m_280555_() {
        return props().hasCollision;
    }

    public MapColor m_284242_(BlockGetter level, BlockPos pos) {
        return props().mapColor;
    }

    @Override
    public String toString() {
        return "Block{" + Blocks.nameOf(block) + "}";
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final String name;
    private final boolean source;
    private final Supplier<BlockState> legacyBlock;
    private final FluidState defaultState;

    Fluid(String name, boolean source, Supplier<BlockState> legacyBlock) {
        this.name = name;
        this.source = source;
        this.legacyBlock = legacyBlock;
        this.defaultState = new FluidState(this);
    }

    public FluidState m_76145_() {
        return defaultState;
    }

    boolean isSource() {
        return source;
    }

    BlockState legacyBlock() {
        return legacyBlock.get();
    }

    @Override
    public String toString() {
        return name;
    }
}

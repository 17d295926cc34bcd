package com.meltanor.drone;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.Block;

/** Makes sure the block atlas is loaded before the thermal atlas is built from it. */
public final class TextureWarmer {
    private static final TextureWarmer INSTANCE = new TextureWarmer();

    private TextureWarmer() {}

    // Looked up by name through a method handle.
    public static TextureWarmer getInstance() {
        return INSTANCE;
    }

    // Looked up by name through a method handle: loads (or fetches) the block atlas texture.
    public static void warm() {
        Minecraft.m_91087_().m_91097_().m_118506_(TextureAtlas.f_118259_);
    }

    // Looked up by name through a method handle: whether the block has its own thermal look.
    public static boolean hasThermalTint(Block block) {
        return BlockActionRegistry.getTint(block) != BlockActionRegistry.defaultAction;
    }
}

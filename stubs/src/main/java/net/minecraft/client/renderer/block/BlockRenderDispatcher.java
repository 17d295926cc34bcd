// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.ModelManager;

public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper;

    public BlockRenderDispatcher(ModelManager modelManager) {
        this.blockModelShaper = modelManager.m_119430_();
    }

    public BlockModelShaper m_110907_() {
        return blockModelShaper;
    }
}

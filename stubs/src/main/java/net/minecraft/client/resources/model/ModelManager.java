// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/** The texture atlases (the block atlas, registered with the texture manager) and the block models. */
public class ModelManager {
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final BlockModelShaper blockModelShaper;

    public ModelManager(TextureManager textureManager) {
        TextureAtlas blocks = new TextureAtlas(TextureAtlas.f_118259_);
        atlases.put(TextureAtlas.f_118259_, blocks);
        textureManager.m_118495_(TextureAtlas.f_118259_, blocks);
        this.blockModelShaper = new BlockModelShaper(this);
    }

    public TextureAtlas m_119428_(ResourceLocation location) {
        return atlases.get(location);
    }

    public BlockModelShaper m_119430_() {
        return blockModelShaper;
    }
}

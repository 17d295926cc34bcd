// Stand-in for Simple Bedrock Model: only what the fpvdrone mod calls.
package com.github.mcmodderanchor.simplebedrockmodel.v1.client.renderer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class BedrockModelRenderTypes {
    private BedrockModelRenderTypes() {
    }

    // Poly meshes are written as quads (a triangle repeats its last corner), so the entity cutout type fits them.
    public static RenderType polyMeshCutout(ResourceLocation texture) {
        return RenderType.m_110458_(texture);
    }
}

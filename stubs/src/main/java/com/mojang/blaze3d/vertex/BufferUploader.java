// Stand-in for Minecraft 1.20.1 (Mojang libraries): only what the fpvdrone mod calls.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** Records each finished buffer that is drawn with the current shader. */
public class BufferUploader {
    private static final List<String> draws = new ArrayList<>();

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        ShaderInstance shader = RenderSystem.getShader();
        if (shader != null) {
            // drawWithShader binds RenderSystem's shader textures to Sampler0..11, then applies the shader
            for (int unit = 0; unit < 12; unit++) {
                if (shader.samplers().containsKey("Sampler" + unit)) {
                    ResourceLocation location = RenderSystem.getShaderTextureLocation(unit);
                    shader.m_173350_("Sampler" + unit, location != null ? location : RenderSystem.getShaderTexture(unit));
                }
            }
            shader.m_173363_();
        }
        String line = "draw " + buffer.mode() + " " + buffer.format().getName() + " vertices=" + buffer.vertexCount()
                + " shader=" + (shader == null ? "none" : shader.m_173365_());
        if (draws.size() < 10000) {
            draws.add(line);
        }
    }

    public static List<String> drainDraws() {
        List<String> copy = new ArrayList<>(draws);
        draws.clear();
        return copy;
    }
}

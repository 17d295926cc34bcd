/*
 * Client-only helpers that copy one render target into another. applyShaderPass draws a quad
 * covering dst that samples src's texture through the given shader, with depth test, depth writes
 * and blending turned off. blitFramebuffer copies the color buffer with glBlitFramebuffer and
 * scales it to dst's size using the caller's filter.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

@OnlyIn(Dist.CLIENT)
public final class PostProcessUtil {

    private PostProcessUtil() {}

    public static void applyShaderPass(RenderTarget src, RenderTarget dst, ShaderInstance shader) {
        dst.m_83947_(true);

        RenderSystem.setShader(() -> shader);
        // Texture unit 0 holds src's texture for the shader to sample.
        RenderSystem.setShaderTexture(0, src.m_83975_());

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();

        // These model-view stack calls are undone by the matching calls after the draw, so the
        // caller's model-view matrix is back in place once the quad is drawn.
        RenderSystem.getModelViewStack().m_85836_();
        RenderSystem.getModelViewStack().m_166856_();
        RenderSystem.applyModelViewMatrix();

        Matrix4f identity = new Matrix4f();
        // Orthographic projection over dst's two stored dimensions, so the vertex positions below
        // are in target pixels; the near plane comes from a decoded value.
        RenderSystem.setProjectionMatrix(identity.setOrtho(
                0.0f,
                (float) dst.f_83915_,
                0.0f,
                (float) dst.f_83916_,
                InvokeDispatch.decodeFloat(942380440, -1879844775945246314L), 1.0f), VertexSorting.f_276633_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        // Each corner of dst is paired with texture coordinates (0,0), (1,0), (1,1) and (0,1) in
        // that order, so the whole of src's texture stretches over dst.
        buffer.m_5483_(0, 0, 0.0f).m_7421_(0.0f, 0.0f).m_5752_();
        buffer.m_5483_((float) dst.f_83915_, 0, 0.0f).m_7421_(1.0f, 0.0f).m_5752_();
        buffer.m_5483_((float) dst.f_83915_, (float) dst.f_83916_, 0.0f).m_7421_(1.0f, 1.0f).m_5752_();
        buffer.m_5483_(0, (float) dst.f_83916_, 0.0f).m_7421_(0.0f, 1.0f).m_5752_();

        BufferUploader.m_231202_(buffer.m_231175_());

        RenderSystem.getModelViewStack().m_85849_();
        RenderSystem.applyModelViewMatrix();

        dst.m_83970_();
    }

    public static void blitFramebuffer(RenderTarget src, RenderTarget dst, int filter) {
        GL30.glBindFramebuffer(InvokeDispatch.mixInt(-266907023, 1950930524050853662L), src.f_83920_);
        GL30.glBindFramebuffer(InvokeDispatch.mixInt(-39339440, -6127599047277929632L), dst.f_83920_);

        // Both rectangles span each target's full size, so when the sizes differ the image is
        // rescaled using filter.
        GL30.glBlitFramebuffer(
                0, 0, src.f_83915_, src.f_83916_,
                0, 0, dst.f_83915_, dst.f_83916_,
                GL11.GL_COLOR_BUFFER_BIT, filter);

        GL30.glBindFramebuffer(InvokeDispatch.mixInt(1450604847, -6506189313400570073L), dst.f_83920_);
    }
}

// Stand-in for Minecraft 1.20.1 (Mojang libraries): only what the fpvdrone mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/** Render state kept in plain fields; state changes go to OpenGL only while the host has a current GL context. */
public class RenderSystem {
    private static volatile boolean glContextCurrent;
    private static final PoseStack modelViewStack = new PoseStack();
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static final int[] shaderTextures = new int[12];
    private static final ResourceLocation[] shaderTextureLocations = new ResourceLocation[12];
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final float[] shaderFogColor = {0, 0, 0, 0};
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;
    private static FogShape shaderFogShape = FogShape.SPHERE;
    private static ShaderInstance shader;
    private static boolean blend;
    private static boolean depthTest;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static int blendSrc = GlStateManager.SourceFactor.ONE.value;
    private static int blendDst = GlStateManager.DestFactor.ZERO.value;
    private static final List<String> log = new ArrayList<>();

    /** Set by the host when a GL context is current on this thread. */
    public static void setGlContextCurrent(boolean current) {
        glContextCurrent = current;
    }

    public static boolean isGlContextCurrent() {
        return glContextCurrent;
    }

    /** What state changes were asked for since the last {@link #drainLog()}. */
    public static List<String> drainLog() {
        List<String> copy = new ArrayList<>(log);
        log.clear();
        return copy;
    }

    private static void record(String what) {
        if (log.size() < 10000) {
            log.add(what);
        }
    }

    private static void toggle(int cap, boolean on) {
        if (glContextCurrent) {
            if (on) {
                GL11.glEnable(cap);
            } else {
                GL11.glDisable(cap);
            }
        }
    }

    public static void enableBlend() {
        blend = true;
        record("enableBlend");
        toggle(GL11.GL_BLEND, true);
    }

    public static void disableBlend() {
        blend = false;
        record("disableBlend");
        toggle(GL11.GL_BLEND, false);
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    public static void enableDepthTest() {
        depthTest = true;
        record("enableDepthTest");
        toggle(GL11.GL_DEPTH_TEST, true);
    }

    public static void disableDepthTest() {
        depthTest = false;
        record("disableDepthTest");
        toggle(GL11.GL_DEPTH_TEST, false);
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static void enableCull() {
        cull = true;
        record("enableCull");
        toggle(GL11.GL_CULL_FACE, true);
    }

    public static void disableCull() {
        cull = false;
        record("disableCull");
        toggle(GL11.GL_CULL_FACE, false);
    }

    public static boolean isCullEnabled() {
        return cull;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
        record("depthMask " + mask);
        if (glContextCurrent) {
            GL11.glDepthMask(mask);
        }
    }

    public static boolean getDepthMask() {
        return depthMask;
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        blendSrc = src.value;
        blendDst = dst.value;
        record("blendFunc " + src + " " + dst);
        if (glContextCurrent) {
            GL11.glBlendFunc(src.value, dst.value);
        }
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static int[] getBlendFunc() {
        return new int[] {blendSrc, blendDst};
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
        record("setShader " + (shader == null ? "null" : shader.m_173365_()));
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int unit, int textureId) {
        shaderTextures[unit] = textureId;
        shaderTextureLocations[unit] = null;
        record("setShaderTexture " + unit + " " + textureId);
    }

    public static void setShaderTexture(int unit, ResourceLocation location) {
        shaderTextureLocations[unit] = location;
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.renderer.texture.AbstractTexture texture =
                minecraft == null ? null : minecraft.m_91097_().m_118506_(location);
        shaderTextures[unit] = texture == null ? 0 : texture.m_117963_();
        record("setShaderTexture " + unit + " " + location);
    }

    public static int getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    public static ResourceLocation getShaderTextureLocation(int unit) {
        return shaderTextureLocations[unit];
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    public static void setShaderFogColor(float r, float g, float b, float a) {
        shaderFogColor[0] = r;
        shaderFogColor[1] = g;
        shaderFogColor[2] = b;
        shaderFogColor[3] = a;
    }

    public static float[] getShaderFogColor() {
        return shaderFogColor;
    }

    public static void setShaderFogShape(FogShape shape) {
        shaderFogShape = shape;
    }

    public static FogShape getShaderFogShape() {
        return shaderFogShape;
    }

    public static PoseStack getModelViewStack() {
        return modelViewStack;
    }

    public static void applyModelViewMatrix() {
        modelViewMatrix.set(modelViewStack.m_85850_().m_252922_());
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix.set(matrix);
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }
}

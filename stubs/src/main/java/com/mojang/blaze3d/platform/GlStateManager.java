// Stand-in for Minecraft 1.20.1 (Mojang libraries): only what the fpvdrone mod calls.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderSystem;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

/** Texture and framebuffer bindings, remembered here and sent to OpenGL when a context is current. */
public class GlStateManager {
    private static int activeTexture;
    private static final int[] boundTextures = new int[12];
    private static int boundReadFramebuffer;
    private static int boundDrawFramebuffer;

    public enum SourceFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_ALPHA_SATURATE(776), SRC_COLOR(768), ZERO(0);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_COLOR(768), ZERO(0);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }

    /** Takes GL_TEXTURE0 + n, as OpenGL does. */
    public static void _activeTexture(int texture) {
        activeTexture = texture - GL13.GL_TEXTURE0;
        if (RenderSystem.isGlContextCurrent()) {
            GL13.glActiveTexture(texture);
        }
    }

    public static int _getActiveTexture() {
        return activeTexture + GL13.GL_TEXTURE0;
    }

    public static void _bindTexture(int texture) {
        boundTextures[Math.floorMod(activeTexture, boundTextures.length)] = texture;
        if (RenderSystem.isGlContextCurrent()) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        }
    }

    public static int getBoundTexture(int unit) {
        return boundTextures[unit];
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target == GL30.GL_READ_FRAMEBUFFER || target == GL30.GL_FRAMEBUFFER) {
            boundReadFramebuffer = framebuffer;
        }
        if (target == GL30.GL_DRAW_FRAMEBUFFER || target == GL30.GL_FRAMEBUFFER) {
            boundDrawFramebuffer = framebuffer;
        }
        if (RenderSystem.isGlContextCurrent()) {
            GL30.glBindFramebuffer(target, framebuffer);
        }
    }

    public static int getBoundReadFramebuffer() {
        return boundReadFramebuffer;
    }

    public static int getBoundDrawFramebuffer() {
        return boundDrawFramebuffer;
    }
}

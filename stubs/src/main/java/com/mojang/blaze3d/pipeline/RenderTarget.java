// Stand-in for Minecraft 1.20.1 (Mojang libraries): only what the fpvdrone mod calls.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.concurrent.atomic.AtomicInteger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * A framebuffer with a colour texture and (optionally) a depth texture. The GL objects are real when the host
 * has a GL context current; otherwise ids are handed out from a counter so the bookkeeping still works.
 */
public abstract class RenderTarget {
    private static final AtomicInteger fakeIds = new AtomicInteger(1000);

    public int f_83915_;
    public int f_83916_;
    public int f_83917_;
    public int f_83918_;
    public final boolean f_83919_;
    public int f_83920_ = -1;
    protected int f_83923_ = -1;
    protected int f_83924_ = -1;
    private final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};
    private boolean realGl;
    private boolean bound;
    private int clearCount;

    protected RenderTarget(boolean useDepth) {
        this.f_83919_ = useDepth;
    }

    public void m_83941_(int width, int height, boolean onOsx) {
        m_83930_();
        m_83950_(width, height, onOsx);
    }

    public void m_83950_(int width, int height, boolean onOsx) {
        this.f_83917_ = width;
        this.f_83918_ = height;
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.realGl = RenderSystem.isGlContextCurrent();
        if (!realGl) {
            f_83920_ = fakeIds.getAndIncrement();
            f_83923_ = fakeIds.getAndIncrement();
            f_83924_ = f_83919_ ? fakeIds.getAndIncrement() : -1;
            return;
        }
        f_83920_ = GL30.glGenFramebuffers();
        f_83923_ = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, f_83923_);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, f_83923_, 0);
        if (f_83919_) {
            f_83924_ = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, f_83924_);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, width, height, 0,
                    GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (java.nio.ByteBuffer) null);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, f_83924_, 0);
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        m_83954_(onOsx);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void m_83930_() {
        if (realGl && RenderSystem.isGlContextCurrent()) {
            if (f_83924_ > 0) {
                GL11.glDeleteTextures(f_83924_);
            }
            if (f_83923_ > 0) {
                GL11.glDeleteTextures(f_83923_);
            }
            if (f_83920_ > 0) {
                GL30.glDeleteFramebuffers(f_83920_);
            }
        }
        f_83920_ = -1;
        f_83923_ = -1;
        f_83924_ = -1;
        realGl = false;
    }

    public void m_83931_(float r, float g, float b, float a) {
        clearChannels[0] = r;
        clearChannels[1] = g;
        clearChannels[2] = b;
        clearChannels[3] = a;
    }

    public float[] getClearColor() {
        return clearChannels;
    }

    public void m_83947_(boolean setViewport) {
        bound = true;
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        if (setViewport && realGl) {
            GL11.glViewport(0, 0, f_83917_, f_83918_);
        }
    }

    public void m_83970_() {
        bound = false;
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public boolean isBoundForWrite() {
        return bound;
    }

    public void m_83954_(boolean onOsx) {
        clearCount++;
        if (realGl && RenderSystem.isGlContextCurrent()) {
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
            GL11.glClearColor(clearChannels[0], clearChannels[1], clearChannels[2], clearChannels[3]);
            int bits = GL11.GL_COLOR_BUFFER_BIT;
            if (f_83919_) {
                GL11.glClearDepth(1.0);
                bits |= GL11.GL_DEPTH_BUFFER_BIT;
            }
            GL11.glClear(bits);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, bound ? f_83920_ : 0);
        }
    }

    public int clearCount() {
        return clearCount;
    }

    public int m_83975_() {
        return f_83923_;
    }

    public int m_83980_() {
        return f_83924_;
    }

    public boolean hasRealFramebuffer() {
        return realGl;
    }
}

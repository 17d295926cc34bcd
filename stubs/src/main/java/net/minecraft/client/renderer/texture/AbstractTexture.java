// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.concurrent.atomic.AtomicInteger;
import org.lwjgl.opengl.GL11;

/** A texture with a GL id: a real GL texture while a context is current, otherwise an id from a counter. */
public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger fakeIds = new AtomicInteger(5000);
    protected int f_117950_ = -1;
    private boolean realGl;

    public int m_117963_() {
        if (f_117950_ == -1) {
            realGl = RenderSystem.isGlContextCurrent();
            f_117950_ = realGl ? GL11.glGenTextures() : fakeIds.getAndIncrement();
        }
        return f_117950_;
    }

    protected boolean hasRealGlTexture() {
        return realGl && RenderSystem.isGlContextCurrent();
    }

    public void m_117964_() {
        if (f_117950_ != -1 && hasRealGlTexture()) {
            GL11.glDeleteTextures(f_117950_);
        }
        f_117950_ = -1;
    }

    @Override
    public void close() {
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.lwjgl.opengl.GL11;

/** A texture made from an image in memory; upload() sends the pixels to GL when a context is current. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private int uploadCount;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        m_117985_();
    }

    public void m_117985_() {
        uploadCount++;
        if (pixels == null) {
            return;
        }
        int id = m_117963_();
        if (hasRealGlTexture()) {
            int[] abgr = pixels.pixels();
            ByteBuffer buffer = ByteBuffer.allocateDirect(abgr.length * 4).order(ByteOrder.LITTLE_ENDIAN);
            buffer.asIntBuffer().put(abgr);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, pixels.m_84982_(), pixels.m_85084_(), 0,
                    GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
        }
    }

    public int uploadCount() {
        return uploadCount;
    }

    public NativeImage m_117991_() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            m_117964_();
            pixels = null;
        }
    }
}

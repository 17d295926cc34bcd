package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class FramebufferCapture {

    private static final Logger LOGGER = LoggerFactory.getLogger(FramebufferCapture.class);

    // Render resolution
    public static final int WIDTH = 384;
    public static final int HEIGHT = 288;

    // Frame rate limiter: 30 FPS = ~33ms between captures
    private static final long FRAME_INTERVAL_MS = 33;

    private static final FramebufferCapture INSTANCE = new FramebufferCapture();

    private RenderTarget captureTarget;
    private long lastCaptureTime;
    private boolean capturing = false;
    private com.mojang.blaze3d.pipeline.RenderTarget mainTarget; // saved before capture

    private FramebufferCapture() {}

    public static FramebufferCapture getInstance() {
        return INSTANCE;
    }

    public void ensureTarget() {
        if (captureTarget != null) return;
        try {
            captureTarget = new TextureTarget(WIDTH, HEIGHT, true, Minecraft.f_91002_);
            captureTarget.m_83931_(0f, 0f, 0f, 1f); // black clear color
            lastCaptureTime = 0;
        } catch (Exception e) {
            // Leave the target unset if it cannot be created
            captureTarget = null;
        }
    }

    public boolean isIntervalElapsed() {
        return System.currentTimeMillis() - lastCaptureTime >= InvokeDispatch.mixLong(-2583707236876514364L, 2836257076909767896L);
    }

    /**
     * Begin capturing into our offscreen FBO.
     * Binds it as the draw buffer so Minecraft renders there instead of the main screen.
     */
    public void beginCapture() {
        if (captureTarget == null) ensureTarget();
        if (captureTarget == null) return; // no target available

        Minecraft mc = Minecraft.m_91087_();
        this.mainTarget = mc.m_91385_();

        // Clear our FBO and bind it
        captureTarget.m_83954_(Minecraft.f_91002_);
        captureTarget.m_83947_(true); // true = also set the viewport

        capturing = true;
    }

    /**
     * End capturing and restore the main framebuffer as the draw target.
     */
    public void endCapture() {
        if (!capturing) return;

        captureTarget.m_83970_();

        lastCaptureTime = System.currentTimeMillis();
        capturing = false;

        // Restore main framebuffer as rendering target
        if (mainTarget != null) {
            mainTarget.m_83947_(true);
        }
    }

    public com.mojang.blaze3d.pipeline.RenderTarget getCaptureTarget() {
        return captureTarget;
    }

    public com.mojang.blaze3d.pipeline.RenderTarget getMainTarget() {
        return mainTarget;
    }

    public boolean isCapturing() {
        return capturing;
    }

    /**
     * Copy our captured framebuffer to a target buffer using GL blit.
     */
    public void copyTo(com.mojang.blaze3d.pipeline.RenderTarget target) {
        if (captureTarget == null || target == null) return;

        // Bind source framebuffer
        org.lwjgl.opengl.GL30.glBindFramebuffer(InvokeDispatch.mixInt(1156704641, -8494775401837640574L), captureTarget.f_83920_);
        // Bind target framebuffer
        org.lwjgl.opengl.GL30.glBindFramebuffer(InvokeDispatch.mixInt(19057843, -7633536157359696428L), target.f_83920_);
        // Blit
        org.lwjgl.opengl.GL30.glBlitFramebuffer(
            0, 0, captureTarget.f_83915_, captureTarget.f_83916_,
            0, 0, target.f_83915_, target.f_83916_,
            org.lwjgl.opengl.GL11.GL_COLOR_BUFFER_BIT,
            org.lwjgl.opengl.GL11.GL_NEAREST
        );
        // Rebind target framebuffer
        org.lwjgl.opengl.GL30.glBindFramebuffer(InvokeDispatch.mixInt(-1098447955, 8157811508786510381L), target.f_83920_);
    }

    public void reset() {
        if (captureTarget != null) {
            captureTarget.m_83930_();
            captureTarget = null;
        }
        capturing = false;
        mainTarget = null;
        lastCaptureTime = 0;
    }
}

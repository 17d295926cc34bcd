/*
 * Keeps one offscreen render target per entity UUID, sized to the game window, so that a frame can
 * be blitted in with copyToCache and blitted back out later with copyFromCache or update. All
 * callers share one instance from getInstance, and with it the targets map and the last recorded
 * window size. A target is created on an entity's first copy and recreated whenever the window
 * size changes. removeAllExcept, remove and clear call m_83930_ on each target before dropping it
 * from the map. copyFromCache returns false until copyToCache has stored a target for that UUID.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Framebuffer cache keyed by entity UUID.
 * Stores persistent RenderTargets per entity for copy in/out operations.
 */
@OnlyIn(Dist.CLIENT)
public class FramebufferCache {

    private static final Logger LOG = LoggerFactory.getLogger(FramebufferCache.class);
    /**
     * The private constructor makes this the only instance.
     */
    private static final FramebufferCache INSTANCE = new FramebufferCache();

    /**
     * Only copyToCache adds entries, and each one is a newly built TextureTarget, so values are
     * never null.
     */
    private final Map<UUID, RenderTarget> targets = new HashMap<>();
    /**
     * Set only on the slow path of copyToCache; the fast path runs only while the current window
     * size still matches.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    private FramebufferCache() {}

    public static FramebufferCache getInstance() {
        return INSTANCE;
    }

    /**
     * Copy from a source RenderTarget to cached RenderTarget for the given entity.
     */
    public void copyToCache(UUID entityId, RenderTarget source) {
        // A null entity or source makes the call do nothing.
        if (entityId == null || source == null) return;

        Minecraft mc = Minecraft.m_91087_();
        int w = mc.m_91268_().m_85441_();
        int h = mc.m_91268_().m_85442_();

        // Window size unchanged and a matching target is cached: blit straight into it
        if (w == lastWidth && h == lastHeight && targets.containsKey(entityId)) {
            RenderTarget cached = targets.get(entityId);
            // Another entity's slow-path copy can update lastWidth and lastHeight after a resize
            // while this target keeps its old size, so its own size is checked again here.
            if (cached != null && cached.f_83915_ == w && cached.f_83916_ == h) {
                // The targets bound here come from InvokeDispatch.mixInt; the source is bound
                // first, then the cached target.
                GlStateManager._glBindFramebuffer(InvokeDispatch.mixInt(1475016620, -2084606569914122674L),source.f_83920_);
                GlStateManager._glBindFramebuffer(InvokeDispatch.mixInt(689659080, -2352634775684846547L),cached.f_83920_);

                // Only colour is copied, with nearest filtering, and the whole source is scaled to
                // the cached target's extent.
                GL30.glBlitFramebuffer(0, 0, source.f_83915_, source.f_83916_,
                        0, 0, cached.f_83915_, cached.f_83916_,
                        GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);

                // Leaves the source framebuffer bound, as the slow path does.
                GlStateManager._glBindFramebuffer(InvokeDispatch.mixInt(-1099167387, 2242720037250241280L),source.f_83920_);
                return;
            }
        }

        // Recorded before the target is built, so the next call with the same window size can take
        // the fast path.
        lastWidth = w;
        lastHeight = h;

        RenderTarget target = targets.get(entityId);
        // A missing or wrongly sized target is rebuilt: for example, after a resize from 1920x1080
        // to 1280x720, the old target is released and a 1280x720 one replaces it.
        if (target == null || target.f_83915_ != w || target.f_83916_ != h) {
            if (target != null) {
                target.m_83930_();
            }
            // If construction throws, the method returns without blitting.
            try {
                target = new TextureTarget(w, h, false, Minecraft.f_91002_);
                targets.put(entityId, target);
            } catch (Exception e) {
                return;
            }
        }

        GlStateManager._glBindFramebuffer(InvokeDispatch.mixInt(78249065, 2797782377089670467L),source.f_83920_);
        GlStateManager._glBindFramebuffer(InvokeDispatch.mixInt(1277271294, 6083755201188601640L),target.f_83920_);

        GL30.glBlitFramebuffer(0, 0, source.f_83915_, source.f_83916_,
                0, 0, target.f_83915_, target.f_83916_,
                GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);

        GlStateManager._glBindFramebuffer(InvokeDispatch.mixInt(-79426190, -728595505734381384L),source.f_83920_);
    }

    /**
     * Copy from cached buffer back to a target RenderTarget.
     */
    public boolean copyFromCache(UUID entityId, RenderTarget dest) {
        if (entityId == null || dest == null) return false;

        // With no stored frame, dest is left untouched and the caller gets false.
        RenderTarget source = targets.get(entityId);
        if (source == null) return false;

        GlStateManager._glBindFramebuffer(InvokeDispatch.mixInt(-914078039, -735028622858887515L),source.f_83920_);
        GlStateManager._glBindFramebuffer(InvokeDispatch.mixInt(1860123828, 8570334159234923250L),dest.f_83920_);

        // The cached extent is scaled to dest, so a frame stored at an older window size is
        // stretched to fit.
        GL30.glBlitFramebuffer(0, 0, source.f_83915_, source.f_83916_,
                0, 0, dest.f_83915_, dest.f_83916_,
                GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);

        GlStateManager._glBindFramebuffer(InvokeDispatch.mixInt(-1222877601, 8487102848607192449L),dest.f_83920_);

        return true;
    }

    /**
     * Check if a cached framebuffer exists for the given entity.
     */
    public boolean contains(UUID entityId) { return hasTarget(entityId); }

    /** The no-signal branch of GameRendererMixin: the drone's last frame drawn onto the target. */
    public boolean update(UUID entityId, RenderTarget dest) { return copyFromCache(entityId, dest); }

    public boolean hasTarget(UUID entityId) {
        return entityId != null && targets.containsKey(entityId);
    }

    /**
     * Remove framebuffers for entities not in the active set.
     */
    public void removeAllExcept(Set<UUID> activeEntityIds) {
        if (targets.isEmpty()) return;

        // Removal goes through the iterator so the map can be changed while it is being walked.
        Iterator<Map.Entry<UUID, RenderTarget>> it = targets.entrySet().iterator();

        int removed = 0;
        while (it.hasNext()) {
            Map.Entry<UUID, RenderTarget> entry = it.next();
            // activeEntityIds must not be null whenever the map has entries.
            if (!activeEntityIds.contains(entry.getKey())) {
                RenderTarget target = entry.getValue();
                if (target != null) {
                    target.m_83930_();
                }
                it.remove();
                removed++;
            }
        }
    }

    /**
     * Remove and destroy the cached target for an entity.
     */
    public void remove(UUID entityId) {
        if (entityId == null) return;
        RenderTarget target = targets.remove(entityId);
        if (target != null) {
            target.m_83930_();
        }
    }

    /**
     * Clear all buffers and destroy all framebuffers.
     */
    public void clear() {
        // lastWidth and lastHeight are kept, but the fast path also needs a map entry, so the next
        // copy still builds a new target.
        for (RenderTarget target : targets.values()) {
            target.m_83930_();
        }
        targets.clear();
    }
}

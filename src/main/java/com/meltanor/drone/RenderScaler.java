/*
 * Produces a low-resolution look by copying the main render target into a smaller TextureTarget
 * with a linear blit, then stretching that image back over the main target with a nearest blit.
 * beginFrame must run first in each frame: it clears the per-frame flags and sets pendingRefresh
 * or, while suspended, deferred, and renderScaled acts on those flags. Both methods share the size
 * fields, so zeroing scaledWidth/scaledHeight forces a new downscale and zeroing
 * bufferWidth/bufferHeight forces a rebuilt buffer. The scale is either the fixed FlightMode3 or a
 * distance-based value snapped to the nearest allowed FlightMode3, and main-target images can be
 * stored and restored per drone UUID through FramebufferCache. The trackers, timer, cache and mod
 * helpers are reached through call sites that are linked once each and held, together with any
 * linkage failure, in a 54-slot array.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downscales the main render target into a smaller buffer and stretches it
 * back over the screen, giving a pixelated view.
 *
 * <p>The downscale blit only runs when the pulse timer fires or the cached
 * size was reset; on other frames the last downscaled image is drawn again.
 */
@OnlyIn(Dist.CLIENT)
public class RenderScaler {

    private static final Logger LOGGER = LoggerFactory.getLogger(RenderScaler.class);

    /**
     * Single shared instance; the private constructor keeps every caller on this one set of
     * buffers and flags.
     */
    private static final RenderScaler INSTANCE = new RenderScaler();

    /**
     * The downscaled buffer. It is null before initialize, after release, and after a failed
     * build, and every GL path below checks for null before touching it.
     */
    private RenderTarget framebuffer;
    /**
     * Used as the scale whenever mc.f_91074_ is null or its m_7500_ returns true. It is replaced
     * by loadDefaultResolution in initialize and by setResolution.
     */
    private FlightMode3 resolution = FlightMode3.RES_25;
    /**
     * While false, beginFrame only counts a skipped frame, so renderScaled finds neither flag set
     * and does nothing.
     */
    private boolean enabled = false;
    private boolean pendingRefresh = false;  // Set at frame start when the scaled pass should run this frame
    /**
     * Set by beginFrame instead of pendingRefresh while suspended. renderScaled then only restores
     * or stores cached images and does no downscale.
     */
    private boolean deferred = false;
    /**
     * Read only in beginFrame, so a change takes effect at the start of the next frame.
     */
    private boolean suspended = false;
    /**
     * Written by renderScaled and updateTrackedEntity: true after a cached image was copied in or
     * a destroyed drone was seen, otherwise the result of checkNonPositive.
     */
    private boolean targetBound = false;
    /**
     * When this is true and targetId is non-null, renderScaled copies the cached image for
     * targetId over the main target and returns before any downscale work.
     */
    private boolean followTarget = false;
    private UUID targetId = null;
    /**
     * Main-target width the scaled buffer was last built for. Together with bufferHeight it lets
     * recreateTarget return early, and a zero value forces a rebuild.
     */
    private int bufferWidth = 0;
    private int bufferHeight = 0;
    /**
     * Starts true, so the first renderScaled call made while m_7500_ is false sees a change and
     * rebuilds the buffer at the base scale for that state.
     */
    private boolean lastSpectating = true;
    /**
     * Last scale returned by computeScale, starting from a decoded constant. When renderScaled
     * computes a different value while m_7500_ is false, it zeroes the stored image size so a blit
     * runs at once at the new size.
     */
    private float currentScale = InvokeDispatch.decodeFloat(628869619, 1686113514806746051L);
    /**
     * These counters are only incremented: once per beginFrame call, once per downscale blit, and
     * once per frame that did no fresh downscale.
     */
    private int frameCounter = 0;
    private int resizeCount = 0;
    private int skippedFrames = 0;
    /**
     * Size of the image currently held in the scaled buffer. Zero means no usable image, and the
     * next renderScaled then blits regardless of the pulse timer.
     */
    private int scaledWidth = 0;
    private int scaledHeight = 0;

    private RenderScaler() {}

    public static RenderScaler getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the buffer from the window size once the starting mode is known. Until this or
     * setResolution has run, framebuffer is null and beginFrame never sets pendingRefresh.
     */
    public void initialize() {
        resolution = loadDefaultResolution();
        resizeToWindow();
    }

    /**
     * Computes the scale for the active mode.
     */
    private float computeScale() {
        Minecraft mc = Minecraft.m_91087_();
        // Without f_91074_, or while its m_7500_ is true, the fixed mode wins and no distance
        // lookup is made.
        if (mc.f_91074_ == null || mc.f_91074_.m_7500_()) {
            return resolution.getScale();
        }
        return computeScaleFromDistance(mc);
    }

    /**
     * Maps how far away the drone is onto a scale. t is that distance as a fraction of the
     * tracker's maximum, and the interpolated value is then snapped to an allowed FlightMode3.
     */
    private float computeScaleFromDistance(Minecraft mc) {
        // Both values come from ObstructionTracker instances reached through separate call sites
        // (slots 6 and 9).
        int maxDist = thresholdTracker().getMaxDistance();
        float dist = (float) distanceTracker().getDistance();
        // A non-positive tracker distance is replaced by a local estimate. If no drone entity is
        // found and no controller link exists, dist stays at or below zero and t ends up at or
        // below zero.
        if (dist <= 0) {
            UUID playerUuid = mc.f_91074_.m_20148_();
            Optional<DroneEntity> drone = findDroneEntity(playerUuid);
            if (drone.isPresent()) {
                // The square root is applied, so the value returned by m_20275_ for the position
                // of f_91074_ is treated as a squared distance.
                dist = (float) Math.sqrt((float) drone.get().m_20275_(
                    mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_()));
            } else if (findLinkedController(playerUuid).isPresent()) {
                // A controller link without a visible drone entity counts as the furthest
                // distance, which gives t = 1.
                dist = maxDist;
            }
        }
        // t is capped at 1, and the divisor is at least 1 so a zero maximum cannot divide by zero.
        // For example, maxDist 200 with dist 50 gives 0.25, while dist 300 gives 1.
        float t = Math.min(1.0f, dist / Math.max(1, maxDist));
        // Linear in t: at t = 0 the result is the first decoded constant, and at t = 1 it is the
        // first constant minus the second.
        float interpolated = InvokeDispatch.decodeFloat(1830829295, 3425397629629818780L) - InvokeDispatch.decodeFloat(-1322914604, 200800186407427839L) * t;
        return snapToResolution(interpolated);
    }

    /**
     * Returns the scale of the FlightMode3 closest to target, skipping modes whose scale is above
     * a cutoff. Ties keep the earlier mode because the comparison is strict. If no mode beats the
     * starting difference, RES_10's scale is returned.
     */
    private float snapToResolution(float target) {
        FlightMode3 best = FlightMode3.RES_10;
        float bestDiff = InvokeDispatch.decodeFloat(1605196821, 8165693424362891452L);
        // allResolutions goes through a call site linked over FlightMode3.values and valueOf (slot
        // 19).
        for (FlightMode3 m : allResolutions()) {
            if (m.getScale() > InvokeDispatch.decodeFloat(-686823183, 2765865026615549073L)) {
                continue;
            }
            float diff = Math.abs(m.getScale() - target);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = m;
            }
        }
        return best.getScale();
    }

    /**
     * Scale used only to size the allocated buffer. The per-frame region uses computeScale, so the
     * two can differ when distance changes the scale.
     */
    private float getBaseScale() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91074_.m_7500_()) {
            return resolution.getScale();
        }
        // When the distance path is active, the buffer size comes from this decoded constant
        // rather than from the current resolution.
        return InvokeDispatch.decodeFloat(737088934, -8416255413240432513L);
    }

    private void resizeToWindow() {
        Minecraft mc = Minecraft.m_91087_();
        // Window size from mc.m_91268_(). recreateTarget skips the work if a buffer already exists
        // at this size.
        recreateTarget(mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_());
    }

    /**
     * Reallocates the scaled buffer for a main-target size. Because the early return also needs a
     * non-null framebuffer, a failed build is retried on the next call even though the size fields
     * already hold the new size.
     */
    private void recreateTarget(int winW, int winH) {
        if (framebuffer != null && bufferWidth == winW && bufferHeight == winH) return;
        // The size is recorded before allocation, so zeroing these fields in clearSizeCache is
        // what forces the next call to rebuild.
        bufferWidth = winW;
        bufferHeight = winH;

        float scale = getBaseScale();
        // The width keeps the window's aspect ratio. Example: 1920x1080 at scale 0.25 gives
        // 1080*0.25 = 270 for height and 270*1920/1080 = 480 for width. A zero height yields NaN,
        // which casts to 0, so the floor of 16 applies.
        int targetW = Math.max(16, (int)(winH * scale * winW / winH));
        int targetH = Math.max(16, (int)(winH * scale));

        // The old buffer's m_83930_ is called before the field is overwritten, so only one scaled
        // buffer is held at a time.
        if (framebuffer != null) {
            framebuffer.m_83930_();
        }

        try {
            framebuffer = new TextureTarget(targetW, targetH, true, Minecraft.f_91002_);
            framebuffer.m_83931_(0, 0, 0, 0);
        } catch (Exception e) {
            // Any exception while building leaves framebuffer null. Later GL paths then return
            // early instead of using a half-made target.
            framebuffer = null;
        }
    }

    /**
     * Zeroing both size pairs makes the next recreateTarget rebuild and the next renderScaled
     * blit, even if the window size is unchanged.
     */
    public void clearSizeCache() {
        bufferWidth = 0;
        bufferHeight = 0;
        scaledWidth = 0;
        scaledHeight = 0;
    }

    /**
     * Does nothing if the mode is unchanged. Otherwise it rebuilds the buffer at once for the new
     * base scale.
     */
    public void setResolution(FlightMode3 newResolution) {
        if (newResolution != resolution) {
            resolution = newResolution;
            scaledWidth = 0;
            scaledHeight = 0;
            // The main render target's size is preferred, and the window size is used when that
            // target is null or has a zero dimension.
            RenderTarget available = Minecraft.m_91087_().m_91385_();
            // Must come before recreateTarget, or its early return would keep the old buffer at
            // the same size.
            clearSizeCache();
            if (available != null && available.f_83915_ > 0 && available.f_83916_ > 0) {
                recreateTarget(available.f_83915_, available.f_83916_);
            } else {
                resizeToWindow();
            }
        }
    }

    /**
     * Resets both per-frame flags first, so a flag left from an earlier frame cannot trigger
     * renderScaled twice.
     */
    public void beginFrame() {
        pendingRefresh = false;
        deferred = false;
        frameCounter++;

        // Each early return leaves both flags false, so renderScaled returns immediately this
        // frame.
        if (!enabled || framebuffer == null) {
            skippedFrames++;
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            skippedFrames++;
            return;
        }

        // While suspended, the frame is marked deferred rather than skipped, and renderScaled then
        // only handles cached images.
        if (suspended) {
            deferred = true;
            skippedFrames++;
            return;
        }

        // Reached only when enabled, a buffer exists, f_91074_ is non-null and the renderer is not
        // suspended.
        pendingRefresh = true;
    }

    /**
     * Downscales the main render target into the scaled buffer and draws the
     * result back over the main render target.
     */
    public void renderScaled() {
        // Deferred frames do no downscale: they either restore the followed target's cached image
        // into the main target or store the current main image for the resolved drone.
        if (deferred) {
            deferred = false;
            RenderTarget mainRt = Minecraft.m_91087_().m_91385_();
            if (followTarget && targetId != null) {
                // Reached through the slot 22 call site, while the non-deferred path below uses
                // slot 24. Both call sites are built over FramebufferCache.getInstance.
                framebufferCache().copyFromCache(targetId, mainRt);
                targetBound = true;
                return;
            }
            updateTrackedEntity(mainRt);
            return;
        }
        // pendingRefresh is cleared here, so a second call within the same frame does nothing.
        if (!pendingRefresh || framebuffer == null) return;
        pendingRefresh = false;

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget mainRt = mc.m_91385_();

        // With a followed target the cached image replaces the main target, and no downscale or
        // tracking runs this frame.
        if (followTarget && targetId != null) {
            framebufferDispatch().copyFromCache(targetId, mainRt);
            targetBound = true;
            return;
        }

        // Recreate buffer if window size changed
        if (bufferWidth != mainRt.f_83915_ || bufferHeight != mainRt.f_83916_) {
            // The size pair is compared against the main render target, and a mismatch rebuilds
            // the buffer and zeroes the image size so the next step blits.
            recreateTarget(mainRt.f_83915_, mainRt.f_83916_);
            scaledWidth = 0;
            scaledHeight = 0;
        }
        // A failed rebuild leaves framebuffer null, and the GL calls below must not run in that
        // case.
        if (framebuffer == null) return;

        // Clear size cache when the player mode changes to recalculate
        boolean isSpectating = mc.f_91074_ != null && mc.f_91074_.m_7500_();
        // getBaseScale depends on the same m_7500_ check, so a change rebuilds the buffer at the
        // base scale for the new state.
        if (isSpectating != lastSpectating) {
            clearSizeCache();
            lastSpectating = isSpectating;
            recreateTarget(mainRt.f_83915_, mainRt.f_83916_);
            if (framebuffer == null) return;
        }

        visibilityTracker().getVisibility();
        float attenuation = attenuationTracker().getAttenuation();
        // shouldUpdate is true only when the pulse timer fires for this attenuation. On other
        // frames the old image is reused unless the size was zeroed.
        boolean shouldUpdate = pulseTimer().tryFire(attenuation);

        // Calculate distance-based scale every frame (even when not updating)
        float dynamicScale = computeScale();

        // Reset scaledWidth/scaledHeight when scale changes so a blit happens
        if (!isSpectating && dynamicScale != currentScale) {
            scaledWidth = 0;
            scaledHeight = 0;
            currentScale = dynamicScale;
        }

        // Compute target size using the distance-based scale
        int targetW = Math.max(16, (int)(mainRt.f_83916_ * dynamicScale * mainRt.f_83915_ / mainRt.f_83916_));
        int targetH = Math.max(16, (int)(mainRt.f_83916_ * dynamicScale));

        // Blit on first frame after resize, or on refresh frames
        if (shouldUpdate || scaledWidth == 0) {
            // The stored image size is updated before the blit, so later frames that skip the blit
            // stretch exactly this region.
            resizeCount++;
            scaledWidth = targetW;
            scaledHeight = targetH;

            // glBlitFramebuffer reads from the bound read framebuffer and writes to the bound draw
            // framebuffer, so these two binds decide which target is the source and which is the
            // destination.
            GlStateManager._glBindFramebuffer(
                InvokeDispatch.mixInt(1701201742, 5755048165336472646L), mainRt.f_83920_
            );
            GlStateManager._glBindFramebuffer(
                InvokeDispatch.mixInt(346089774, 6661698676607923038L), framebuffer.f_83920_
            );
            // The whole main target is squeezed into the lower-left targetW x targetH corner of
            // the scaled buffer, with linear filtering so the small image averages neighbouring
            // pixels.
            GL30.glBlitFramebuffer(
                0, 0, mainRt.f_83915_, mainRt.f_83916_,
                0, 0, targetW, targetH,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR
            );
        } else {
            // No fresh downscale this frame: the last image in the scaled buffer is stretched
            // again.
            skippedFrames++;
        }

        // Rebind nearest-neighbour texture params every frame
        GlStateManager._bindTexture(framebuffer.m_83975_());
        // Both filters are set to nearest on the texture from framebuffer.m_83975_, so sampling it
        // gives hard-edged pixels.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);

        // Stretch the downscaled image back over the whole main target
        int drawW = shouldUpdate ? targetW : scaledWidth;
        int drawH = shouldUpdate ? targetH : scaledHeight;
        // The binds are the reverse of the first blit, with the scaled buffer as the source and
        // the main target as the destination.
        GlStateManager._glBindFramebuffer(
            InvokeDispatch.mixInt(933121945, -5592823811783283289L), framebuffer.f_83920_
        );
        GlStateManager._glBindFramebuffer(
            InvokeDispatch.mixInt(-1500228571, 6637605014905437942L), mainRt.f_83920_
        );
        // Nearest filtering here makes each low-resolution pixel cover a block of screen pixels.
        GL30.glBlitFramebuffer(
            0, 0, drawW, drawH,
            0, 0, mainRt.f_83915_, mainRt.f_83916_,
            GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST
        );
        // The main target's id is bound again, so drawing after this call lands in the main
        // target.
        GlStateManager._glBindFramebuffer(
            InvokeDispatch.mixInt(1399194330, -1890488147519627010L), mainRt.f_83920_
        );

        // Runs after the stretch, so any cached copy stores the pixelated frame.
        updateTrackedEntity(mainRt);
    }

    /**
     * Records targetBound and, when the resolved drone is not destroyed and is present in the
     * client level, stores the main render target in the cache under that drone's UUID.
     */
    private void updateTrackedEntity(RenderTarget mainRt) {
        // Through the slot 30 call site over NumberUtil.isNonPositive, applied to the visibility
        // value from the slot 32 tracker.
        targetBound = checkNonPositive(originTracker().getVisibility());
        UUID uuid = resolveTargetId();
        // A destroyed drone marks the target as bound and skips both the entity scan and the cache
        // write.
        if (uuid != null && isDroneDestroyed(uuid)) {
            targetBound = true;
            return;
        }
        if (uuid != null) {
            Minecraft mc = Minecraft.m_91087_();
            boolean exists = false;
            if (mc.f_91073_ != null) {
                // A linear scan over m_104735_ of the client level f_91073_, stopping at the first
                // DroneEntity with a matching UUID. If f_91073_ is null, nothing is cached.
                for (Entity e : mc.f_91073_.m_104735_()) {
                    if (e instanceof DroneEntity u && u.m_20148_().equals(uuid)) {
                        exists = true;
                        break;
                    }
                }
            }
            if (exists) {
                // Reached through the slot 38 call site; the cache key is the drone UUID, not the
                // UUID of f_91074_.
                framebufferWriter().copyToCache(uuid, mainRt);
            }
        }
    }

    /**
     * Finds the drone to track. A controller link takes precedence over a worn FpvHelmetItem, and
     * null is returned when f_91074_ is missing or neither source gives a UUID.
     */
    private UUID resolveTargetId() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return null;
        UUID playerUuid = mc.f_91074_.m_20148_();
        if (hasLinkedController(playerUuid)) {
            return findLinkedDroneUuid(playerUuid).orElse(null);
        }
        // m_6844_ on the HEAD slot, checked with instanceof against FpvHelmetItem.
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41720_() instanceof FpvHelmetItem) {
            return findLinkedDroneFromStack(helmet).orElse(null);
        }
        return null;
    }

    /**
     * Stores a given source target under id through the slot 51 call site. It shares the cache
     * with updateTrackedEntity.
     */
    public void cacheTarget(UUID id, RenderTarget source) {
        framebufferInvoke().copyToCache(id, source);
    }

    /**
     * Asks the cache itself, unlike the no-argument hasTarget, which only reports followTarget.
     */
    public boolean hasTarget(UUID id) {
        return framebufferLookup().hasTarget(id);
    }

    /**
     * Calls m_83930_ on the buffer and clears it; a second call finds null and does nothing.
     * renderScaled returns early while framebuffer is null and does not rebuild, so initialize or
     * setResolution with a different mode must run before drawing resumes.
     */
    public void release() {
        if (framebuffer != null) {
            framebuffer.m_83930_();
            framebuffer = null;
        }
        pendingRefresh = false;
    }

    /**
     * Enabling resets the pulse timer through the slot 53 call site. Disabling clears the pending
     * flag and the follow state, so a later enable starts on the downscale path.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            startPulseTimer().reset();
        } else {
            pendingRefresh = false;
            followTarget = false;
            targetId = null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Takes effect at the next beginFrame, which turns a would-be refresh into a deferred frame.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Only acts together with a non-null targetId, and setEnabled(false) clears it again.
     */
    public void setFollowTarget(boolean follow) {
        this.followTarget = follow;
    }

    public boolean isFollowTarget() {
        return followTarget;
    }

    /**
     * The UUID whose cached image renderScaled restores while followTarget is set.
     */
    public void setTargetId(UUID id) {
        this.targetId = id;
    }

    public UUID getTargetId() {
        return targetId;
    }

    public void refreshScale() {
        snapToResolution(resolution.getTargetScale());
    }

    public FlightMode3 getResolution() {
        return resolution;
    }

    /**
     * Aliases for the frame hooks and flags: begin before rendering and finish after it, matching
     * the beginFrame and renderScaled order.
     */
    public void begin() { beginFrame(); }
    public void finish() { renderScaled(); }
    /**
     * Reports followTarget only and does no cache lookup, unlike hasTarget(UUID).
     */
    public boolean hasTarget() { return isFollowTarget(); }
    public UUID getTargetDrone() { return getTargetId(); }
    /**
     * True from a beginFrame that passed every check until renderScaled consumes the flag.
     */
    public boolean isRenderingToBuffer() { return isPendingRefresh(); }
    public boolean isBufferPending() { return isDeferred(); }

    /**
     * Reset at the start of every beginFrame and cleared by renderScaled, release and
     * setEnabled(false).
     */
    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    public boolean isDeferred() {
        return deferred;
    }

    /**
     * Links slot 0 once: the bootstrap receives a lookup, the name "invoke", the ()FlightMode3
     * type, a long constant and four DroneControls handles. The result is whatever the linked
     * target returns.
     */
    private static FlightMode3 loadDefaultResolution() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // Only the first caller builds the call site; keep stores either it or the LinkageError,
        // and later calls reuse the stored entry.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", resolutionType(), 7645081939480207803L,
                        configResolutionHandle(), configFlagHandle(), configIntHandle(), configSetterHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to match exactly, and the FlightMode3 cast with no
            // arguments matches resolutionType, the same type site checks the target against.
            return (FlightMode3) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged rather than wrapping it, so callers see the
            // original exception type.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * The bootstrap method shared by every call site in this class, looked up as
     * InvokeDispatch.v5suI and held in slot 1. A failed lookup is stored and rethrown on each
     * later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap signature: a Lookup, a name, the requested MethodType, a long key and an
        // array of handles. site passes arguments in this order.
        return MethodType.methodType(CallSite.class, (Class<?>[])new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class });
    }

    private static MethodType resolutionType() {
        return MethodType.methodType(FlightMode3.class, (Class<?>[])new Class[0]);
    }

    /**
     * Slot 2 holds DroneControls.getResolution with the same ()FlightMode3 type as the call site
     * in loadDefaultResolution, so both must change together.
     */
    private static MethodHandle configResolutionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // Reflective failures are turned into a matching LinkageError by failure, so get
                // rethrows an Error instead of a checked exception.
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(DroneControls.class, "getResolution", resolutionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 3 holds DroneControls.isArmed, a no-argument boolean method passed to the slot 0
     * bootstrap.
     */
    private static MethodHandle configFlagHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(DroneControls.class, "isArmed", booleanNoArgType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType booleanNoArgType() {
        return MethodType.methodType(boolean.class, (Class<?>[])new Class[0]);
    }

    /**
     * Slot 4 holds DroneControls.getModeOrdinal, a no-argument int method passed to the slot 0
     * bootstrap.
     */
    private static MethodHandle configIntHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(DroneControls.class, "getModeOrdinal", intNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intNoArgType() {
        return MethodType.methodType(int.class, (Class<?>[])new Class[0]);
    }

    /**
     * Slot 5 holds DroneControls.setArmed, taking one boolean and returning nothing, passed to the
     * slot 0 bootstrap.
     */
    private static MethodHandle configSetterHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(DroneControls.class, "setArmed", voidBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidBooleanType() {
        return MethodType.methodType(void.class, (Class<?>[])new Class[] { boolean.class });
    }

    /**
     * Call site in slot 6 of type ()ObstructionTracker, built from the marker and getInstance
     * handles. computeScaleFromDistance reads getMaxDistance from it.
     */
    private static ObstructionTracker thresholdTracker() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", trackerType(), -5218956308465975905L,
                        trackerByteHandle(), trackerInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            // The cast to ObstructionTracker with no arguments must match trackerType exactly for
            // invokeExact to succeed.
            return (ObstructionTracker) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType trackerType() {
        return MethodType.methodType(ObstructionTracker.class, (Class<?>[])new Class[0]);
    }

    /**
     * Slot 7 holds ObstructionTracker.marker, a static no-argument method returning byte, shared
     * by the tracker call sites.
     */
    private static MethodHandle trackerByteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(ObstructionTracker.class, "marker", byteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType byteType() {
        return MethodType.methodType(byte.class, (Class<?>[])new Class[0]);
    }

    /**
     * Slot 8 holds ObstructionTracker.getInstance. It is shared by several call sites, each of
     * which still has its own slot.
     */
    private static MethodHandle trackerInstanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, MethodHandles.lookup().findStatic(ObstructionTracker.class, "getInstance", trackerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Call site in slot 9 with the same handles as slot 6 in the other order and another key.
     * computeScaleFromDistance reads getDistance from it.
     */
    private static ObstructionTracker distanceTracker() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", trackerType(), 6261507787222519131L,
                        trackerInstanceHandle(), trackerByteHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (ObstructionTracker) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site in slot 10 mapping a UUID to an Optional, built from four MeltaNorMod handles. The
     * unchecked cast narrows the raw Optional returned by the target.
     */
    @SuppressWarnings("unchecked")
    private static Optional<DroneEntity> findDroneEntity(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToOptionalType(), -1945520350024320810L,
                        playerLookupHandle(), bodyLookupHandle(), droneOptionalHandle(), modCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            // The UUID argument and raw Optional cast must match uuidToOptionalType exactly; a
            // different static argument type would fail invokeExact.
            return (Optional<DroneEntity>) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType uuidToOptionalType() {
        return MethodType.methodType(Optional.class, (Class<?>[])new Class[] { UUID.class });
    }

    /**
     * Slot 11 holds MeltaNorMod.findDrone taking a Player and a UUID. It is also passed to the
     * slot 15 call site.
     */
    private static MethodHandle playerLookupHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, MethodHandles.lookup().findStatic(MeltaNorMod.class, "findDrone", playerUuidToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(11, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerUuidToOptionalType() {
        return MethodType.methodType(Optional.class, (Class<?>[])new Class[] { Player.class, UUID.class });
    }

    /**
     * Slot 12 holds MeltaNorMod.getDroneState, mapping a UUID to a PhysicsBody.
     */
    private static MethodHandle bodyLookupHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState", uuidToBodyType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(12, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToBodyType() {
        return MethodType.methodType(PhysicsBody.class, (Class<?>[])new Class[] { UUID.class });
    }

    /**
     * Slot 13 holds MeltaNorMod.findDroneEntity with the UUID-to-Optional type, passed to the call
     * sites in slots 10 and 43.
     */
    private static MethodHandle droneOptionalHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, MethodHandles.lookup().findStatic(MeltaNorMod.class, "findDroneEntity", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 14 holds MeltaNorMod.isBound, a UUID-to-boolean method passed to the slot 10 call site.
     */
    private static MethodHandle modCheckHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isBound", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToBooleanType() {
        return MethodType.methodType(boolean.class, (Class<?>[])new Class[] { UUID.class });
    }

    /**
     * Call site in slot 15 over four MeltaNorMod handles. computeScaleFromDistance only checks
     * whether the result is present.
     */
    @SuppressWarnings("unchecked")
    private static Optional<UUID> findLinkedController(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToOptionalType(), -3792454604132988176L,
                        linkedOptionalHandle(), levelUpdateHandle(), uuidActionHandle(), playerLookupHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Optional<UUID>) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 16 holds MeltaNorMod.getControlledDrone, shared by the call sites in slots 15, 39 and
     * 43.
     */
    private static MethodHandle linkedOptionalHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(16, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 17 holds MeltaNorMod.releaseChunk, taking a UUID and a ServerLevel.
     */
    private static MethodHandle levelUpdateHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, MethodHandles.lookup().findStatic(MeltaNorMod.class, "releaseChunk", uuidLevelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidLevelType() {
        return MethodType.methodType(void.class, (Class<?>[])new Class[] { UUID.class, ServerLevel.class });
    }

    /**
     * Slot 18 holds MeltaNorMod.scheduleUnlink, taking a UUID and returning nothing.
     */
    private static MethodHandle uuidActionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, MethodHandles.lookup().findStatic(MeltaNorMod.class, "scheduleUnlink", uuidVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(18, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidVoidType() {
        return MethodType.methodType(void.class, (Class<?>[])new Class[] { UUID.class });
    }

    /**
     * Call site in slot 19 returning an array of FlightMode3, built from the values and valueOf
     * handles. snapToResolution walks the array it returns.
     */
    private static FlightMode3[] allResolutions() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", resolutionsType(), 7625782754894418527L,
                        valuesHandle(), valueOfHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (FlightMode3[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType resolutionsType() {
        return MethodType.methodType(FlightMode3[].class, (Class<?>[])new Class[0]);
    }

    /**
     * Slot 20 holds FlightMode3.values with the same array type as the slot 19 call site.
     */
    private static MethodHandle valuesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, MethodHandles.lookup().findStatic(FlightMode3.class, "values", resolutionsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(20, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 21 holds FlightMode3.valueOf, taking a String.
     */
    private static MethodHandle valueOfHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, MethodHandles.lookup().findStatic(FlightMode3.class, "valueOf", stringToResolutionType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(21, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringToResolutionType() {
        return MethodType.methodType(FlightMode3.class, (Class<?>[])new Class[] { String.class });
    }

    /**
     * Call site in slot 22 over FramebufferCache.getInstance, used on the deferred restore path in
     * renderScaled.
     */
    private static FramebufferCache framebufferCache() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", cacheType(), 1608120786618180851L,
                        cacheInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (FramebufferCache) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType cacheType() {
        return MethodType.methodType(FramebufferCache.class, (Class<?>[])new Class[0]);
    }

    /**
     * Slot 23 holds FramebufferCache.getInstance and is the only handle passed to each of the five
     * cache call sites.
     */
    private static MethodHandle cacheInstanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, MethodHandles.lookup().findStatic(FramebufferCache.class, "getInstance", cacheType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Call site in slot 24 over the same getInstance handle as slot 22 but with another name and
     * key, used on the non-deferred follow path.
     */
    private static FramebufferCache framebufferDispatch() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", cacheType(), -7318756440216996255L,
                        cacheInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (FramebufferCache) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site in slot 25 of type ()ObstructionTracker, on which renderScaled calls getVisibility
     * each refresh frame.
     */
    private static ObstructionTracker visibilityTracker() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", trackerType(), 5320181956498639489L,
                        trackerByteHandle(), trackerInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (ObstructionTracker) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site in slot 26 giving the tracker whose attenuation is passed to the pulse timer in
     * renderScaled.
     */
    private static ObstructionTracker attenuationTracker() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", trackerType(), 1251131105574808975L,
                        trackerByteHandle(), trackerInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (ObstructionTracker) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site in slot 27 of type ()PulseTimer, built from the scaleInterval and getInstance
     * handles; renderScaled calls tryFire on it.
     */
    private static PulseTimer pulseTimer() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", pulseTimerType(), -4995778943338559468L,
                        pulseStepHandle(), pulseInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (PulseTimer) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType pulseTimerType() {
        return MethodType.methodType(PulseTimer.class, (Class<?>[])new Class[0]);
    }

    /**
     * Slot 28 holds PulseTimer.scaleInterval, taking a float and a long and returning a long.
     */
    private static MethodHandle pulseStepHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, MethodHandles.lookup().findStatic(PulseTimer.class, "scaleInterval", floatLongToLongType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(28, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatLongToLongType() {
        return MethodType.methodType(long.class, (Class<?>[])new Class[] { float.class, long.class });
    }

    /**
     * Slot 29 holds PulseTimer.getInstance, shared with the slot 53 call site in the other order.
     */
    private static MethodHandle pulseInstanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, MethodHandles.lookup().findStatic(PulseTimer.class, "getInstance", pulseTimerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(29, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Call site in slot 30 built over NumberUtil.isNonPositive. The float argument and boolean
     * cast must match floatToBooleanType for invokeExact.
     */
    private static boolean checkNonPositive(float value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", floatToBooleanType(), 7611615095442374001L,
                        numberCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType floatToBooleanType() {
        return MethodType.methodType(boolean.class, (Class<?>[])new Class[] { float.class });
    }

    /**
     * Slot 31 holds NumberUtil.isNonPositive, which has the same float-to-boolean type as the call
     * site in slot 30.
     */
    private static MethodHandle numberCheckHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, MethodHandles.lookup().findStatic(NumberUtil.class, "isNonPositive", floatToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(31, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Call site in slot 32 whose tracker provides the visibility value that updateTrackedEntity
     * passes to checkNonPositive.
     */
    private static ObstructionTracker originTracker() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", trackerType(), 1543653108033939089L,
                        trackerInstanceHandle(), trackerByteHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (ObstructionTracker) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site in slot 33 built from four DroneLinkRegistry handles; updateTrackedEntity calls it
     * with the drone UUID from resolveTargetId.
     */
    private static boolean isDroneDestroyed(UUID playerId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToBooleanType(), 6008405592631673896L,
                        registryCheckHandle(), registryUpdateHandle(), registryStatusHandle(), registryResetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(playerId);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 34 holds DroneLinkRegistry.isDestroyed, a UUID-to-boolean method.
     */
    private static MethodHandle registryCheckHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "isDestroyed", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(34, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 35 holds DroneLinkRegistry.forget, taking a UUID and returning nothing.
     */
    private static MethodHandle registryUpdateHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "forget", uuidVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(35, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 36 holds DroneLinkRegistry.resolveStatus, mapping a Player to its nested LinkStatus
     * type.
     */
    private static MethodHandle registryStatusHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "resolveStatus", playerToStatusType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(36, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerToStatusType() {
        return MethodType.methodType(DroneLinkRegistry.LinkStatus.class, (Class<?>[])new Class[] { Player.class });
    }

    /**
     * Slot 37 holds DroneLinkRegistry.clearAll, taking no arguments and returning nothing.
     */
    private static MethodHandle registryResetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, MethodHandles.lookup().findStatic(DroneLinkRegistry.class, "clearAll", voidNoArgType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(37, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidNoArgType() {
        return MethodType.methodType(void.class, (Class<?>[])new Class[0]);
    }

    /**
     * Call site in slot 38 over the cache instance handle, used by updateTrackedEntity to store
     * the frame.
     */
    private static FramebufferCache framebufferWriter() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", cacheType(), -1660754806798815500L,
                        cacheInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (FramebufferCache) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site in slot 39 mapping a UUID to a boolean. resolveTargetId checks it before looking
     * up the linked drone UUID.
     */
    private static boolean hasLinkedController(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToBooleanType(), -2365255877038170282L,
                        linkedOptionalHandle(), modIntegerHandle(), modLinkedHandle(), modPositionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 40 holds MeltaNorMod.pilotBodyId, returning a boxed Integer, so it may return null.
     */
    private static MethodHandle modIntegerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotBodyId", uuidToIntegerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(40, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToIntegerType() {
        return MethodType.methodType(Integer.class, (Class<?>[])new Class[] { UUID.class });
    }

    /**
     * Slot 41 holds MeltaNorMod.isManualControl, a UUID-to-boolean method.
     */
    private static MethodHandle modLinkedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isManualControl", uuidToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(41, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 42 holds MeltaNorMod.moveDrone, taking a UUID and three doubles.
     */
    private static MethodHandle modPositionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, MethodHandles.lookup().findStatic(MeltaNorMod.class, "moveDrone", uuidVec3Type()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(42, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidVec3Type() {
        return MethodType.methodType(void.class, (Class<?>[])new Class[] { UUID.class, double.class, double.class, double.class });
    }

    /**
     * Call site in slot 43 whose Optional result is unwrapped with orElse(null) in
     * resolveTargetId, so an empty result means no target.
     */
    @SuppressWarnings("unchecked")
    private static Optional<UUID> findLinkedDroneUuid(UUID playerUuid) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidToOptionalType(), 3111315509453586432L,
                        modFloatsHandle(), linkedOptionalHandle(), droneOptionalHandle(), modPlayerHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (Optional<UUID>) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 44 holds MeltaNorMod.getDroneData, mapping a UUID to a float array.
     */
    private static MethodHandle modFloatsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneData", uuidToFloatArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(44, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToFloatArrayType() {
        return MethodType.methodType(float[].class, (Class<?>[])new Class[] { UUID.class });
    }

    /**
     * Slot 45 holds MeltaNorMod.clearReturnPosition, taking a Player.
     */
    private static MethodHandle modPlayerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", playerVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(45, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerVoidType() {
        return MethodType.methodType(void.class, (Class<?>[])new Class[] { Player.class });
    }

    /**
     * Call site in slot 46 mapping the worn helmet stack to an Optional drone UUID, built from
     * four FpvHelmetItem handles.
     */
    @SuppressWarnings("unchecked")
    private static Optional<UUID> findLinkedDroneFromStack(ItemStack helmetStack) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", itemStackToOptionalType(), -590982879455732986L,
                        helmetIntHandle(), helmetOptionalHandle(), helmetSetHandle(), helmetMapHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (Optional<UUID>) ((CallSite) linked.get()).getTarget().invokeExact(helmetStack);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType itemStackToOptionalType() {
        return MethodType.methodType(Optional.class, (Class<?>[])new Class[] { ItemStack.class });
    }

    /**
     * Slot 47 holds FpvHelmetItem.getChannel, mapping an ItemStack to an int.
     */
    private static MethodHandle helmetIntHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannel", itemStackToIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(47, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType itemStackToIntType() {
        return MethodType.methodType(int.class, (Class<?>[])new Class[] { ItemStack.class });
    }

    /**
     * Slot 48 holds FpvHelmetItem.getLinkedDrone, with the same ItemStack-to-Optional type as the
     * slot 46 call site.
     */
    private static MethodHandle helmetOptionalHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", itemStackToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(48, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 49 holds FpvHelmetItem.setChannel, taking an ItemStack and an int.
     */
    private static MethodHandle helmetSetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setChannel", itemStackIntType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(49, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType itemStackIntType() {
        return MethodType.methodType(void.class, (Class<?>[])new Class[] { ItemStack.class, int.class });
    }

    /**
     * Slot 50 holds FpvHelmetItem.getLinkedDrones, returning a raw Map.
     */
    private static MethodHandle helmetMapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", itemStackToMapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(50, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType itemStackToMapType() {
        return MethodType.methodType(Map.class, (Class<?>[])new Class[] { ItemStack.class });
    }

    /**
     * Call site in slot 51 used by cacheTarget to store a caller-supplied source target.
     */
    private static FramebufferCache framebufferInvoke() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", cacheType(), -7274056376217506680L,
                        cacheInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (FramebufferCache) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site in slot 52 used by hasTarget(UUID) to ask the cache.
     */
    private static FramebufferCache framebufferLookup() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", cacheType(), 2448488034796882668L,
                        cacheInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (FramebufferCache) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Call site in slot 53 that setEnabled uses to reset the pulse timer. It has the same type as
     * slot 27 but its own slot and key.
     */
    private static PulseTimer startPulseTimer() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", pulseTimerType(), 2018978673955056587L,
                        pulseInstanceHandle(), pulseStepHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (PulseTimer) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds one lazily linked value or its failure per slot. The first stored entry for a slot is
     * kept for the life of the class, so a failed link is never retried.
     */
    private static final class CallSiteLinkage {
        /**
         * Slots 0 through 53 are used above; a new accessor needs its own unused index within this
         * length, or get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(54);

        /**
         * Each entry built above has exactly one of these two fields set: a value with no error,
         * or a null value with an error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, and the stored entry is read back, so threads
         * racing to link the same slot all get the winner's entry.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error on every call rather than returning null, so a broken link fails
         * each use the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments and checks the result. A result that is not
         * a CallSite fails with ClassCastException, and one whose target type differs from the
         * requested type fails with WrongMethodTypeException, both wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, since arguments are passed as lookup, name,
                // type, key and handles.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. It then runs the bootstrap and passes the result through identity of the
         * Class in args[2], so an incompatible result fails.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle applies the usual conversions to the requested
                // class; a mismatch becomes a BootstrapMethodError through the catch below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError so it can be stored in a slot. For
         * example, a NoSuchMethodException becomes a NoSuchMethodError, and any other exception
         * type becomes an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException throwable) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // is.
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError) throwable.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
                error = new IllegalAccessError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(throwable.getMessage());
            }
            // The cause is the wrapped cause when there is one, otherwise the reflective exception
            // itself, so the original failure stays in the stack trace.
            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }

        /**
         * Rethrows any throwable, checked or not, without wrapping. T is inferred as
         * RuntimeException where it is called, so nothing extra needs declaring, and the
         * RuntimeException return type lets callers write throw pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

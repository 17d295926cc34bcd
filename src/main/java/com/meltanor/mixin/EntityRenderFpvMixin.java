/*
 * Changes how EntityRenderDispatcher.render behaves for FPV play, using a HEAD injection that can
 * cancel the render and a RETURN injection. The HEAD hook saves the shadow flag before changing
 * it, and every early cancel restores the flag itself. The RETURN hook restores it when render
 * completes normally. Checks run in order: thermal distance culling, then hiding FPV players, then
 * hiding the linked drone's shadow, then drone deduplication. The last check keeps a frame number
 * and UUID across calls on this dispatcher.
 */
package com.meltanor.mixin;

import com.meltanor.drone.FrameCounter;
import com.meltanor.drone.ThermalState;
import com.meltanor.drone.FpvHelmetItem;
import com.meltanor.drone.DroneEntity;
import com.meltanor.drone.InvokeDispatch;
import com.meltanor.drone.MeltaNorMod;
import com.meltanor.drone.MobTracker;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adjusts entity rendering in FPV mode:
 *
 * 1. Thermal mode: shadows off, mobs (except drones) beyond the radius are not rendered.
 * 2. FPV player: cancel all rendering.
 * 3. Drone linked to the local player: vanilla shadow suppressed.
 * 4. Linked drone: rendered at most once per frame.
 *
 * The shadow flag is restored after every render.
 */
@Mixin(EntityRenderDispatcher.class)
public class EntityRenderFpvMixin {

    /**
     * Shadow flag that the injections clear temporarily. Every path out of beforeRender or
     * afterRender must put back meltanor$savedShadowFlag, or the change would leak into later
     * entities.
     */
    @Shadow(aliases = "f_114368_")  // renderShadow
    private boolean f_114368_;

    /**
     * Snapshot of the shadow flag, taken at the start of each render call.
     */
    @Unique
    private boolean meltanor$savedShadowFlag;

    /** Frame and id of the last deduplicated drone render. */
    @Unique
    private long meltanor$lastDroneRenderFrame = InvokeDispatch.decodeLong(7297191406861353258L, 1938208915371521671L);
    /**
     * Starts null, so the first linked-drone render never matches, because equals(null) is false.
     */
    @Unique
    private UUID meltanor$lastDroneRenderId = null;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private <E extends Entity> void meltanor$beforeRender(E entity, double x, double y, double z,
                                                            float entityYaw, float partialTick,
                                                            PoseStack poseStack, MultiBufferSource bufferSource,
                                                            int packedLight, CallbackInfo ci) {
        // The snapshot must be taken before any branch below clears the flag. Otherwise the
        // restores would write back the modified value.
        meltanor$savedShadowFlag = f_114368_;

        // =============================================================
        // Thermal vision: cancel rendering of mobs outside the radius.
        // Radius = max(constant, scaled render distance).
        // =============================================================
        if (ThermalState.getInstance().isEnabled()) {
            // In thermal mode, shadows are cleared for every entity, not only mobs.
            f_114368_ = false;
            // Skip drones, but cancel all other mobs
            if (entity instanceof Mob && !(entity instanceof DroneEntity)) {
                double renderDist = net.minecraft.client.Minecraft.m_91087_().f_91066_.m_193772_();
                // The cull radius is the larger of a fixed decoded floor and renderDist times a
                // decoded factor. A low render distance therefore never shrinks it below the
                // floor.
                double thermalMaxDist = Math.max(InvokeDispatch.decodeDouble(-7945815061387386164L, 6426745913476767177L), renderDist * InvokeDispatch.decodeDouble(-267840388631362315L, 3057779889054575131L));
                // This is the squared length of the x, y, z offsets render receives. Comparing it
                // with the squared radius avoids a square root. For example, an offset of (3, 4,
                // 0) gives 25, which is culled only when the radius is below 5.
                double distSq = x * x + y * y + z * z;
                if (distSq > thermalMaxDist * thermalMaxDist) {
                    // A cancel at HEAD skips the RETURN hook, so the flag has to be restored here.
                    f_114368_ = meltanor$savedShadowFlag;
                    ci.cancel();
                    return;
                }
            }
        }

        // =============================================================
        // Case 1: FPV player — cancel ALL rendering
        // =============================================================
        if (entity instanceof Player fpvPlayer
                && meltanor$isPlayerInFpv(fpvPlayer.m_20148_())) {
            // Players for whom meltanor$isPlayerInFpv is true are not drawn at all, including
            // their shadow.
            f_114368_ = meltanor$savedShadowFlag;
            ci.cancel();
            return;
        }

        // =============================================================
        // Drone linked to the local player: suppress the vanilla shadow.
        // Only for entities with systemShadow ON.
        // =============================================================
        if (f_114368_ && entity instanceof DroneEntity drone) {
            // Reached only while the flag is still on, so it is skipped in thermal mode, which has
            // already cleared it. The shadow is hidden only for the drone whose UUID matches the
            // local player's linked controller.
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                Optional<UUID> linkedDrone = MeltaNorMod.findLinkedController(mc.f_91074_.m_20148_());
                if (linkedDrone.isPresent() && linkedDrone.get().equals(drone.m_20148_())) {
                    f_114368_ = false;
                }
            }
        }

        // =============================================================
        // Linked drone — dedup: render once per frame.
        // =============================================================
        if (entity instanceof DroneEntity drone) {
            var mc = net.minecraft.client.Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                // A controller link counts only when an FPV session also exists for the local
                // player. Otherwise the helmet check below decides.
                boolean isLinkedDrone = false;
                var linkedUuid = MeltaNorMod.findLinkedController(mc.f_91074_.m_20148_());
                if (linkedUuid.isPresent() && linkedUuid.get().equals(drone.m_20148_())
                        && MeltaNorMod.getFpvSession(mc.f_91074_.m_20148_()) != null) {
                    isLinkedDrone = true;
                }

                // Also check helmet linked drone
                if (!isLinkedDrone) {
                    // The fallback needs an FpvHelmetItem in the head slot whose stored drone UUID
                    // matches this drone.
                    ItemStack helmetStack = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
                    if (helmetStack.m_41720_() instanceof FpvHelmetItem) {
                        Optional<UUID> helmetDrone = FpvHelmetItem.getLinkedDrone(helmetStack);
                        if (helmetDrone.isPresent() && helmetDrone.get().equals(drone.m_20148_())) {
                            isLinkedDrone = true;
                        }
                    }
                }

                // Deduplication: render the linked drone at most once per frame
                if (isLinkedDrone) {
                    // A repeat is detected only when both the frame counter and the drone UUID
                    // match the last recorded render. A new frame, or a different drone, renders
                    // normally and replaces the record.
                    long currentFrame = FrameCounter.getCount();
                    UUID droneId = drone.m_20148_();

                    if (currentFrame == meltanor$lastDroneRenderFrame
                            && droneId.equals(meltanor$lastDroneRenderId)) {
                        // Already rendered this frame
                        f_114368_ = meltanor$savedShadowFlag;
                        ci.cancel();
                        return;
                    }
                    // The record is updated only when this render is allowed to proceed, so a
                    // cancelled duplicate does not change it.
                    meltanor$lastDroneRenderFrame = currentFrame;
                    meltanor$lastDroneRenderId = droneId;
                }
            }
        }
    }

    /**
     * Restore shadow flag after render completes.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private <E extends Entity> void meltanor$afterRender(E entity, double x, double y, double z,
                                                           float entityYaw, float partialTick,
                                                           PoseStack poseStack, MultiBufferSource bufferSource,
                                                           int packedLight, CallbackInfo ci) {
        // Runs only when render returns normally. Cancelled paths restore the flag before
        // returning.
        f_114368_ = meltanor$savedShadowFlag;
    }

    @Unique
    private static boolean meltanor$isPlayerInFpv(UUID uuid) {
        // Without a client world, nobody counts as being in FPV. The local player is in FPV when a
        // linked controller exists. Any other player is in FPV when MobTracker marks them disabled
        // and not tracked.
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == null) return false;
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(uuid)) {
            return MeltaNorMod.findLinkedController(uuid).isPresent();
        }
        return MobTracker.isDisabled(uuid) && !MobTracker.isTracked(uuid);
    }

}

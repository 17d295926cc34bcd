/*
 * Redirects every Math.min(int, int) call in the tracked-entity updatePlayer method. For entities
 * implementing RangeChecker, the result comes from DhRenderSettings.getRecommendedRadius() in
 * place of the smaller of the two vanilla ranges. All other entities keep the vanilla minimum.
 */
package com.meltanor.mixin;

import com.meltanor.drone.RangeChecker;
import com.meltanor.drone.DhRenderSettings;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public class ChunkTrackingRangeMixin {

    @Shadow(aliases = "f_140472_")  // entity
    @Final
    Entity f_140472_;

    /**
     * Hijack the tracking radius calculation for RangeChecker entities.
     * Replaces Math.min(totalrange, clientRange) with DhRenderSettings.getRecommendedRadius()
     * when the entity implements RangeChecker.
     */
    @Redirect(method = "updatePlayer", at = @At(value = "INVOKE",
            target = "Ljava/lang/Math;min(II)I"))
    private int meltanor$liftTrackingRange(int vanillaMin, int clientRange, ServerPlayer player) {
        // The RangeChecker test runs on each call, so the lifted radius applies to both larger and
        // smaller recommended values. The ServerPlayer parameter is taken only to match the target
        // method's signature and is never read.
        if (f_140472_ instanceof RangeChecker) {
            return DhRenderSettings.getRecommendedRadius();
        }
        return Math.min(vanillaMin, clientRange);
    }
}

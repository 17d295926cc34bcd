/*
 * While MeltaNorMod.isDroneEngaged reports a player's UUID as engaged, overrides that player's
 * collision dimensions and standing eye height with fixed values for every pose. Otherwise both
 * methods fall through to vanilla. Both hooks cancel at HEAD, so vanilla pose-based sizing is
 * skipped while engaged.
 */
package com.meltanor.mixin;

import com.meltanor.drone.InvokeDispatch;
import com.meltanor.drone.MeltaNorMod;

import java.util.UUID;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides player entity dimensions and eye height when engaged in FPV.
 */
@Mixin(Player.class)
public class PlayerDimensionsMixin {

    /**
     * Built once and shared by all engaged players. It is returned regardless of the pose
     * argument.
     */
    @Unique
    private static final EntityDimensions meltanor$DRONE_DIMENSIONS =
            EntityDimensions.m_20398_(0.45F, 0.25F);

    @Inject(method = "getDimensions", at = @At("HEAD"), cancellable = true)
    private void meltanor$getDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        Player player = (Player) (Object) this;
        UUID uuid = player.m_20148_();
        // Engagement is checked on every call, so the override stops as soon as isDroneEngaged
        // turns false.
        if (MeltaNorMod.isDroneEngaged(uuid)) {
            cir.setReturnValue(meltanor$DRONE_DIMENSIONS);
        }
    }

    @Inject(method = "getStandingEyeHeight", at = @At("HEAD"), cancellable = true)
    private void meltanor$getStandingEyeHeight(Pose pose, EntityDimensions dimensions, CallbackInfoReturnable<Float> cir) {
        Player player = (Player) (Object) this;
        UUID uuid = player.m_20148_();
        if (MeltaNorMod.isDroneEngaged(uuid)) {
            // Returns a decoded constant eye height, ignoring both the pose and the dimensions
            // passed in.
            cir.setReturnValue(InvokeDispatch.decodeFloat(299472515, 7194493030914469163L));
        }
    }
}

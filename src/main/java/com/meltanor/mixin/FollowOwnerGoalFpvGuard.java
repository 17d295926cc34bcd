/*
 * Makes FollowOwnerGoal refuse to start, and stop if already running, whenever the owner read from
 * the shadowed f_25283_ animal meets all three conditions checked below. The owner must be a
 * Player, its level's f_46443_ flag must be false, and MeltaNorMod must report a linked drone for
 * that player's UUID. Both HEAD injections share one predicate and override the vanilla answer
 * only when it holds.
 */
package com.meltanor.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents tamed pets from following/teleporting to a player who is FPV-piloting
 * a drone.
 */
@Mixin(FollowOwnerGoal.class)
public class FollowOwnerGoalFpvGuard {

    @Shadow(aliases = "f_25283_") @Final private TamableAnimal f_25283_;

    @Inject(method = "canUse", at = @At("HEAD"), cancellable = true)
    private void meltanor$dontFollowFpvOwner(CallbackInfoReturnable<Boolean> cir) {
        if (meltanor$ownerIsFlying()) cir.setReturnValue(false);
    }

    @Inject(method = "canContinueToUse", at = @At("HEAD"), cancellable = true)
    private void meltanor$stopFollowingFpvOwner(CallbackInfoReturnable<Boolean> cir) {
        if (meltanor$ownerIsFlying()) cir.setReturnValue(false);
    }

    private boolean meltanor$ownerIsFlying() {
        LivingEntity owner = f_25283_.m_269323_();
        // The && chain short-circuits: an owner that is not a Player, including null, fails
        // instanceof before its level is read, so hasLinkedDrone is only queried for players.
        return owner instanceof Player
            && !owner.m_9236_().f_46443_
            && com.meltanor.drone.MeltaNorMod.hasLinkedDrone(owner.m_20148_());
    }
}

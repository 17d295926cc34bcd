/*
 * Makes TargetingConditions.test return false whenever the target is a player with a linked drone
 * and the level flag checked is false. Such a player then fails every targeting check that goes
 * through test, whoever the tester is.
 */
package com.meltanor.mixin;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** FPV 绑定玩家在服务端对原版索敌（TargetingConditions.test）隐身。 */
@Mixin(TargetingConditions.class)
public class TargetingPilotHideMixin {

    /**
     * setReturnValue on this cancellable callback ends test with false, so none of the vanilla
     * checks run. For non-players, for a level whose flag is true, or for players without a linked
     * drone, the vanilla logic runs.
     */
    @Inject(method = "test", at = @At("HEAD"), cancellable = true)
    private void meltanor$hideFpvPilot(@Nullable LivingEntity tester, LivingEntity target,
                                       CallbackInfoReturnable<Boolean> cir) {
        if (target instanceof Player p && !p.m_9236_().f_46443_) {
            if (com.meltanor.drone.MeltaNorMod.hasLinkedDrone(p.m_20148_())) {
                cir.setReturnValue(false);
            }
        }
    }
}

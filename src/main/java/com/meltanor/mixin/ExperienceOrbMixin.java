/*
 * Cancels experience orb pickup at the head of playerTouch whenever MeltaNorMod reports a
 * controlled drone for the touching player, so orbs stay in the world while that player flies a
 * drone.
 */
package com.meltanor.mixin;

import com.meltanor.drone.MeltaNorMod;

import java.util.UUID;

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ExperienceOrb.class)
public class ExperienceOrbMixin {

    @Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
    private void meltanor$blockXpPickup(Player player, CallbackInfo ci) {
        // An empty Optional becomes null here, and then vanilla pickup runs normally.
        UUID droneId = MeltaNorMod.getControlledDrone(player.m_20148_()).orElse(null);
        if (droneId != null) {
            ci.cancel();
        }
    }
}

/*
 * Injects at the head of LivingEntity.isInWall and forces false for any Player whose UUID has a
 * linked controller in MeltaNorMod. Other entities keep the normal result.
 */
package com.meltanor.mixin;

import com.meltanor.drone.MeltaNorMod;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public class LivingEntitySuffocationMixin {
   @Inject(method = {"isInWall"}, at = @At("HEAD"), cancellable = true)
   private void meltanor$preventSuffocation(CallbackInfoReturnable<Boolean> cir) {
      // The cast through Object is needed because the mixin class is not declared as a
      // LivingEntity subtype.
      LivingEntity self = (LivingEntity)(Object)this;
      if (self instanceof Player player && MeltaNorMod.findLinkedController(player.m_20148_()).isPresent()) {
         // Setting a return value on a cancellable injection skips the rest of isInWall.
         cir.setReturnValue(false);
      }
   }
}

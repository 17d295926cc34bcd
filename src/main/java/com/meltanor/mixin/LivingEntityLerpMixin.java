/*
 * Cancels client-side interpolation updates for remote players whose UUID MobTracker reports as
 * disabled, so incoming movement does not overwrite their pose. Head interpolation is also
 * cancelled for tracked players, whose rotation RemotePlayerTickMixin writes after each tick. Both
 * hooks ignore non-remote entities, the local player, and calls made while no client world is
 * loaded.
 */
package com.meltanor.mixin;

import com.meltanor.drone.MobTracker;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suppresses LivingEntity.lerpTo / lerpHeadTo for remote FPV players
 * so the lerp does not override their rotation.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityLerpMixin {

    @Inject(method = "lerpTo(DDDFFIZ)V", at = @At("HEAD"), cancellable = true)
    private void meltanor$skipLerpForFpvPlayer(
            double x, double y, double z, float yRot, float xRot,
            int lerpSteps, boolean teleport, CallbackInfo ci) {
        // The mixin applies to every LivingEntity, so everything except RemotePlayer instances
        // returns at once, untouched.
        if (!((Object) this instanceof net.minecraft.client.player.RemotePlayer remotePlayer)) return;
        UUID playerUuid = remotePlayer.m_20148_();
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(playerUuid)) return; // skip local player
        // Only disabled players lose position and body interpolation. Tracked players keep smooth
        // movement toward server positions.
        if (MobTracker.isDisabled(playerUuid)) {
            ci.cancel();
        }
    }

    @Inject(method = "lerpHeadTo(FI)V", at = @At("HEAD"), cancellable = true)
    private void meltanor$skipHeadLerpForFpvPlayer(float yHeadRot, int lerpSteps, CallbackInfo ci) {
        if (!((Object) this instanceof net.minecraft.client.player.RemotePlayer remotePlayer)) return;
        UUID playerUuid = remotePlayer.m_20148_();
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(playerUuid)) return; // skip local player
        // Tracked players are included here, unlike in lerpTo, so server head updates do not fight
        // the rotation reapplied after each tick.
        if (MobTracker.isDisabled(playerUuid) || MobTracker.isTracked(playerUuid)) {
            ci.cancel();
        }
    }
}

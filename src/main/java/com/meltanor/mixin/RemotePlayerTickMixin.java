/*
 * After every RemotePlayer tick, overwrites the body, head and view rotation of tracked remote
 * players with the yaw and pitch stored by MobTracker. Running at RETURN means the stored values
 * win over anything the tick applied. It pairs with LivingEntityLerpMixin, which cancels head
 * interpolation for these players.
 */
package com.meltanor.mixin;

import com.meltanor.drone.MobTracker;

import java.util.UUID;

import net.minecraft.client.player.RemotePlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reapplies the tracked rotation to remote FPV players after RemotePlayer.tick().
 */
@Mixin(RemotePlayer.class)
public abstract class RemotePlayerTickMixin {

    @Inject(method = "tick", at = @At("RETURN"))
    private void meltanor$forceExitRotationAfterTick(CallbackInfo ci) {
        RemotePlayer player = (RemotePlayer) (Object) this;
        UUID playerUuid = player.m_20148_();
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(playerUuid)) return; // skip local player
        // Untracked players, or tracked ones without a stored position array, keep whatever
        // rotation the tick produced.
        if (!MobTracker.isTracked(playerUuid)) return;
        float[] pos = MobTracker.getPosition(playerUuid);
        if (pos == null) return;

        // Index 0 of the stored array holds yaw and index 1 holds pitch, as read here.
        float yaw = pos[0];
        float pitch = pos[1];
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        // Each setter is followed by direct writes of the same value to further fields. Every
        // field touched here ends the tick holding the tracked yaw or pitch.
        player.f_19859_ = yaw;
        player.f_19860_ = pitch;
        player.m_5616_(yaw);
        player.f_20886_ = yaw;
        player.m_5618_(yaw);
        player.f_20884_ = yaw;
    }
}

/*
 * For the span of ChunkMap.TrackedEntity.updatePlayers, moves a bound player's server entity to
 * its ghost's position and rotation, then puts the saved values back. The HEAD injection records
 * x, y, z and both rotations in per-tracker fields and sets meltanor$didSwap. The RETURN injection
 * restores those values only when that flag is set, so the two injections act as a pair on the
 * same tracker. No swap happens unless MeltaNorMod.isBound holds and PlayerGhostManager returns a
 * ghost whose m_6084_ is true.
 */
package com.meltanor.mixin;

import com.meltanor.drone.PlayerGhostManager;
import com.meltanor.drone.PlayerMirrorEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side position swap for regular player tracking.
 * While a player is bound to a drone, the tracked player entity temporarily
 * takes its ghost's position and rotation during updatePlayers, and the real
 * values are restored afterwards.
 */
@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public class TrackedEntityOwnerSwap {

    @Shadow(aliases = "f_140472_") @Final Entity f_140472_;

    @Unique private double meltanor$savedX, meltanor$savedY, meltanor$savedZ;
    @Unique private float meltanor$savedYRot, meltanor$savedXRot;
    /**
     * Guards the restore step, so a pass that returned early at HEAD never writes stale
     * coordinates from an earlier swap back onto the player.
     */
    @Unique private boolean meltanor$didSwap;

    @Inject(method = "updatePlayers", at = @At("HEAD"))
    private void meltanor$beforeUpdatePlayers(List<ServerPlayer> players, CallbackInfo ci) {
        // Cleared first so that every early return below leaves the restore step disabled.
        this.meltanor$didSwap = false;
        if (!(this.f_140472_ instanceof ServerPlayer sp)) return;

        UUID uuid = sp.m_20148_();
        if (!com.meltanor.drone.MeltaNorMod.isBound(uuid)) return;

        PlayerMirrorEntity ghost = PlayerGhostManager.getGhost(uuid);
        if (ghost == null || !ghost.m_6084_()) return;

        // Save real position
        meltanor$savedX = sp.m_20185_();
        meltanor$savedY = sp.m_20186_();
        meltanor$savedZ = sp.m_20189_();
        meltanor$savedYRot = sp.m_146908_();
        meltanor$savedXRot = sp.m_146909_();
        meltanor$didSwap = true;

        // Swap in ghost position
        Vec3 dronePos = ghost.m_20182_();
        sp.m_20343_(dronePos.f_82479_, dronePos.f_82480_, dronePos.f_82481_);
        sp.m_146922_(ghost.m_146908_());
        sp.m_146926_(ghost.m_146909_());
    }

    @Inject(method = "updatePlayers", at = @At("RETURN"))
    private void meltanor$afterUpdatePlayers(List<ServerPlayer> players, CallbackInfo ci) {
        if (!this.meltanor$didSwap) return;
        // Reset here too, so a later pass cannot reapply these saved values.
        this.meltanor$didSwap = false;

        if (!(this.f_140472_ instanceof ServerPlayer sp)) return;

        // Restore real position
        sp.m_20343_(meltanor$savedX, meltanor$savedY, meltanor$savedZ);
        sp.m_146922_(meltanor$savedYRot);
        sp.m_146926_(meltanor$savedXRot);
    }
}

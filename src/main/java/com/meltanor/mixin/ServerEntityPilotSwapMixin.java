/*
 * While a player is bound to FPV, each sendChanges call on that player's ServerEntity sees the
 * ghost pilot's position and orientation in place of the player's own, and the player's values are
 * put back right after. The HEAD hook saves the player's fields into the @Unique slots and
 * overwrites them. The RETURN hook restores them only when didSwap records that a swap happened.
 * After unbinding, the player's orientation is forced to the last pilot yaw and pitch for up to
 * ten more calls.
 */
package com.meltanor.mixin;

import com.meltanor.drone.PlayerMirrorEntity;
import com.meltanor.drone.PlayerGhostManager;

import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin on Vanilla ServerEntity。
 * <p>
 * 在 sendChanges() 期间，把已绑定 FPV 的玩家临时换成其 pilot 实体的位置与朝向，
 * 让发出的同步包反映 pilot 实体；sendChanges 返回后再还原玩家原值。
 */
@Mixin(ServerEntity.class)
public class ServerEntityPilotSwapMixin {

    /**
     * This is the entity this ServerEntity tracks; only ServerPlayer instances are handled.
     */
    @Shadow(aliases = "f_8510_") @Final private Entity f_8510_;

    /**
     * The saved values are valid only between HEAD and RETURN of a single sendChanges call, and
     * only while didSwap is true.
     */
    @Unique private double meltanor$savedX, meltanor$savedY, meltanor$savedZ;
    @Unique private double meltanor$savedOldX, meltanor$savedOldY, meltanor$savedOldZ;
    @Unique private float meltanor$savedYRot, meltanor$savedXRot;
    @Unique private float meltanor$savedYRotO, meltanor$savedXRotO;
    @Unique private float meltanor$savedYHeadRot, meltanor$savedYBodyRot;
    @Unique private boolean meltanor$didSwap;

    /** 解绑后的若干 tick 内，继续把玩家朝向强制设为最后的飞手朝向。 */
    @Unique private int meltanor$headRotFixTicks = 0;
    /**
     * These are overwritten on every swap, so they hold the pilot orientation from the most recent
     * bound call that found a ghost.
     */
    @Unique private float meltanor$lastPilotYaw = 0f;
    @Unique private float meltanor$lastPilotPitch = 0f;

    @Unique private static final Logger meltanor$LOGGER = LoggerFactory.getLogger("FPV-ServerEntity");

    /** sendChanges 开始前：已绑定时换成 pilot 实体的位置/朝向，未绑定时处理解绑后的朝向修正。 */
    @Inject(method = "sendChanges", at = @At("HEAD"))
    private void meltanor$beforeSendChanges(CallbackInfo ci) {
        // The flag is reset first, so any early return below leaves the RETURN hook with nothing
        // to restore.
        meltanor$didSwap = false;

        if (!(this.f_8510_ instanceof ServerPlayer sp)) return;

        // 未绑定 FPV：解绑后 headRotFixTicks 个 tick 内继续覆盖为最后的飞手朝向。
        if (!com.meltanor.drone.MeltaNorMod.isBound(sp.m_20148_())) {
            // Each unbound call uses up one count: starting at 10, the first ten calls after
            // unbinding override the orientation and the eleventh leaves it alone. These writes
            // are not reverted at RETURN.
            if (meltanor$headRotFixTicks > 0) {
                meltanor$headRotFixTicks--;
                sp.m_146922_(meltanor$lastPilotYaw);
                sp.m_146926_(meltanor$lastPilotPitch);
                sp.f_19859_ = meltanor$lastPilotYaw;
                sp.f_19860_ = meltanor$lastPilotPitch;
                sp.m_5616_(meltanor$lastPilotYaw);
                sp.f_20883_ = meltanor$lastPilotYaw;
            }
            return;
        }
        // The counter is rearmed to 10 on every bound call, even when no ghost is found below, so
        // the countdown starts from the last bound call.
        meltanor$headRotFixTicks = 10;

        PlayerMirrorEntity ghost = PlayerGhostManager.getGhost(sp.m_20148_());
        // Without a living ghost, no swap happens and the player's real values are sent.
        if (ghost == null || !ghost.m_6084_()) return;

        meltanor$saveAndSwapToPilotBody(sp, ghost);
    }

    /**
     * 把 ServerPlayer 状态换成 pilot 实体的位置/朝向，让 ServerEntity.sendChanges
     * 把它发给追踪该玩家的 client。
     */
    @Unique
    private void meltanor$saveAndSwapToPilotBody(ServerPlayer sp, PlayerMirrorEntity pilotEntity) {
        // 0. save
        meltanor$savedX = sp.m_20185_(); meltanor$savedY = sp.m_20186_(); meltanor$savedZ = sp.m_20189_();
        meltanor$savedOldX = sp.f_19790_; meltanor$savedOldY = sp.f_19791_; meltanor$savedOldZ = sp.f_19792_;
        meltanor$savedYRot = sp.m_146908_(); meltanor$savedXRot = sp.m_146909_();
        meltanor$savedYRotO = sp.f_19859_;  meltanor$savedXRotO = sp.f_19860_;
        meltanor$savedYHeadRot = sp.m_6080_(); meltanor$savedYBodyRot = sp.f_20883_;
        meltanor$didSwap = true;

        // 1. 位置 + oldXYZ 都换成 pilot 的实时位置
        Vec3 fp = pilotEntity.m_20182_();
        // The old position is set to the same point as the current one, so no gap remains between
        // them.
        sp.m_20343_(fp.f_82479_, fp.f_82480_, fp.f_82481_);
        sp.f_19790_ = fp.f_82479_; sp.f_19791_ = fp.f_82480_; sp.f_19792_ = fp.f_82481_;

        // 2. 朝向：yRot/xRot、上一 tick 的值、头部与身体朝向都换成 pilot 的
        float pilotYaw = pilotEntity.m_146908_();
        float pilotPitch = pilotEntity.m_146909_();
        sp.m_146922_(pilotYaw);
        sp.m_146926_(pilotPitch);
        sp.f_19859_ = pilotYaw;
        sp.f_19860_ = pilotPitch;
        // Head rotation and body rotation both take the pilot yaw, matching the values the unbind
        // countdown writes later.
        sp.m_5616_(pilotYaw);
        sp.f_20883_ = pilotYaw;

        // 3. 记 last yaw+pitch，供解绑后的朝向修正使用
        meltanor$lastPilotYaw = pilotYaw;
        meltanor$lastPilotPitch = pilotPitch;

    }

    /** sendChanges 返回后把 player 还原至原值。 */
    @Inject(method = "sendChanges", at = @At("RETURN"))
    private void meltanor$afterSendChanges(CallbackInfo ci) {
        // The flag is cleared before restoring, so a later call cannot restore the same saved
        // values twice.
        if (!meltanor$didSwap) return;
        meltanor$didSwap = false;
        if (!(this.f_8510_ instanceof ServerPlayer sp)) return;
        // The restore writes back each field that the swap changed, in the same groups as the
        // save.
        sp.m_20343_(meltanor$savedX, meltanor$savedY, meltanor$savedZ);
        sp.f_19790_ = meltanor$savedOldX; sp.f_19791_ = meltanor$savedOldY; sp.f_19792_ = meltanor$savedOldZ;
        sp.m_146922_(meltanor$savedYRot); sp.m_146926_(meltanor$savedXRot);
        sp.f_19859_ = meltanor$savedYRotO;  sp.f_19860_ = meltanor$savedXRotO;
        sp.m_5616_(meltanor$savedYHeadRot); sp.f_20883_ = meltanor$savedYBodyRot;
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** A tamed animal walks to its owner when farther than startDistance, until within stopDistance; teleports past 12 blocks. */
public class FollowOwnerGoal extends Goal {
    private final TamableAnimal f_25283_;
    @Nullable
    private LivingEntity f_25284_;
    private final double speedModifier;
    private final float startDistance;
    private final float stopDistance;

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance, boolean canFly) {
        this.f_25283_ = tamable;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity owner = f_25283_.m_269323_();
        if (owner == null || owner.m_5833_() || f_25283_.m_20280_(owner) < startDistance * startDistance) {
            return false;
        }
        this.f_25284_ = owner;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return f_25284_ != null && !f_25283_.m_21573_().m_26571_() && f_25283_.m_20280_(f_25284_) > stopDistance * stopDistance;
    }

    @Override
    public void m_8041_() {
        this.f_25284_ = null;
        f_25283_.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (f_25284_ == null) {
            return;
        }
        if (f_25283_.m_20280_(f_25284_) >= 144.0) {
            f_25283_.m_7678_(f_25284_.m_20185_(), f_25284_.m_20186_(), f_25284_.m_20189_(), f_25283_.m_146908_(), f_25283_.m_146909_());
            f_25283_.m_21573_().m_26573_();
        } else {
            f_25283_.m_21573_().m_26519_(f_25284_.m_20185_(), f_25284_.m_20186_(), f_25284_.m_20189_(), speedModifier);
        }
    }
}

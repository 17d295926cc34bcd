// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/** Which living entities another may pick as a target: alive, not a spectator, in range, passing the selector. */
public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions m_148353_() {
        return new TargetingConditions(false);
    }

    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions m_26888_(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean m_26885_(@Nullable LivingEntity tester, LivingEntity target) {
        if (tester == target || target.m_5833_() || !target.m_6084_()) {
            return false;
        }
        if (isCombat && target.m_20147_()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        return tester == null || range < 0.0 || tester.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_()) <= range * range;
    }
}

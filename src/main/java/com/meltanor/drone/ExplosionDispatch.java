package com.meltanor.drone;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Explosions of drones, bombs and warheads: a blast of the given radius, extra damage to living things inside it
 * (falling off with distance, blamed on the owner when there is one), and optionally a fragment field.
 */
public final class ExplosionDispatch {
    private ExplosionDispatch() {}

    /** A blast that only shows and sounds, hurting nothing. */
    public static void v5suI(ServerLevel level, Vec3 position, int radius) {
        v5suI(level, position, (float) radius, 0, null, true);
    }

    public static void v5suI(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles) {
        v5suI(level, position, radius, damage, source, particles, null);
    }

    public static void v5suI(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles, UUID ownerId) {
        v5suI(level, position, radius, damage, source, particles, ownerId, null);
    }

    public static void v5suI(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles, UUID ownerId,
            AnimationProperties fragments) {
        v5suI(level, position, radius, damage, source, particles, ownerId, fragments, null, false);
    }

    public static void v5suI(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles, UUID ownerId,
            AnimationProperties fragments, String label, boolean breaksBlocks) {
        Entity owner = ownerId != null ? level.m_8791_(ownerId) : null;
        DamageSource damageSource = level.m_269111_().m_269036_(source, owner != null ? owner : source);
        level.m_255278_(source, damageSource, null, position.f_82479_, position.f_82480_, position.f_82481_, radius, false,
                breaksBlocks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE, particles);
        float reach = Math.max(radius, fragments != null ? fragments.range() : 0.0f);
        if (reach <= 0.0f) return;
        AABB area = new AABB(position.f_82479_ - reach, position.f_82480_ - reach, position.f_82481_ - reach,
                position.f_82479_ + reach, position.f_82480_ + reach, position.f_82481_ + reach);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, area)) {
            if (target == source) continue;
            double distance = target.m_20182_().m_82554_(position);
            float hurt = 0.0f;
            if (damage > 0 && distance < radius) hurt += damage * (float) (1.0 - distance / radius);
            if (fragments != null) hurt += fragments.damageAt(distance);
            if (hurt <= 0.0f) continue;
            target.m_6469_(damageSource, hurt);
            if (fragments != null && distance > 0.001) {
                Vec3 push = target.m_20182_().m_82546_(position).m_82541_().m_82490_(fragments.knockback() * (1.0 - distance / reach));
                target.m_5997_(push.f_82479_, push.f_82480_, push.f_82481_);
                if (fragments.fireChance() > 0.0f && level.f_46441_.m_188501_() < fragments.fireChance()) target.m_20254_(3);
            }
        }
    }
}

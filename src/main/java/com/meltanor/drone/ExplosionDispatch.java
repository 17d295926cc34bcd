package com.meltanor.drone;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Explosions of drones, bombs and warheads: a blast of the given radius, extra damage to living things inside it
 * (falling off with distance, blamed on the owner when there is one), and optionally a fragment field: fragmentCount
 * straight lines spread evenly over all directions, each stopped by the first solid block (glass broken and passed
 * when the fragments break glass) and hurting the first living thing it meets.
 */
public final class ExplosionDispatch {
    private ExplosionDispatch() {}

    /** A blast that only shows and sounds, hurting nothing. */
    public static void explodeHarmless(ServerLevel level, Vec3 position, int radius) {
        // zero strength: the level explosion still shows and sounds but reaches no entity
        explode(level, position, 0.0f, 0, null, true);
    }

    public static void explode(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles) {
        explode(level, position, radius, damage, source, particles, null);
    }

    public static void explode(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles, UUID ownerId) {
        explode(level, position, radius, damage, source, particles, ownerId, null);
    }

    public static void explode(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles, UUID ownerId,
            AnimationProperties fragments) {
        explode(level, position, radius, damage, source, particles, ownerId, fragments, null, false);
    }

    public static void explode(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles, UUID ownerId,
            AnimationProperties fragments, String label, boolean breaksBlocks) {
        Entity owner = ownerId != null ? level.m_8791_(ownerId) : null;
        DamageSource damageSource = level.m_269111_().m_269036_(source, owner != null ? owner : source);
        level.m_255278_(source, damageSource, null, position.f_82479_, position.f_82480_, position.f_82481_, radius, false,
                breaksBlocks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE, particles);
        float reach = Math.max(radius, fragments != null ? fragments.range() : 0.0f);
        if (reach <= 0.0f) return;
        AABB area = new AABB(position.f_82479_ - reach, position.f_82480_ - reach, position.f_82481_ - reach,
                position.f_82479_ + reach, position.f_82480_ + reach, position.f_82481_ + reach);
        List<LivingEntity> targets = level.m_45976_(LivingEntity.class, area);
        targets.remove(source);
        Map<LivingEntity, Float> hurt = new LinkedHashMap<>();
        for (LivingEntity target : targets) {
            double distance = target.m_20182_().m_82554_(position);
            if (damage > 0 && distance < radius) hurt.merge(target, damage * (float) (1.0 - distance / radius), Float::sum);
        }
        for (int i = 0; fragments != null && i < (int) fragments.fragmentCount(); i++) {
            // fragment i of a golden spiral over the sphere: the same lines every blast
            double y = 1.0 - (2 * i + 1) / fragments.fragmentCount(), flat = Math.sqrt(1.0 - y * y), turn = i * 2.399963229728653;
            Vec3 end = position.m_82549_(new Vec3(flat * Math.cos(turn), y, flat * Math.sin(turn)).m_82490_(fragments.range()));
            BlockHitResult wall;
            do wall = level.m_45547_(new ClipContext(position, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
            while (fragments.breaksGlass() && wall.m_6662_() == HitResult.Type.BLOCK
                    && level.m_8055_(wall.m_82425_()).m_60734_() instanceof AbstractGlassBlock && level.m_46961_(wall.m_82425_(), false));
            LivingEntity hit = null;
            double along = position.m_82554_(wall.m_82450_());
            for (LivingEntity target : targets) {
                double at = target.m_20191_().m_82371_(position, wall.m_82450_()).map(point -> point.m_82554_(position)).orElse(along);
                if (at < along) {
                    hit = target;
                    along = at;
                }
            }
            if (hit != null) hurt.merge(hit, fragments.damageAt(along), Float::sum);
        }
        hurt.forEach((target, amount) -> {
            double distance = target.m_20182_().m_82554_(position);
            target.m_6469_(damageSource, amount);
            if (fragments != null && distance > 0.001) {
                Vec3 push = target.m_20182_().m_82546_(position).m_82541_().m_82490_(fragments.knockback() * (1.0 - distance / reach));
                target.m_5997_(push.f_82479_, push.f_82480_, push.f_82481_);
                if (fragments.fireChance() > 0.0f && level.f_46441_.m_188501_() < fragments.fireChance()) target.m_20254_(3);
            }
        });
    }
}

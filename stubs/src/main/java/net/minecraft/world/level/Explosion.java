// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An explosion at a point: entities within twice the radius take damage falling off with distance and are
 * pushed away; with DESTROY, blocks within the radius whose resistance the remaining power exceeds become air.
 */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator calculator;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final Map<Entity, Float> damaged = new HashMap<>();
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
            double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource != null ? damageSource : level.m_269111_().m_269036_(source, source);
        this.calculator = calculator != null ? calculator : new ExplosionDamageCalculator();
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    /** Collects the blocks to break and damages and pushes the entities in range. */
    public void m_46061_() {
        int r = (int) Math.ceil(radius);
        BlockPos origin = BlockPos.m_274446_(center);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    double dist = Vec3.m_82512_(pos).m_82554_(center);
                    if (dist > radius) continue;
                    BlockState state = level.m_8055_(pos);
                    float power = (float) (radius - dist) * 1.3F;
                    if (!state.m_60795_() && state.m_60734_().m_7325_() < power * 5.0F
                            && calculator.m_6714_(this, level, pos, state, power)) {
                        toBlow.add(pos);
                    }
                }
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(center.f_82479_ - reach, center.f_82480_ - reach, center.f_82481_ - reach,
                center.f_82479_ + reach, center.f_82480_ + reach, center.f_82481_ + reach);
        for (Entity entity : level.m_6249_(source, box, e -> true)) {
            double dist = Math.sqrt(entity.m_20238_(center)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            entity.m_6469_(damageSource, damage);
            damaged.put(entity, damage);
            Vec3 away = entity.m_20182_().m_82546_(center).m_82541_();
            entity.m_20256_(entity.m_20184_().m_82549_(away.m_82490_(impact)));
        }
    }

    /** Breaks the collected blocks when this explosion destroys blocks. */
    public void m_46075_(boolean spawnParticles) {
        if (blockInteraction == BlockInteraction.KEEP) return;
        for (BlockPos pos : toBlow) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    public Vec3 center() {
        return center;
    }

    public float radius() {
        return radius;
    }

    public boolean fire() {
        return fire;
    }

    /** The damage each entity in range was dealt. */
    public Map<Entity, Float> damagedEntities() {
        return damaged;
    }

    public enum BlockInteraction {
        KEEP, DESTROY, DESTROY_WITH_DECAY
    }
}

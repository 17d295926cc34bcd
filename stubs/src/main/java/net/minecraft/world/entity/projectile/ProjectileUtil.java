// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Finds the nearest entity a ray from {@code from} to {@code to} hits among the entities in {@code box}. */
public class ProjectileUtil {
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity entity : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            AABB bounds = entity.m_20191_().m_82400_(entity.m_6143_());
            Optional<Vec3> clip = bounds.m_82371_(from, to);
            if (bounds.m_82390_(from)) {
                if (best >= 0.0) {
                    hitEntity = entity;
                    hitPos = clip.orElse(from);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double dist = from.m_82557_(clip.get());
                if (dist < best || best == 0.0) {
                    hitEntity = entity;
                    hitPos = clip.get();
                    best = dist;
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }
}

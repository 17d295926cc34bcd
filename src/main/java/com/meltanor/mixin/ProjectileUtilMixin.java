/*
 * Post-processes both ProjectileUtil.getEntityHitResult overloads at their tail. meltanor$refine
 * keeps vanilla's hit unless it is Collidable. It then gathers entities in an inflated box and
 * ray-tests each active Collidable with its own clip. Every hit point is recorded in
 * PendingPositions, and the nearest hit within range is returned. Each injector replaces the
 * result only when refine hands back a different object.
 */
package com.meltanor.mixin;

import com.meltanor.drone.InvokeDispatch;
import com.meltanor.drone.Collidable;
import com.meltanor.drone.PendingPositions;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ProjectileUtil.class)
public class ProjectileUtilMixin {

    private static final double MELTANOR_GATHER_INFLATE = 4.0;

    @Inject(
        method = "getEntityHitResult(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;D)Lnet/minecraft/world/phys/EntityHitResult;",
        at = @At("TAIL"),
        cancellable = true
    )
    private static void meltanor$obbHit(Entity shooter, Vec3 origin, Vec3 tip,
                                         AABB searchBounds, Predicate<Entity> filter,
                                         double maxRange,
                                         CallbackInfoReturnable<EntityHitResult> cir) {
        // refine compares maxRange directly with squared distances, so the value vanilla passes in
        // is treated as already squared.
        EntityHitResult result = meltanor$refine(shooter.m_9236_(), shooter, origin, tip,
            searchBounds, filter, maxRange, cir.getReturnValue());
        // The comparison is by reference; returning vanilla's own object leaves the result
        // untouched.
        if (result != cir.getReturnValue()) {
            cir.setReturnValue(result);
        }
    }

    @Inject(
        method = "getEntityHitResult(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Lnet/minecraft/world/phys/EntityHitResult;",
        at = @At("TAIL"),
        cancellable = true
    )
    private static void meltanor$obbHitProjectile(Level level, Entity projectile, Vec3 origin, Vec3 tip,
                                                    AABB searchBounds, Predicate<Entity> filter,
                                                    CallbackInfoReturnable<EntityHitResult> cir) {
        // This overload has no range argument, so 0 is passed, and refine then substitutes its
        // decoded default.
        EntityHitResult result = meltanor$refine(level, projectile, origin, tip,
            searchBounds, filter, 0D, cir.getReturnValue());
        if (result != cir.getReturnValue()) {
            cir.setReturnValue(result);
        }
    }

    private static EntityHitResult meltanor$refine(Level level, Entity source, Vec3 origin, Vec3 tip,
                                                    AABB searchBounds, Predicate<Entity> filter,
                                                    double maxRange, EntityHitResult vanillaHit) {
        EntityHitResult best = null;
        double bestDistSq = InvokeDispatch.decodeDouble(-4331870628765673009L, 3950575124523845978L);

        // Vanilla hits on collidable entities are replaced by their own intersection test
        if (vanillaHit != null && !(vanillaHit.m_82443_() instanceof Collidable)) {
            best = vanillaHit;
            bestDistSq = origin.m_82557_(vanillaHit.m_82450_());
        }

        // A maxRange of zero or below falls back to the decoded default limit.
        double maxRangeSq = maxRange > 0 ? maxRange : InvokeDispatch.decodeDouble(5541494077059447869L, 953596302234982409L);

        AABB gatherBox = searchBounds.m_82400_(InvokeDispatch.decodeDouble(-282720363374280915L, 8047494420988776635L));
        // The source entity is excluded, and the caller's filter still applies to every candidate.
        for (Entity candidate : level.m_6249_(source, gatherBox, filter)) {
            if (!(candidate instanceof Collidable collidable)) continue;
            if (!collidable.isCollidable()) continue;

            // A null from clip means the segment from origin to tip misses this entity.
            Vec3 hitPoint = collidable.clip(origin, tip, 1.0f);
            if (hitPoint == null) continue;

            // The hit point is recorded before the range check, so hits beyond range are stored
            // too, keyed by entity id.
            PendingPositions.put(candidate.m_19879_(), hitPoint);

            double distSq = origin.m_82557_(hitPoint);
            // For example, with maxRangeSq 100 a hit 12 blocks away has distSq 144 and is skipped,
            // even if it is the nearest.
            if (distSq > maxRangeSq) continue;
            // The comparison is strict, so on a tie the earlier hit wins, including vanilla's
            // baseline.
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = new EntityHitResult(candidate, hitPoint);
            }
        }

        // This can be null, even when vanilla found a hit: if that hit was Collidable and no clip
        // succeeds, the caller's result becomes null.
        return best;
    }
}

/*
 * Collidable types report their hitboxes for a given partial tick. The default methods treat a
 * type as collidable only when it has at least one hitbox at partial tick 1.0. The clip default
 * tests a segment against every box and keeps the nearest hit.
 */
package com.meltanor.drone;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;

public interface Collidable {
	List<CollisionBox> getHitboxes(float partialTick);

	default boolean hasHitboxes() {
		return !getHitboxes(1.0f).isEmpty();
	}

	default boolean isCollidable() {
		return hasHitboxes();
	}

	default boolean canCollide() {
		return false;
	}

	default boolean canTakeDamage(DamageSource source, float amount) {
		return false;
	}

	default Vec3 clip(Vec3 start, Vec3 end, float partialTick) {
		Vec3 hit = null;
		// The search starts from a decoded bound, so a hit counts only if its m_82557_ distance
		// from start is below that bound; if no box qualifies, clip returns null.
		double best = InvokeDispatch.decodeDouble(5472066823834577946L, 101805868553441382L);
		for (CollisionBox box : getHitboxes(partialTick)) {
			Vec3 local = box.intersect(start, end);
			if (local == null) {
				continue;
			}
			double d = start.m_82557_(local);
			// The test is strict, so among boxes hit at exactly the same distance the first one
			// listed is kept.
			if (!(d < best)) {
				continue;
			}
			best = d;
			hit = local;
		}
		return hit;
	}

}

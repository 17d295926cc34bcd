package com.meltanor.drone;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** What a warhead does when it goes off; registered by name in WeaponRegistry (e.g. "shrapnel"). */
public interface Detonator {
    void detonate(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles,
            UUID ownerId, boolean breaksBlocks, String label, boolean fire);
}

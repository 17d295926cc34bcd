package com.meltanor.drone;

public class GuidedProjectile extends net.minecraft.world.entity.Entity {
}

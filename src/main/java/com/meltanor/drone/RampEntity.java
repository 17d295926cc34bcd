package com.meltanor.drone;

public class RampEntity extends net.minecraft.world.entity.Entity {
}

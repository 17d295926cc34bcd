package com.meltanor.drone;

public class LoiteringMunitionEntity extends net.minecraft.world.entity.Entity {
}

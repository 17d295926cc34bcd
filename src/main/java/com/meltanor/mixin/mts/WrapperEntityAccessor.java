package com.meltanor.mixin.mts;

import mcinterface1201.WrapperEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 暴露 MTS WrapperEntity 内部的 Minecraft {@code Entity} 字段。
 */
@Mixin(WrapperEntity.class)
public interface WrapperEntityAccessor {
    @Accessor(value = "entity", remap = false)
    net.minecraft.world.entity.Entity meltanor$getEntity();
}

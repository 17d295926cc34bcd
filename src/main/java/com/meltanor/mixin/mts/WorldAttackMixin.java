package com.meltanor.mixin.mts;

import com.meltanor.drone.Collidable;

import java.util.ArrayList;
import java.util.List;

import mcinterface1201.WrapperWorld;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * 扩大 attackEntities 的目标范围。
 *
 * <p>除 getEntitiesOfClass 的结果外，再把范围内非 LivingEntity、且带碰撞箱的 Collidable 一并纳入。
 */
@Mixin(WrapperWorld.class)
public class WorldAttackMixin {

    @Redirect(
            method = {"attackEntities"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;")
    )
    private List<Entity> meltanor$widenAttackTargets(Level level, Class<? extends Entity> clazz, AABB aabb) {
        List<Entity> out = new ArrayList<>(level.m_45976_(clazz, aabb));
        // 补扫一次范围内非 LivingEntity 且带碰撞箱的 Collidable
        List<Entity> boxes = level.m_6249_((Entity) null, aabb,
                e -> !(e instanceof LivingEntity) && e instanceof Collidable c && c.hasHitboxes());
        for (Entity e : boxes) {
            out.add(e);
        }
        return out;
    }
}

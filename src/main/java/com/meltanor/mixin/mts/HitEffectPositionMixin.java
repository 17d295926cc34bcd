package com.meltanor.mixin.mts;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.blocks.components.ABlockBase;
import minecrafttransportsimulator.entities.instances.EntityBullet;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.packets.instances.PacketEntityBulletHitGeneric;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 命中特效位置修正。
 *
 * <p>命中实体时，把包里的位置改写为对应子弹当前的 position；
 * 按编号找不到子弹时改用枪的 currentBullet。
 */
@Mixin(PacketEntityBulletHitGeneric.class)
public class HitEffectPositionMixin {

    @Shadow(remap = false)
    private Point3D position;

    @Inject(
            method = "<init>(Lminecrafttransportsimulator/entities/instances/PartGun;ILminecrafttransportsimulator/baseclasses/Point3D;Lminecrafttransportsimulator/blocks/components/ABlockBase$Axis;Lminecrafttransportsimulator/entities/instances/EntityBullet$HitType;)V",
            at = @At("RETURN"),
            remap = false
    )
    private void meltanor$refineHitEffectPosition(PartGun wrapper, int holeNumber, Point3D firstHit,
                                                  ABlockBase.Axis boxHit, EntityBullet.HitType hitType, CallbackInfo ci) {
        if (hitType == EntityBullet.HitType.ENTITY && wrapper != null && wrapper.world != null) {
            EntityBullet tail = wrapper.world.getBullet(wrapper.uniqueUUID, holeNumber);
            if (tail == null) {
                tail = wrapper.currentBullet;
            }
            if (tail != null && tail.position != null && this.position != null) {
                this.position.set(tail.position);
            }
        }
    }
}

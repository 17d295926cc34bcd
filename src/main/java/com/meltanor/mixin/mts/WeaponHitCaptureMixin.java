package com.meltanor.mixin.mts;

import com.meltanor.drone.Collidable;
import com.meltanor.drone.CollisionBox;
import com.meltanor.drone.FlightControlLinks;
import com.meltanor.drone.InvokeDispatch;

import java.util.List;

import mcinterface1201.WrapperEntity;

import minecrafttransportsimulator.baseclasses.Damage;
import minecrafttransportsimulator.entities.instances.EntityBullet;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.jsondefs.JSONBullet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 武器命中捕获。
 *
 * <p>命中点首选 FlightControlLinks.getHitPoint(entityId)；没有时依次回退：
 * 子弹本帧线段与目标的交点、责任实体视线与目标的交点、伤害碰撞箱中心。
 * 最后把命中记录交给 FlightControlLinks.recordHit。
 */
@Mixin(WrapperEntity.class)
public class WeaponHitCaptureMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("MeltaNor/IvWeaponCapture");
    @Shadow
    protected net.minecraft.world.entity.Entity entity;

    @Inject(method = "attack", at = @At("HEAD"), remap = false)
    private void meltanor$captureIvWeaponHit(Damage damage, CallbackInfo ci) {
        if (this.entity instanceof Collidable) {}
        if (damage.damgeSource instanceof PartGun && ((PartGun) damage.damgeSource).lastLoadedBullet != null) {
            JSONBullet.Bullet bulletDef = ((JSONBullet) ((PartGun) damage.damgeSource).lastLoadedBullet.definition).bullet;
            net.minecraft.world.phys.Vec3 hitPoint = null;
            String traceStep = "zzZtzw==";
            InvokeDispatch.decodeString(traceStep, 8179617802445417977L);
            hitPoint = FlightControlLinks.getHitPoint(entity.m_19879_());
            if (hitPoint != null) {
                traceStep = "xLEtU6CyVa2WRZ8vkMQ=";
                InvokeDispatch.decodeString(traceStep, -3171228301444922658L);
            }
            EntityBullet bullet = ((PartGun) damage.damgeSource).currentBullet;
            boolean hasHitboxes = entity instanceof Collidable && ((Collidable) entity).hasHitboxes();
            if (hitPoint == null && bullet != null) {
                net.minecraft.world.phys.Vec3 start = new net.minecraft.world.phys.Vec3(bullet.prevPosition.x, bullet.prevPosition.y, bullet.prevPosition.z);
                net.minecraft.world.phys.Vec3 end = new net.minecraft.world.phys.Vec3(bullet.position.x, bullet.position.y, bullet.position.z);
                if (hasHitboxes) {
                    hitPoint = ((Collidable) entity).clip(start, end, 1.0F);
                    if (hitPoint != null) {
                        traceStep = "on1l4CF9YQ==";
                        InvokeDispatch.decodeString(traceStep, 1233819677430608626L);
                    }
                } else {
                    hitPoint = entity.m_20191_().m_82371_(start, end).orElse(null);
                    if (hitPoint != null) {
                        traceStep = "VoKFMkbVKCU=";
                        InvokeDispatch.decodeString(traceStep, 1002385571878412804L);
                    }
                }
            }
            if (hitPoint == null && damage.entityResponsible != null) {
                try {
                    net.minecraft.world.entity.Entity responsibleEntity = null;
                    if (damage.entityResponsible instanceof mcinterface1201.WrapperEntity) {
                        responsibleEntity = ((WrapperEntityAccessor) damage.entityResponsible).meltanor$getEntity();
                    } else if (damage.entityResponsible instanceof net.minecraft.world.entity.Entity) {
                        responsibleEntity = (net.minecraft.world.entity.Entity) damage.entityResponsible;
                    }
                    if (responsibleEntity != null) {
                        net.minecraft.world.phys.Vec3 start = responsibleEntity.m_146892_();
                        net.minecraft.world.phys.Vec3 end = start.m_82549_(responsibleEntity.m_20154_().m_82490_(InvokeDispatch.decodeDouble(7949537547230314582L, -8285465499387403270L)));
                        if (hasHitboxes && entity instanceof Collidable) {
                            hitPoint = ((Collidable) entity).clip(start, end, 1.0F);
                            if (hitPoint != null) {
                                traceStep = "9GY/2vNmSu/QK6Xy4KZFKE4=";
                                InvokeDispatch.decodeString(traceStep, 8408550835580445774L);
                            } else {
                                // 逐个碰撞箱求交，取离起点最近的命中点
                                net.minecraft.world.phys.Vec3 best = null;
                                double bestDist = InvokeDispatch.decodeDouble(-2998520615581084724L, -509107112698754762L);
                                List<CollisionBox> parts = ((Collidable) entity).getHitboxes(1.0F);

                                for(CollisionBox part : parts) {
                                    net.minecraft.world.phys.Vec3 localHit = part.getLocalTransform(InvokeDispatch.decodeFloat(-138300693, -4853260126577461507L)).clip(start, end);
                                    if (localHit != null) {
                                        net.minecraft.world.phys.Vec3 worldHit = part.toWorldHit(localHit);
                                        double d = start.m_82557_(worldHit);
                                        if (d < bestDist) {
                                            bestDist = d;
                                            best = worldHit;
                                        }
                                    }
                                }

                                if (best != null) {
                                    hitPoint = best;
                                    traceStep = "yBqUGuNFoIZA6RHfz52QbTfXaaPkgy2fqA==";
                                    InvokeDispatch.decodeString(traceStep, -9074976302105166929L);
                                }
                            }
                        } else {
                            hitPoint = entity.m_20191_().m_82371_(start, end).orElse(null);
                            if (hitPoint != null) {
                                traceStep = "VKS+Y53nInpXbMVW1asByEGB";
                                InvokeDispatch.decodeString(traceStep, 8949901506702261812L);
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }

            if (hitPoint == null) {
                hitPoint = damage.box.globalCenter != null ? new net.minecraft.world.phys.Vec3(damage.box.globalCenter.x, damage.box.globalCenter.y, damage.box.globalCenter.z) : null;
                traceStep = "MudRGNA3XeuO";
                InvokeDispatch.decodeString(traceStep, 172576017160938818L);
            }
            if (this.entity instanceof Collidable) {}
            FlightControlLinks.recordHit(entity.m_19879_(), bulletDef.diameter, bulletDef.proximityFuze > 0.0F, damage.amount, hitPoint);
        }
    }
}

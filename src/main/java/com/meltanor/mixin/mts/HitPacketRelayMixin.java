package com.meltanor.mixin.mts;

import com.meltanor.drone.Collidable;
import com.meltanor.drone.NetworkHandler;
import com.meltanor.drone.WeaponCapturePacket;

import mcinterface1201.WrapperEntity;

import minecrafttransportsimulator.baseclasses.Damage;
import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.mcinterface.IWrapperEntity;
import minecrafttransportsimulator.packets.instances.PacketEntityBulletHitExternalEntity;

import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 命中点上报中继。
 *
 * <p>在 {@code PacketEntityBulletHitExternalEntity(IWrapperEntity, Damage)} 构造结束时，
 * 若被命中的是带碰撞箱的 Collidable，就把 {@code damage.box.globalCenter} 作为命中点
 * 经 {@link NetworkHandler#CHANNEL} 发往服务端。
 */
@Mixin(PacketEntityBulletHitExternalEntity.class)
public class HitPacketRelayMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("MeltaNor/IvWeaponCapture");

    @Inject(
            method = "<init>(Lminecrafttransportsimulator/mcinterface/IWrapperEntity;Lminecrafttransportsimulator/baseclasses/Damage;)V",
            at = @At("RETURN"),
            remap = false
    )
    private void meltanor$relayRealHitPoint(IWrapperEntity entity, Damage damage, CallbackInfo ci) {
        if (!(entity instanceof WrapperEntity)) {
            return;
        }
        Entity ent = ((WrapperEntityAccessor) (Object) entity).meltanor$getEntity();
        if (!(ent instanceof Collidable) || !((Collidable) ent).hasHitboxes()) {
            return; // 只上报带碰撞箱的 Collidable
        }
        Point3D gc = damage.box.globalCenter;
        if (gc == null) {
            return; // 无命中点可报
        }
        NetworkHandler.CHANNEL.sendToServer(new WeaponCapturePacket(ent.m_19879_(), gc.x, gc.y, gc.z));
    }
}

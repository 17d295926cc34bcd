package com.meltanor.drone;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * The "shrapnel" detonator (WeaponRegistry's default): a blast with the warhead's fragment field, then the
 * explosion sound (StatePacket) and the ammo's ambience (PositionPacket2) for the players in render range.
 * The label names the ammo whose fragments and sounds are used.
 */
public class ShrapnelProjectile implements Detonator {

    @Override
    public void detonate(ServerLevel level, Vec3 position, float radius, int damage, Entity source, boolean particles,
            UUID ownerId, boolean breaksBlocks, String label, boolean fire) {
        AnimationProperties fragments = WeaponRegistry.findAmmo(label).map(AmmoType::getFragments).orElse(null);
        ExplosionDispatch.explode(level, position, radius, damage, source, particles, ownerId, fragments, label, breaksBlocks);

        int range = DhRenderSettings.getRecommendedRadius();
        byte closeVariant = (byte) level.f_46441_.m_188503_(2);
        byte distantVariant = (byte) level.f_46441_.m_188503_(2);
        NetworkHandler.sendToNearbyWithRadius(level, position.f_82479_, position.f_82480_, position.f_82481_, range,
                new StatePacket(position, false, closeVariant, distantVariant, radius, label));
        NetworkHandler.sendToNearbyWithRadius(level, position.f_82479_, position.f_82480_, position.f_82481_, range,
                new PositionPacket2(position, label));
    }
}

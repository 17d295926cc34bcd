// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.packets.instances;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.blocks.components.ABlockBase;
import minecrafttransportsimulator.entities.instances.EntityBullet;
import minecrafttransportsimulator.entities.instances.PartGun;

public class PacketEntityBulletHitGeneric {
    private final PartGun gun;
    private final int bulletNumber;
    private final Point3D position;
    private final ABlockBase.Axis side;
    private final EntityBullet.HitType hitType;

    public PacketEntityBulletHitGeneric(PartGun gun, int bulletNumber, Point3D position, ABlockBase.Axis side,
            EntityBullet.HitType hitType) {
        this.gun = gun;
        this.bulletNumber = bulletNumber;
        this.position = position;
        this.side = side;
        this.hitType = hitType;
    }
}

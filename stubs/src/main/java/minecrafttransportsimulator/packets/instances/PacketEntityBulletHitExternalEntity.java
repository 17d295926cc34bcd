// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.packets.instances;

import minecrafttransportsimulator.baseclasses.Damage;
import minecrafttransportsimulator.mcinterface.IWrapperEntity;

public class PacketEntityBulletHitExternalEntity {
    private final IWrapperEntity entity;
    private final Damage damage;

    public PacketEntityBulletHitExternalEntity(IWrapperEntity entity, Damage damage) {
        this.entity = entity;
        this.damage = damage;
    }
}

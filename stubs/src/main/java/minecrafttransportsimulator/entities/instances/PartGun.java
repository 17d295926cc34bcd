// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.entities.instances;

import java.util.UUID;

import mcinterface1201.WrapperWorld;

import minecrafttransportsimulator.items.instances.ItemBullet;

public class PartGun {
    public final WrapperWorld world;
    public final UUID uniqueUUID;
    public ItemBullet lastLoadedBullet;
    public EntityBullet currentBullet;

    public PartGun(WrapperWorld world, UUID uniqueUUID) {
        this.world = world;
        this.uniqueUUID = uniqueUUID;
    }
}

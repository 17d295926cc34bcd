// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.baseclasses.Point3D;

public class EntityBullet {
    public final Point3D position;
    public final Point3D prevPosition;

    public EntityBullet(Point3D position) {
        this.position = position;
        this.prevPosition = new Point3D(position.x, position.y, position.z);
    }

    public enum HitType {
        BLOCK, ENTITY, VEHICLE, WATER, BURST
    }
}

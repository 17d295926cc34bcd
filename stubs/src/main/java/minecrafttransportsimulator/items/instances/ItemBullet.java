// Stand-in for Immersive Vehicles (MTS): only what the fpvdrone mod calls.
package minecrafttransportsimulator.items.instances;

import minecrafttransportsimulator.jsondefs.JSONBullet;

public class ItemBullet {
    public final JSONBullet definition;

    public ItemBullet(JSONBullet definition) {
        this.definition = definition;
    }
}

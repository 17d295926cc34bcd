/*
 * Drone placer item whose only change from DronePlacerItem2 is its default drone name, a string
 * returned by InvokeDispatch.decodeString.
 */
package com.meltanor.drone;

import net.minecraft.world.item.Item;

public class CustomItem2 extends DronePlacerItem2 {
    public CustomItem2(Item.Properties props) {
        super(props);
    }

    @Override
    protected String getDefaultDroneName() {
        return InvokeDispatch.decodeString("N99HrBw=", -5603323226386888802L);
    }
}

package com.meltanor.drone;

import net.minecraft.world.item.Item;

/** Debug item: a drone right-clicked with it gets every bomb slot filled and locked (see DroneEntity). */
public class DebugInfiniteBombItem extends Item {
    public DebugInfiniteBombItem(Properties properties) {
        super(properties);
    }
}

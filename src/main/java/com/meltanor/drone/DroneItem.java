package com.meltanor.drone;

import net.minecraft.world.item.Item;

/**
 * Plain item with no behaviour of its own.
 */
public class DroneItem extends Item {
    /**
     * Passes the properties straight to Item and adds no behaviour.
     */
    public DroneItem(Properties properties) {
        super(properties);
    }
}

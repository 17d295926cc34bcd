/*
 * Item subclass that passes its properties unchanged to the base constructor.
 */
package com.meltanor.drone;

import net.minecraft.world.item.Item;

public class ControllerItem extends Item {
    public ControllerItem(Properties properties) {
        super(properties);
    }
}

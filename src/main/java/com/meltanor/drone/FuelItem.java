package com.meltanor.drone;

import net.minecraft.world.item.Item;

/** Plain item with no extra behaviour. */
public class FuelItem extends Item {

    public FuelItem(Properties properties) {
        super(properties);
    }
}

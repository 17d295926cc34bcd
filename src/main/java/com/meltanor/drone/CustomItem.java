package com.meltanor.drone;

import net.minecraft.world.item.Item;

public class CustomItem extends Item {
    public CustomItem(Properties properties) {
        super(properties);
    }
}

package com.meltanor.drone;

import net.minecraft.world.item.Item;

public class BombHolderItem extends Item {
    public BombHolderItem(Properties properties) {
        super(properties);
    }
}

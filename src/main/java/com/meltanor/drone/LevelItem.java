package com.meltanor.drone;

import net.minecraft.world.item.Item;

public class LevelItem extends Item {
    private final int level;

    public LevelItem(Properties props, int level) {
        super(props);
        this.level = level;
    }
}

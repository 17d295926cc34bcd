package com.meltanor.drone;

import net.minecraft.world.item.Item;

public class ControllerItem2 extends Item {

    public ControllerItem2(Properties properties) {
        super(properties);
    }
}

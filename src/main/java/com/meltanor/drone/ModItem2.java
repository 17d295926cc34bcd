package com.meltanor.drone;

import net.minecraft.world.item.Item;

public class ModItem2 extends Item {
    public ModItem2(Properties pProperties) {
        super(pProperties);
    }
}

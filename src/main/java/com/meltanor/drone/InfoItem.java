package com.meltanor.drone;

import net.minecraft.world.item.Item;

/** Places a Lancet-51 drone (the "lancet51" profile). */
public class InfoItem extends DronePlacerItem2 {
    public InfoItem(Item.Properties props) {
        super(props);
    }

    @Override
    protected String getDefaultDroneName() {
        return "lancet51";
    }
}

package com.meltanor.drone;

import net.minecraft.world.item.Item;

/** Places a thermal drone: the "thermal" profile with the thermal camera switched on. */
public class ArmingItem extends DronePlacerItem2 {
    public ArmingItem(Item.Properties props) {
        super(props);
    }

    @Override
    protected void onDroneSpawned(DroneEntity drone) {
        drone.setCharging(true);
    }

    @Override
    protected String getDefaultDroneName() {
        return "thermal";
    }
}

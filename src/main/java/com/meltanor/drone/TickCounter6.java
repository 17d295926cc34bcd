package com.meltanor.drone;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Contador de ticks del cliente: suma uno al final de cada tick.
 */
public final class TickCounter6 {

    private static long tickCount = 0;

    private TickCounter6() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            tickCount++;
        }
    }
}

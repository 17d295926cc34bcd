package com.meltanor.drone;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientTickCounter4 {
    private static long ticks = 0L;

    private ClientTickCounter4() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) ticks += 1L;
    }
}

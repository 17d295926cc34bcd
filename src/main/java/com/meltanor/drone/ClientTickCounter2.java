package com.meltanor.drone;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client-side tick counter.
 *
 * <p>{@code tickCount} counts every client tick at {@code Phase.END}.
 */
public final class ClientTickCounter2 {
    private ClientTickCounter2() {}

    private static long tickCount = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            tickCount++;
        }
    }
}

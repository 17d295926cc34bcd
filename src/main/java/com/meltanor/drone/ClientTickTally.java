/*
 * Counts client ticks in a static long that a Forge event-bus listener raises by one per tick, on
 * the END phase only.
 */
package com.meltanor.drone;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientTickTally {
    private static long tickCount = 0;

    private ClientTickTally() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent clientTickEvent) {
        // Each client tick fires a START and an END event, so checking END keeps the count at one
        // per tick rather than two.
        if (clientTickEvent.phase == TickEvent.Phase.END) {
            tickCount++;
        }
    }
}

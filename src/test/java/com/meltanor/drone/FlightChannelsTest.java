package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Goggles channels: the next/previous channel keys send ChannelSwitchPacket; the server moves the goggles to the
 * next channel whose linked drone flies, flies that drone and tells the player "R<n>" (ChatMessagePacket).
 */
class FlightChannelsTest extends GameTestBase {
    @Test
    void channelKeysSwitchBetweenLinkedDrones() {
        reset();
        UUID me = game().player().m_20148_();
        run("/tp 0.5 64 600.5");
        DroneEntity[] drones = new DroneEntity[2];
        for (int i = 0; i < 2; i++) {
            run("/give fpvdrone:drone");
            run("select 0");
            run("use " + (2 * i) + " 63 603 up");
            run("tick 2");
            drones[i] = serverEntities(DroneEntity.class).get(i);
            ItemsDroneLoadingTest.load(drones[i], "battery");
        }
        assertTrue(ItemsDroneLoadingTest.load(drones[0], "fpv_goggles").contains("on channel R1"));
        run("interact " + drones[1].m_19879_());
        assertTrue(run("tick").contains("on channel R2"));
        run("use");
        run("tick");
        assertEquals(drones[1].m_20148_(), MeltaNorMod.linkedDrone(me), "the goggles fly their current channel");

        run("key key.fpvdrone.channel_next press");
        String out = run("tick 2");
        assertTrue(out.contains("[action bar] Video channel: R1"), out);
        ItemStack goggles = game().player().m_6844_(EquipmentSlot.HEAD);
        assertEquals(1, FpvHelmetItem.getChannel(goggles), "the next channel with a flying drone, wrapping round");
        assertEquals(drones[0].m_20148_(), FpvHelmetItem.getLinkedDrone(goggles).orElse(null));
        assertEquals(drones[0].m_20148_(), MeltaNorMod.linkedDrone(me), "the pilot moves to the new channel's drone");
        assertFalse(drones[1].isHoldPosition(), "the old drone is released");
        run("key key.keyboard.n press");
        run("key key.keyboard.w down");
        run("tick 20");
        run("key key.keyboard.w up");
        assertTrue(drones[0].m_20186_() > 65, "the keys fly the new channel's drone: " + drones[0].m_20182_());
        assertEquals(64.0, drones[1].m_20186_(), 0.01, "the old one stays");
        run("key key.fpvdrone.channel_prev press");
        out = run("tick 2");
        assertTrue(out.contains("[action bar] Video channel: R2"), out);
        assertEquals(2, FpvHelmetItem.getChannel(goggles));
        assertEquals(drones[1].m_20148_(), FpvHelmetItem.getLinkedDrone(goggles).orElse(null));

        run("key key.fpvdrone.exit press");
        run("tick 2");
    }
}

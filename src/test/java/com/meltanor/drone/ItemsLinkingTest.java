package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;

/** Remotes and goggles link to a drone on a free channel; their inventory tick keeps the drone linked to the holder. */
class ItemsLinkingTest extends GameTestBase {
    static String link(int slot, String item, DroneEntity drone) {
        run("/give fpvdrone:" + item);
        run("select " + slot);
        run("interact " + drone.m_19879_());
        return run("tick");
    }

    static ItemStack slot(int i) {
        return game().player().m_150109_().m_8020_(i);
    }

    @Test
    void linksRemotesAndGogglesOnAChannelAndKeepsTheLink() {
        reset();
        run("/tp 30.5 64 20.5");
        ItemsDronePlacementTest.place("drone", null, 30, 63, 22);
        ItemsDronePlacementTest.place("mavic_drone", null, 32, 63, 22);
        DroneEntity fpv = ItemsDronePlacementTest.droneAt(30.5, 22.5);
        DroneEntity mavic = ItemsDronePlacementTest.droneAt(32.5, 22.5);
        UUID fpvId = fpv.m_20148_();

        assertTrue(link(0, "remote_control", fpv).contains("Remote linked on channel R1"));
        assertEquals(fpvId, DroneLinkItem.getLinkedDrone(slot(0)).orElseThrow());
        assertEquals(1, DroneLinkItem.getChannel(slot(0)));
        assertTrue(link(1, "dji_controller", mavic).contains("Controller linked on channel R2"), "the remote holds R1");
        assertEquals(mavic.m_20148_(), DroneRemoteItem.getLinkedDrone(slot(1)).orElseThrow());
        assertEquals(2, DroneRemoteItem.getChannel(slot(1)));
        assertTrue(link(2, "fpv_goggles", fpv).contains("Goggles linked on channel R1"));
        assertEquals(Map.of(1, fpvId), FpvHelmetItem.getLinkedDrones(slot(2)));
        assertTrue(link(3, "remote_control", mavic).contains("This drone is flown with a DJI controller"));
        assertFalse(DroneLinkItem.hasLink(slot(3)));
        assertTrue(link(4, "dji_controller", fpv).contains("The DJI controller only works with DJI drones"));
        assertTrue(link(5, "fpv_goggles", mavic).contains("This drone is flown with a DJI controller"));
        run("select 0");

        // every inventory tick puts a lost drone-to-holder link back, for each kind of item
        ItemStack[] held = {slot(0).m_41777_(), slot(1).m_41777_(), slot(2).m_41777_()};
        for (int keep : new int[] {0, 1, 2}) {
            game().player().m_150109_().m_6211_();
            game().player().m_150109_().m_6836_(keep, held[keep].m_41777_());
            ItemLinks.unlink(fpvId);
            ItemLinks.unlink(mavic.m_20148_());
            run("tick");
            assertTrue(ItemLinks.isLinked(keep == 1 ? mavic.m_20148_() : fpvId), "slot " + keep);
            assertFalse(ItemLinks.isLinked(keep == 1 ? fpvId : mavic.m_20148_()));
        }
    }
}

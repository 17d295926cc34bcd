package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;

/** The interaction menu's actions on a parked lytui and on a ramp, run on the server through TrailActionPacket. */
class StationActionsTest extends GameTestBase {
    @Test
    void menuActionsServiceTheMunitionAndTheRamp() {
        reset();
        run("/tp -40 64 0");
        run("/give fpvdrone:lytui_drone");
        run("use -40 63 3 up");
        game().tick(2);
        run("/give fpvdrone:fuel_can");
        ItemStack can = game().player().m_150109_().m_8020_(0);
        FuelCanItem.setFuel(can, 0.0);
        LoiteringMunitionEntity munition = serverEntities(LoiteringMunitionEntity.class).get(0);
        int id = munition.m_19879_();

        StationRampTest.menu(id, "service", "drainFuel");
        assertEquals(0.0, munition.getBattery(), 1e-6);
        assertEquals(20.0, FuelCanItem.getFuel(can), 1e-6);
        StationRampTest.menu(id, "service", "refuel");
        assertEquals(20.0, munition.getBattery(), 1e-6);

        run("/give fpvdrone:rocket_pod_mount");
        StationRampTest.menu(id, "service", "installPod");
        assertTrue(munition.hasPod());
        run("/give fpvdrone:70mm_rocket");
        StationRampTest.menu(id, "rocket_1", "load");
        assertTrue(munition.isSlotLoaded(1));
        assertEquals(0, StationRampTest.count(ModItems.ROCKET_70MM.get()));
        StationRampTest.menu(id, "rocket_1", "unload");
        assertFalse(munition.isSlotLoaded(1));
        run("/give fpvdrone:70mm_rocket");
        StationRampTest.menu(id, "rocket_1", "load");
        StationRampTest.menu(id, "service", "uninstallPod");
        assertFalse(munition.hasPod());
        assertEquals(1, StationRampTest.count(ModItems.ROCKET_POD_MOUNT.get()));
        assertEquals(1, StationRampTest.count(ModItems.ROCKET_70MM.get()), "the loaded rocket comes back with the pod");

        munition.m_6469_(game().level().m_269111_().m_269264_(), 1000.0f);
        StationRampTest.menu(id, "service", "retrieveWreck");
        assertFalse(munition.m_6084_());
        assertEquals(1, StationRampTest.count(ModItems.LYTUI_DRONE.get()));

        game().player().m_150109_().m_6211_();
        run("/give fpvdrone:ramp");
        run("/give fpvdrone:fp1_drone");
        run("select 0");
        run("use -44 63 3 up");
        game().tick(2);
        RampEntity ramp = serverEntities(RampEntity.class).get(0);
        StationRampTest.menu(ramp.m_19879_(), "ramp", "install:fp1");
        StationRampTest.menu(ramp.m_19879_(), "drone", "removeFromRamp");
        assertFalse(ramp.hasInstalledDrone());
        assertEquals(1, StationRampTest.count(ModItems.FP1_DRONE.get()));
    }

    /**
     * Looking at a ramp's point opens its menu; the INTERACT key runs the choice scrolled to, a click the selected one, on
     * the server; with a screen open (the laptop's planner) a click is the screen's.
     */
    @Test
    void lookingAtARampPointOpensItsMenu() {
        reset();
        run("/tp -39.5 64 20.5");
        run("/give fpvdrone:ramp");
        run("/give fpvdrone:fp1_drone");
        run("use -40 63 23 up");
        game().tick(2);
        RampEntity ramp = serverEntities(RampEntity.class).get(0);
        run("look 0 30");
        assertTrue(run("frame").contains("> [key.keyboard.g] Install FP-1 Drone"));
        ChatPanelController.ChatPanelState panel = ChatPanelController.getActiveState();
        assertEquals(ramp.m_19879_(), panel.panelId());
        assertEquals("ramp", panel.panelKey());
        assertEquals(List.of("install:fp1", "removeRamp"), panel.getTabs());

        run("mouse scroll -1");
        run("frame");
        assertEquals(1, ChatPanelController.getActiveState().selectedIndex());
        run("key key.fpvdrone.interact press");
        run("frame");
        game().tick(1);
        assertFalse(ramp.m_6084_(), "the selected choice ran: the ramp is taken down");
        run("frame");
        assertNull(ChatPanelController.getActiveState());

        run("use -40 63 23 up");
        game().tick(2);
        ramp = serverEntities(RampEntity.class).get(0);
        run("frame");
        run("mouse click 10 10");
        game().tick(1);
        assertTrue(ramp.hasInstalledDrone());
        assertEquals(0, StationRampTest.count(ModItems.FP1_DRONE.get()));

        run("/give fpvdrone:betaflight");
        run("look 0 17");
        run("frame");
        run("mouse scroll " + -ChatPanelController.getActiveState().getTabs().indexOf("connectLaptop"));
        assertTrue(run("mouse click 10 10").contains("screen opened: ConfigScreen"));
        assertFalse(run("mouse click 233 135").contains("screen opened"), "a click on the planner doesn't run the menu");
        run("click Send Route");
        game().tick(1);
        assertEquals(1, serverEntities(LoiteringMunitionEntity.class).get(0).getFlightPlan().size(), "the click on the planner laid a waypoint");
    }
}

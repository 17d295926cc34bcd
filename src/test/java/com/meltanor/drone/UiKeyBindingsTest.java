package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The mod's keys, pressed by their default keyboard keys, do their actions while flying. */
class UiKeyBindingsTest extends GameTestBase {
    /** A drone of this item with its battery at (x, 63, z + 3), placed from (x, 64, z). */
    static DroneEntity drone(String item, String battery, int x, int z) {
        run("/tp " + x + ".5 64 " + z + ".5");
        run("tick");
        run("/give fpvdrone:" + item);
        run("use " + x + " 63 " + (z + 3) + " up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).stream().filter(d -> d.m_20189_() == z + 3.5).findFirst().get();
        ItemsDroneLoadingTest.load(drone, battery);
        return drone;
    }

    /** Links goggles (then worn) or a controller to the drones, in turn. */
    static void link(String item, DroneEntity... drones) {
        run("/give fpvdrone:" + item);
        for (DroneEntity drone : drones) {
            run("interact " + drone.m_19879_());
            run("tick");
        }
        if (item.equals("fpv_goggles")) {
            run("use");
            run("tick");
        }
    }

    @Test
    void keysWhileFlying() {
        reset();
        DroneEntity first = drone("drone", "battery", 100, 0);
        DroneEntity second = drone("drone", "battery", 100, 10);
        ItemsDroneLoadingTest.load(second, "40mm_explosive");
        link("fpv_goggles", first, second);
        UUID me = game().player().m_20148_();
        assertEquals(second.m_20148_(), MeltaNorMod.linkedDrone(me), "putting on the goggles flies the drone of their channel");
        PhysicsBody session = MeltaNorMod.getDroneState(me);
        run("key key.keyboard.n press");
        run("tick");
        assertTrue(session.isEnabled(), "N arms");
        run("key key.keyboard.w down");
        run("tick 30");
        run("key key.keyboard.w up");
        run("key key.keyboard.b press");
        assertTrue(run("tick").contains("fpvdrone:dropped_bomb"), "B drops the bomb");
        assertEquals(0, second.getPropellerMask());
        run("key key.keyboard.period press");
        assertTrue(run("tick 2").contains("Video channel: R1"), "the channel key switches to the other flying drone");
        run("key key.keyboard.x press");
        assertTrue(run("tick 2").contains("pilot_body (discarded)"), "X leaves the drone");
        assertNull(MeltaNorMod.linkedDrone(me));
        assertFalse(game().player().m_150110_().f_35935_);

        run("/give fpvdrone:lytui_drone");
        RocketPodNbt.setMasks(game().player().m_21205_(), (byte) 1, (byte) 2);
        run("use 100 63 23 up");
        run("tick 2");
        LoiteringMunitionEntity munition = serverEntities(LoiteringMunitionEntity.class).get(0);
        munition.startControl(game().player());
        run("tick");
        run("key key.keyboard.r press");
        assertTrue(run("tick").contains("fpvdrone:dropped_bomb"), "R fires the rocket of the steered munition");
        assertEquals(0, munition.getActiveSlotMask());
        munition.m_146870_();
    }
}

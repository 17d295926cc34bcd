package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;

/** The ramp: placed from its item, a fixed-wing drone and a rocket pod installed through its menu, taken down. */
class StationRampTest extends GameTestBase {
    static int count(Item item) {
        return game().player().m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(s -> s.m_41613_()).sum();
    }

    /** Picks an option of the entity's interaction menu, as the menu's click sends it. */
    static void menu(int entityId, String key, String action) {
        NetworkHandler.CHANNEL.sendToServer(new TrailActionPacket(entityId, key, action));
        game().tick(1);
    }

    @Test
    void placesInstallsAndRemoves() {
        reset();
        run("/tp -40 64 0");
        run("/give fpvdrone:ramp");
        run("/give fpvdrone:fp1_drone");
        run("/give fpvdrone:rocket_pod_mount");
        run("select 0");
        run("use -40 63 3 up");
        game().tick(2);
        RampEntity ramp = serverEntities(RampEntity.class).get(0);
        assertEquals(0, count(ModItems.RAMP.get()));

        menu(ramp.m_19879_(), "ramp", "install:fp1");
        assertEquals("fp1", ramp.getInstalledDrone());
        assertEquals(0, count(ModItems.FP1_DRONE.get()));
        assertTrue(((RampEntity) game().clientCopy(ramp)).hasInstalledDrone());

        menu(ramp.m_19879_(), "drone", "installPod");
        assertTrue(ramp.hasRocketPods());
        assertEquals(0, count(ModItems.ROCKET_POD_MOUNT.get()));

        menu(ramp.m_19879_(), "ramp", "removeRamp");
        game().tick(1);
        assertFalse(ramp.m_6084_());
        assertEquals(1, count(ModItems.RAMP.get()));
        assertEquals(1, count(ModItems.FP1_DRONE.get()));
        assertEquals(1, RocketPodNbt.getPodMask(ModItems.findInventoryStack(game().player(), ModItems.FP1_DRONE.get())));
    }

    /** Taken down with a full inventory, the ramp is dropped at the player's feet. */
    @Test
    void rampTakenDownWithAFullInventoryIsDropped() {
        reset();
        run("/tp -40 64 0");
        run("/give fpvdrone:ramp");
        run("select 0");
        run("use -40 63 3 up");
        game().tick(2);
        RampEntity ramp = serverEntities(RampEntity.class).get(0);
        run("/give fpvdrone:70mm_rocket 576");
        menu(ramp.m_19879_(), "ramp", "removeRamp");
        assertFalse(ramp.m_6084_());
        assertTrue(serverEntities(ItemEntity.class).stream().anyMatch(e -> e.m_32055_().m_150930_(ModItems.RAMP.get())));
    }
}

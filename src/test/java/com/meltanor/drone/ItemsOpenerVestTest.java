package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** A player wearing the Opener vest who takes lethal damage (a drone ram) sets off its TM-62 instead. */
class ItemsOpenerVestTest extends GameTestBase {
    @Test
    void lethalRamDetonatesTheVest() {
        reset();
        run("/tp 55.5 64 60.5");
        ItemsDronePlacementTest.place("drone", null, 55, 63, 62);
        DroneEntity drone = ItemsDronePlacementTest.droneAt(55.5, 62.5);
        ItemsDroneLoadingTest.load(drone, "battery");
        ItemsDroneLoadingTest.load(drone, "fpv_goggles");
        run("use");
        run("tick 2");
        try {
            run("join Vested 55.5 64 66.5");
            ServerPlayer target = game().joined().get(game().joined().size() - 1);
            target.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.OPENER.get()));
            target.m_21153_(20f);
            NetworkHandler.CHANNEL.sendToServer(new KnockbackPacket(drone.m_20148_(), target.m_20148_(), 8f, 0f, 0f, 1f, 55.5, 64, 64.5));
            String out = run("tick 2");
            assertFalse(out.contains("explosion"), "a hit that is not lethal leaves the vest alone: " + out);
            assertEquals(ModItems.OPENER.get(), target.m_6844_(EquipmentSlot.CHEST).m_41720_());

            target.m_21153_(5f);
            NetworkHandler.CHANNEL.sendToServer(new KnockbackPacket(drone.m_20148_(), target.m_20148_(), 8f, 0f, 0f, 1f, 55.5, 64, 64.5));
            out = run("tick 2");
            assertTrue(out.contains("explosion"), out);
            assertTrue(target.m_6844_(EquipmentSlot.CHEST).m_41619_(), "the vest is used up");
            assertTrue(target.m_21224_(), "the wearer dies in the blast");
        } finally {
            run("key key.fpvdrone.exit press");
            run("tick 2");
        }
    }
}

package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;

/** The lytui: placed from its item with the fuel and pods stored on it, then flying the route it is given. */
class StationMunitionTest extends GameTestBase {
    @Test
    void spawnsWithItsFuelAndPodsAndFliesItsPlan() {
        reset();
        run("/tp -40 64 0");
        run("/give fpvdrone:lytui_drone");
        ItemStack stack = game().player().m_150109_().m_8020_(0);
        FuelUtil.setFuel(stack, 7.5);
        RocketPodNbt.setMasks(stack, (byte) 1, (byte) 3);
        run("use -40 63 3 up");
        game().tick(2);
        LoiteringMunitionEntity munition = serverEntities(LoiteringMunitionEntity.class).get(0);
        assertEquals(7.5, munition.getBattery(), 1e-6);
        assertEquals(1, munition.getPodMask());
        assertEquals(3, munition.getActiveSlotMask());
        assertTrue(munition.isParked());

        FlightPlan plan = new FlightPlan(List.of(new FlightRates(-40, 64, 80), new FlightRates(-40, 64, 120)), FlightMode.LOITER);
        NetworkHandler.CHANNEL.sendToServer(new EntityConfigPacket(munition.m_19879_(), plan, false));
        game().tick(40);
        assertTrue(munition.isFlying());
        assertEquals(2, munition.getFlightPlan().size());
        assertTrue(munition.m_20189_() > 20 && munition.m_20186_() > 66, "flies out along its route: " + munition.m_20182_());
        assertTrue(munition.getBattery() < 7.5);
        assertTrue(((LoiteringMunitionEntity) game().clientCopy(munition)).isFlying());
    }
}

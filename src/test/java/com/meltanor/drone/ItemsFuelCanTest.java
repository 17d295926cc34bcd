package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;

/** Sneak-using a fuel can pours one can out: it is split off the stack, emptied and kept. */
class ItemsFuelCanTest extends GameTestBase {
    static ItemStack slot(int i) {
        return game().player().m_150109_().m_8020_(i);
    }

    @Test
    void pouringOutEmptiesOneCan() {
        reset();
        run("/tp 35.5 64 30.5");
        run("/give fpvdrone:fuel_can 2");
        assertTrue(FuelCanItem.isFull(slot(0)), "a new can is full");
        run("use");
        assertFalse(run("tick").contains("poured"), "only sneaking pours");
        run("sneak on");
        run("use");
        String out = run("tick");
        assertTrue(out.contains("Fuel poured out") && out.contains("minecraft:item.bucket.empty"), out);
        assertEquals(1, slot(0).m_41613_());
        assertTrue(FuelCanItem.isFull(slot(0)));
        assertEquals(1, slot(1).m_41613_());
        assertTrue(FuelCanItem.isEmpty(slot(1)), "the split-off can is empty");

        run("use");
        run("tick");
        assertTrue(FuelCanItem.isEmpty(slot(0)), "the last can is emptied in the hand");
        run("use");
        assertFalse(run("tick").contains("poured"), "an empty can has nothing to pour");
        run("sneak off");

        ItemStack can = slot(0);
        FuelCanItem.setFuel(can, 7.5);
        assertEquals(7.5, FuelCanItem.getFuel(can));
        FuelCanItem.setFuel(can, 25.0);
        assertEquals(20.0, FuelCanItem.getFuel(can), "at most 20 litres");
    }

    /** A parked lytui drains into, and is refuelled from, one can split off a stack of two, as pouring out does. */
    @Test
    void theMunitionFillsAndEmptiesOneCanOfAStack() {
        reset();
        run("/tp 35.5 64 30.5");
        run("/give fpvdrone:lytui_drone");
        run("use 35 63 33 up");
        game().tick(2);
        LoiteringMunitionEntity munition = serverEntities(LoiteringMunitionEntity.class).get(0);
        run("/give fpvdrone:fuel_can 2");
        FuelCanItem.setFuel(slot(0), 0.0);
        StationRampTest.menu(munition.m_19879_(), "service", "drainFuel");
        assertEquals(0.0, munition.getBattery(), 1e-6);
        assertTrue(slot(0).m_41613_() == 1 && FuelCanItem.isEmpty(slot(0)), "one can of the two is left empty");
        assertTrue(slot(1).m_41613_() == 1 && FuelCanItem.isFull(slot(1)), "the split-off can holds the 20 L");

        game().player().m_150109_().m_6211_();
        run("/give fpvdrone:fuel_can 2");
        StationRampTest.menu(munition.m_19879_(), "service", "refuel");
        assertEquals(20.0, munition.getBattery(), 1e-6);
        assertTrue(slot(0).m_41613_() == 1 && FuelCanItem.isFull(slot(0)), "one can of the two is left full");
        assertTrue(slot(1).m_41613_() == 1 && FuelCanItem.isEmpty(slot(1)), "the split-off can is poured out");
    }
}

package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

/** A villager near a drone runs from it and rings the nearest bell; a player wearing the opener vest scares it too. */
class StationVillagerTest extends GameTestBase {
    @Test
    void villagerFleesFromADroneAndRingsTheBell() {
        reset();
        run("/tp -30 64 -18");
        run("/setblock -30 64 -10 minecraft:bell");
        run("/summon minecraft:villager -29.5 64 -13.5");
        game().tick(100);
        run("/give fpvdrone:drone");
        run("use -27 63 -14 up");
        game().tick(1);
        Villager villager = serverEntities(Villager.class).get(0);
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        int rings = 0;
        for (int i = 0; i < 40 && rings == 0; i++) {
            game().tick(1);
            rings = (int) game().level().playedSounds().stream().filter(s -> s.sound().m_11660_().m_135815_().equals("block.bell.use")).count();
        }
        assertEquals(1, rings);
        assertEquals(drone, villager.m_6274_().m_21952_(MemoryModuleType.f_26323_).orElse(null));
        game().tick(10);
        assertTrue(villager.m_20185_() < -29.6, "runs away from the drone: " + villager.m_20182_());

        // a player wearing the opener vest is a threat too
        drone.m_146870_();
        game().tick(20);
        run("/give fpvdrone:opener");
        run("use");
        game().tick(20);
        assertEquals(game().player(), villager.m_6274_().m_21952_(MemoryModuleType.f_26323_).orElse(null), "flees from the vest wearer");
        run("/setblock -30 64 -10 minecraft:air");
    }

    /** The bell is found wherever it stands in range, not only every fourth block. */
    @Test
    void villagerRingsABellAtAnyOffset() {
        reset();
        run("/tp -80 64 -18");
        run("/setblock -83 64 -10 minecraft:bell");
        run("/summon minecraft:villager -79.5 64 -13.5");
        game().tick(100);
        run("/give fpvdrone:drone");
        run("use -77 63 -14 up");
        Predicate<Level.PlayedSound> ring = s -> s.sound().m_11660_().m_135815_().equals("block.bell.use") && s.position().f_82479_ < -80;
        long rings = 0;
        for (int i = 0; i < 40 && rings == 0; i++) {
            game().tick(1);
            rings = game().level().playedSounds().stream().filter(ring).count();
        }
        assertEquals(1, rings);
        run("/setblock -83 64 -10 minecraft:air");
        game().level().playedSounds().removeIf(ring);
    }
}

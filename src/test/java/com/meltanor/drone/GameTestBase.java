package com.meltanor.drone;

import java.util.List;

import host.Console;
import host.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Starts the stand-in game the way the README's start command does (once per JVM: all tests share one world)
 * and runs console commands. Each test starts from {@link #reset()}: no entities but the player, an empty
 * inventory, full health, the player on the ground at the start.
 */
abstract class GameTestBase {
    static Game game() {
        return Game.start();
    }

    /** Runs one console command; returns what it printed. */
    static String run(String command) {
        return Console.run(command);
    }

    static void reset() {
        Game game = game();
        for (Entity entity : List.copyOf(game.level().entitiesInLevel())) {
            if (!(entity instanceof Player)) entity.m_146870_();
        }
        ServerPlayer player = game.player();
        MeltaNorMod.unlink(player.m_20148_());
        player.m_150109_().m_6211_();
        run("select 0");
        player.f_20890_ = false;
        player.m_21153_(player.m_21233_());
        run("/gamemode survival");
        run("/tp 0.5 64 0.5");
        game.tick(1);
    }

    static <T extends Entity> List<T> serverEntities(Class<T> type) {
        return game().level().entitiesInLevel().stream().filter(type::isInstance).map(type::cast).toList();
    }
}

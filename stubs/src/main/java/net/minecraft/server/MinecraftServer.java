// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/**
 * The server: its levels, its players and its tick count. Tasks handed to {@link #execute} run at the start
 * of the next tick (a task queued while tasks run waits for the tick after).
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.copyOf(levels.values());
    }

    /** Adds a level to the server (the overworld first). */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: the queued tasks run, then every level ticks. */
    public void tick() {
        tickCount++;
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
        for (ServerLevel level : levels.values()) level.tick();
    }
}

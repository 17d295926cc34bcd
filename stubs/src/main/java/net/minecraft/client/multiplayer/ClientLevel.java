// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of the level: the same flat world, holding the client copies of entities. */
public class ClientLevel extends Level {
    private final ClientChunkCache chunkCache;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
        this.chunkCache = new ClientChunkCache(this);
    }

    @Override
    public ClientChunkCache m_7726_() {
        return chunkCache;
    }

    /** Adds an entity the server sent, under the id it was given. */
    public void m_104627_(int id, Entity entity) {
        entity.m_20234_(id);
        m_7967_(entity);
    }

    public Iterable<Entity> m_104735_() {
        return new ArrayList<>(entitiesInLevel());
    }

    public BlockPos m_220360_() {
        return new BlockPos(0, Level.GROUND_TOP, 0);
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entitiesInLevel()) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** One client tick: every entity in the level ticks. */
    public void m_104804_() {
        tick();
    }
}

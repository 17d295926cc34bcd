// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The server side of a level: its server, its players, entities by UUID, and the particles it sent. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    /** Where players appear: on the ground at the origin. */
    public BlockPos m_220360_() {
        return new BlockPos(0, Level.GROUND_TOP, 0);
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    public Iterable<Entity> m_8583_() {
        return entitiesInLevel();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entitiesInLevel()) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    /** Sends particles to the players; returns how many players they went to. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(particle, new Vec3(x, y, z), count, new Vec3(dx, dy, dz), speed));
        return m_6907_().size();
    }

    public List<SentParticles> sentParticles() {
        return sentParticles;
    }

    public record SentParticles(ParticleOptions particle, Vec3 position, int count, Vec3 spread, double speed) {
    }
}

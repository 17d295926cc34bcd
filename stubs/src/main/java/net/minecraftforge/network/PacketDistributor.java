// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p), false);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> players(), false);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> List.of(), true);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near, false);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> tracking(e, false), false);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> tracking(e, true), false);
    // the dimension is a level's m_46472_() key
    public static final PacketDistributor<Object> DIMENSION = new PacketDistributor<>(PacketDistributor::inDimension, false);

    private final Function<T, List<ServerPlayer>> targets;
    private final boolean toServer;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets, boolean toServer) {
        this.targets = targets;
        this.toServer = toServer;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input.get()), toServer);
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> targets.apply(null), toServer);
    }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    private static List<ServerPlayer> near(TargetPoint tp) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) {
            if (p == tp.excluded || !Objects.equals(p.m_9236_().m_46472_(), tp.dim)) {
                continue;
            }
            double dx = tp.x - p.m_20185_();
            double dy = tp.y - p.m_20186_();
            double dz = tp.z - p.m_20189_();
            if (dx * dx + dy * dy + dz * dz < tp.r2 * tp.r2) {
                out.add(p);
            }
        }
        return out;
    }

    // Every player in the entity's level tracks it (the stand-in world is small).
    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) {
            if (p.m_9236_() == entity.m_9236_() && (p != entity || self)) {
                out.add(p);
            }
        }
        if (self && entity instanceof ServerPlayer sp && !out.contains(sp)) {
            out.add(sp);
        }
        return out;
    }

    private static List<ServerPlayer> inDimension(Object dim) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) {
            if (Objects.equals(p.m_9236_().m_46472_(), dim)) {
                out.add(p);
            }
        }
        return out;
    }

    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final boolean toServer;

        PacketTarget(Supplier<List<ServerPlayer>> players, boolean toServer) {
            this.players = players;
            this.toServer = toServer;
        }

        public boolean isToServer() {
            return toServer;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }

    public static final class TargetPoint {
        private final ServerPlayer excluded;
        private final double x;
        private final double y;
        private final double z;
        private final double r2;
        private final Object dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, Object dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, Object dim) {
            this(null, x, y, z, r2, dim);
        }
    }
}

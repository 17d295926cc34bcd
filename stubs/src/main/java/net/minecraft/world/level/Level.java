// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;

/**
 * A flat world (stone below y 64, air from 64 up, build height -64..320) whose changed blocks are kept in a
 * map, with its block entities and entities. {@link #tick()} advances time and ticks every entity.
 */
public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final int GROUND_TOP = 64;
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess = RegistryAccess.BUILTIN;
    private final LevelLightEngine lightEngine = new LevelLightEngine(this);
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    private final List<BlockPos> blockChanges = new ArrayList<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<Explosion> explosions = new ArrayList<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private DamageSources damageSources;
    private long gameTime;
    private long dayTime;
    protected float thunderLevel;

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = isClientSide;
        this.dimension = dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    // ---- time and weather ----

    /** One game tick: time moves on and every entity in the level is ticked; removed entities leave. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entitiesById.values())) {
            if (!entity.m_213877_()) {
                entity.m_146867_();
                entity.f_19797_++;
                entity.m_8119_();
            }
            if (entity.m_213877_()) removeEntity(entity);
        }
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (blockEntity.m_58901_()) blockEntities.values().remove(blockEntity);
        }
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public float m_46722_(float partialTick) {
        return thunderLevel;
    }

    // ---- blocks ----

    @Override
    public int m_141928_() {
        return HEIGHT;
    }

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        BlockState changed = changedBlocks.get(pos);
        if (changed != null) return changed;
        return pos.m_123342_() < GROUND_TOP ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** Sets the block; an {@link EntityBlock} gets its block entity, a replaced one loses it. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) return false;
        changedBlocks.put(key, state);
        blockChanges.add(key);
        if (!state.m_60795_()) {
            columnTops.merge(columnKey(key.m_123341_(), key.m_123343_()), key.m_123342_(), Math::max);
        }
        BlockEntity oldEntity = blockEntities.remove(key);
        if (oldEntity != null) oldEntity.m_7651_();
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.m_142194_(key, state);
            if (created != null) m_151523_(created);
        }
        return true;
    }

    /** Breaks the block: it becomes its fluid's block (air for most), nothing dropped here; false if it was air. */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return !m_8055_(pos).m_60795_() && m_7731_(pos, m_6425_(pos).m_76188_(), 3);
    }

    /** The positions whose block changed since the last call (the host sends the server's to the client). */
    public List<BlockPos> drainBlockChanges() {
        List<BlockPos> drained = new ArrayList<>(blockChanges);
        blockChanges.clear();
        return drained;
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void m_151523_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.m_142339_(this);
        blockEntity.onLoad();
    }

    @Override
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    public ChunkSource m_7726_() {
        return chunkSource;
    }

    public ChunkAccess m_6325_(int chunkX, int chunkZ) {
        return chunkSource.m_62227_(chunkX, chunkZ, true);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = Math.max(GROUND_TOP - 1, columnTops.getOrDefault(columnKey(x, z), MIN_Y));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = top; y >= MIN_Y; y--) {
            if (type.m_64299_().test(m_8055_(pos.m_122178_(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    @Override
    public float m_7717_(Direction direction, boolean shade) {
        if (!shade) return 1.0F;
        return switch (direction) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            case WEST, EAST -> 0.6F;
        };
    }

    @Override
    public LevelLightEngine m_5518_() {
        return lightEngine;
    }

    @Override
    public int m_6171_(BlockPos pos, ColorResolver resolver) {
        return resolver.m_130045_(m_204166_(pos).m_203334_(), pos.m_123341_(), pos.m_123343_());
    }

    /** The whole flat world is plains. */
    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return registryAccess.m_175515_(Registries.f_256952_).m_246971_(Biomes.f_48202_);
    }

    /** Every non-empty block collision shape (moved to world coordinates) that overlaps the box (touching is not overlapping). */
    public Iterable<VoxelShape> m_186434_(@Nullable Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(box.f_82288_ - 1.0E-7); x <= (int) Math.floor(box.f_82291_ + 1.0E-7); x++) {
            for (int y = (int) Math.floor(box.f_82289_ - 1.0E-7); y <= (int) Math.floor(box.f_82292_ + 1.0E-7); y++) {
                for (int z = (int) Math.floor(box.f_82290_ - 1.0E-7); z <= (int) Math.floor(box.f_82293_ + 1.0E-7); z++) {
                    pos.m_122178_(x, y, z);
                    VoxelShape shape = m_8055_(pos).m_60812_(this, pos);
                    VoxelShape moved = shape.m_83216_(x, y, z);
                    if (!shape.m_83281_() && moved.m_83215_().m_82381_(box)) shapes.add(moved);
                }
            }
        }
        return shapes;
    }

    /** Shapes of the entities that others collide with (none here: entities are not solid to each other). */
    public List<VoxelShape> m_183134_(@Nullable Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (Entity other : m_6249_(entity, box.m_82400_(1.0E-7), e -> entity == null ? e.m_5829_() : entity.m_7337_(e))) {
            shapes.add(net.minecraft.world.phys.shapes.Shapes.m_83064_(other.m_20191_()));
        }
        return shapes;
    }

    // ---- entities ----

    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) return false;
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        if (entity.m_9236_() != this) entity.m_284535_(this);
        return true;
    }

    protected void removeEntity(Entity entity) {
        entitiesById.remove(entity.m_19879_(), entity);
        entitiesByUuid.remove(entity.m_20148_(), entity);
    }

    /** Every entity in the level that has not been removed. */
    public List<Entity> entitiesInLevel() {
        List<Entity> live = new ArrayList<>();
        for (Entity entity : entitiesById.values()) {
            if (!entity.m_213877_()) live.add(entity);
        }
        return live;
    }

    @Nullable
    public Entity m_6815_(int id) {
        Entity entity = entitiesById.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    @Nullable
    protected Entity entityByUuid(UUID uuid) {
        Entity entity = entitiesByUuid.get(uuid);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entitiesInLevel()) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    @Nullable
    public Player m_46003_(UUID uuid) {
        return entityByUuid(uuid) instanceof Player player ? player : null;
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entitiesInLevel()) {
            if (entity != except && entity.m_20191_().m_82381_(box) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    /** The entities (but spectators) touching the box, but the given one. */
    public List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> !e.m_5833_());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entitiesInLevel()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box)) {
                T t = type.cast(entity);
                if (filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> e.m_6084_());
    }

    /** The entity of the class in the box that passes the conditions and is nearest to (x, y, z). */
    @Nullable
    public <T extends LivingEntity> T m_45963_(Class<? extends T> type, TargetingConditions conditions,
            @Nullable LivingEntity source, double x, double y, double z, AABB box) {
        T nearest = null;
        double best = Double.MAX_VALUE;
        for (T candidate : m_6443_(type, box, e -> true)) {
            if (!conditions.m_26885_(source, candidate)) continue;
            double d = candidate.m_20275_(x, y, z);
            if (d < best) {
                best = d;
                nearest = candidate;
            }
        }
        return nearest;
    }

    // ---- sounds and explosions ----

    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, source, new Vec3(x, y, z), volume, pitch, except));
    }

    /** Every sound played in this level, oldest first. */
    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public Explosion m_255278_(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
            double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction, boolean particles) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, MOB, TNT -> Explosion.BlockInteraction.DESTROY;
        };
        Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire, blocks);
        explosion.m_46061_();
        explosion.m_46075_(particles);
        explosions.add(explosion);
        return explosion;
    }

    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return m_255278_(source, null, null, x, y, z, radius, false, interaction, true);
    }

    /** Every explosion that happened in this level, oldest first. */
    public List<Explosion> explosions() {
        return explosions;
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, Vec3 position, float volume, float pitch, @Nullable Player except) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }
}

package com.meltanor.drone;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Tracks footprints left by living entities walking on the ground.
 * Client-side only.
 * 
 * Keeps at most 2048 footprints, which fade out with age.
 */
@OnlyIn(Dist.CLIENT)
public class FootprintTracker {
    
    /**
     * Upper bound on stored footprints; addFootprint drops the oldest entries first once this is
     * exceeded.
     */
    static final int MAX_FOOTPRINTS = 2048;
    /**
     * Footprints are aged once per tick() call and removed when age reaches this value.
     */
    public static final int MAX_AGE = 800; // Ticks before footprint is removed
    public static final float DEFAULT_SCALE = 1.0F;
    static final float FOOT_WIDTH_FACTOR = 0.3125F;
    static final float MIN_SPACING = 0.25F;
    /**
     * Compared against dx*dx + dz*dz, so this is a horizontal offset of 0.02 blocks squared;
     * smaller offsets count as standing still.
     */
    private static final double MIN_MOVE_SQ = 0.0004;
    private static final float SPACING_SCALE = 2.5F;
    
    private static final FootprintTracker INSTANCE = new FootprintTracker();
    
    private final Deque<Footprint> footprints = new ArrayDeque<>();
    private final Map<java.util.UUID, TrackState> states = new HashMap<>();
    
    /**
     * Package-private; other code shares the single instance from getInstance().
     */
    FootprintTracker() {
    }
    
    public static FootprintTracker getInstance() {
        return INSTANCE;
    }
    
    /**
     * Data structure representing a single 3D footprint stamped on the ground.
     */
    public static class Footprint {
        public final double posX;
        public final double posY;
        public final double posZ;
        public final float sizeX;
        public final float sizeZ;
        public final float yaw;
        public final float maxAlpha;
        public final long spawnTime;
        /**
         * Only field that changes after construction; ageFootprints increments it once per tick.
         */
        public int age;
        
        public Footprint(double posX, double posY, double posZ, float sizeX, float sizeZ,
                         float yaw, float maxAlpha, long spawnTime) {
            this.posX = posX;
            this.posY = posY;
            this.posZ = posZ;
            this.sizeX = sizeX;
            this.sizeZ = sizeZ;
            this.yaw = yaw;
            this.maxAlpha = maxAlpha;
            this.spawnTime = spawnTime;
            this.age = 0;
        }
        
        public float getAlpha() {
            // Fades out linearly with age
            float progress = age / InvokeDispatch.decodeFloat(-2068495486, -1193602737501886771L);
            return maxAlpha * (1.0F - progress);
        }
    }
    
    /**
     * Per-entity tracking state (not exposed).
     */
    static class TrackState {
        long lastTick;
        double lastX;
        double lastZ;
        boolean leftFoot;
    }
    
    /**
     * Updates footprint tracking for the given level.
     */
    public void tick(Level level) {
        if (level == null) return;
        
        Minecraft mc = Minecraft.m_91087_();
        // The client player is needed for the distance cut-off below, so nothing is tracked or
        // aged without one.
        if (mc.f_91074_ == null) return;
        
        long currentTime = level.m_46467_();
        
        // Age existing footprints
        ageFootprints(level);
        
        // Track ALL living entities (not just players)
        if (level instanceof ClientLevel clientLevel) {
            // Iterate through all entities in the world
            for (Entity entity : clientLevel.m_104735_()) {
                // Skip non-living entities
                if (!(entity instanceof LivingEntity livingEntity)) continue;

                // Skip drones and players linked to a controller
                if (livingEntity instanceof com.meltanor.drone.DroneEntity) continue;
                if (livingEntity instanceof Player player) {
                    if (MeltaNorMod.findLinkedController(player.m_20148_()).isPresent()) continue;
                }

                // Only track entities that are on the ground
                if (!livingEntity.m_20096_()) continue;

                // Skip entities too far from the client player
                double maxRenderDist = Math.max(64.0, mc.f_91066_.m_193772_() * 16.0);
                if (livingEntity.m_20280_(mc.f_91074_) > maxRenderDist * maxRenderDist) continue;

                // Skip entities that are not moving
                double dx = livingEntity.m_20185_() - livingEntity.f_19790_;
                double dz = livingEntity.m_20189_() - livingEntity.f_19792_;
                double distSq = dx * dx + dz * dz;
                if (distSq < MIN_MOVE_SQ) {
                    continue;
                }

                // Spawn footprints
                UUID entityId = livingEntity.m_20148_();
                // State persists per UUID until the periodic prune below removes it.
                TrackState state = states.computeIfAbsent(entityId, id -> new TrackState());

                // Only emit once the entity has moved far enough since its last footprint
                float minDistance = livingEntity.m_20205_() * FOOT_WIDTH_FACTOR * SPACING_SCALE;
                // A new state has lastTick 0, so the first qualifying movement always emits
                // regardless of distance.
                if (Math.sqrt((livingEntity.m_20185_() - state.lastX) * (livingEntity.m_20185_() - state.lastX) +
                    (livingEntity.m_20189_() - state.lastZ) * (livingEntity.m_20189_() - state.lastZ)) >= minDistance ||
                    state.lastTick == 0) {
                    emitFootprints(livingEntity, dx, dz, state, currentTime, level);
                    state.lastTick = currentTime;
                    state.lastX = livingEntity.m_20185_();
                    state.lastZ = livingEntity.m_20189_();
                }
            }

            // Clear old tracking states for entities that haven't moved recently
            if (currentTime % 100L == 0L) { // Check every 100 ticks
                states.entrySet().removeIf(entry ->
                    currentTime - entry.getValue().lastTick > InvokeDispatch.decodeLong(2965059343794099300L, 986690722138519679L));
            }
        }
    }
    
    /**
     * Emits one footprint at the entity's foot location.
     */
    private void emitFootprints(LivingEntity entity, double dx, double dz, TrackState state,
                                long currentTime, Level level) {
        // Use entity bounding box width for footprint size
        float width = entity.m_20205_();
        float footSize = width * InvokeDispatch.decodeFloat(1722729726, 2047701069832105759L);
        
        float sizeX = footSize;
        float sizeZ = footSize;
        
        float stepDistance = width * InvokeDispatch.decodeFloat(89045175, 4962663485006702323L);
        // Body yaw converted to radians and negated for the footprint's rotation.
        float footYaw = -(float) Math.toRadians(entity.f_20883_);
        
        // Offset sideways from the body's facing
        double sideZ = -Math.sin(Math.toRadians(entity.f_20883_));
        double sideX = -Math.cos(Math.toRadians(entity.f_20883_));
        
        // Alternate left/right feet
        state.leftFoot = !state.leftFoot;
        double sideMult = state.leftFoot ? InvokeDispatch.decodeDouble(-1297130139522736931L, 6328905362699998081L) : 1;
        
        double posX = entity.m_20185_() + sideX * stepDistance * sideMult;
        double posZ = entity.m_20189_() + sideZ * stepDistance * sideMult;
        double posY = entity.m_20186_() + InvokeDispatch.decodeDouble(-6077372082340799637L, -6802029288404323022L);
        
        // Every footprint starts at full opacity; getAlpha scales this down as age grows.
        addFootprint(new Footprint(posX, posY, posZ, sizeX, sizeZ, footYaw, 1.0F, currentTime));
    }
    
    /**
     * Adds a footprint to the tracking buffer.
     */
    private void addFootprint(Footprint footprint) {
        footprints.addLast(footprint);
        
        // Enforce max capacity (circular buffer behavior)
        while (footprints.size() > MAX_FOOTPRINTS) {
            footprints.pollFirst();
        }
    }
    
    /**
     * Ages existing footprints and removes old ones.
     */
    private void ageFootprints(Level level) {
        // Removes footprints that are too old or whose block below no longer passes the solidity
        // check.
        Iterator<Footprint> iter = footprints.iterator();
        while (iter.hasNext()) {
            Footprint fp = iter.next();
            fp.age++;
            
            // Remove aged footprints
            if (fp.age >= MAX_AGE) {
                iter.remove();
                continue;
            }
            
            // Check if footprint is still on solid ground
            BlockPos below = BlockPos.m_274561_(fp.posX, fp.posY - InvokeDispatch.decodeDouble(-362562558680831468L, -1084039895350523336L), fp.posZ);
            if (!level.m_8055_(below).m_60804_(level, below)) {
                iter.remove();
            }
        }
    }
    
    /**
     * Returns the live deque, so callers see later additions and removals.
     */
    public Iterable<Footprint> getFootprints() {
        return footprints;
    }
    
    public int getFootprintCount() {
        return footprints.size();
    }
    
    /**
     * Also drops all track states, so each entity's next movement emits immediately.
     */
    public void clear() {
        footprints.clear();
        states.clear();
    }
}

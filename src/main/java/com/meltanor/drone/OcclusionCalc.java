/*
 * Computes a 0 to 1 signal value between a camera point and a drone point. It multiplies factors
 * for range, for the blocks sampled along the line between them, for the lower of their two
 * heights and for terrain below the camera, then clamps, smooths and floors the product.
 * computeExposure drives the work. It gets the thickness, terrain loss, surface height, block
 * resistance and two tuning values from call sites. A bootstrap method in InvokeDispatch builds
 * each site from handles to methods of this class and others, and each site is linked lazily into
 * one slot of cells. All caches and the smoothing state are static, so every caller shares them,
 * and reset clears them.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Estimates the signal strength between two points from their distance, the
 * blocks on the line between them, their altitude and the terrain below.
 * Results are cached for a few ticks and smoothed across calls.
 */
public class OcclusionCalc {
    private static final double SCALE = 4.0;

    private static final float SCALE_FACTOR = 2.0f;

    /**
     * Last level passed to setLevel or computeExposure; computeExposure itself always works from
     * its own parameter.
     */
    private static Level    level      = null;

    /**
     * Camera and drone points of the last full computation; the reuse check compares new points
     * against them.
     */
    private static Vec3     lastFrom   = null;
    private static Vec3     lastTo     = null;

    /**
     * Value returned by computeExposure: either 0 after a long low streak or the smoothed value
     * raised to a floor.
     */
    private static float    cachedResult        = 1.0f;

    /**
     * Running average of the clamped raw results; it starts at 1, so early values move down from
     * full strength.
     */
    private static float    smoothedResult      = 1.0f;

    /**
     * Tick of the last full computation; -1 means none yet, which the reuse check rejects through
     * its >= 0 test.
     */
    private static long     lastQueryTick       = -1L;
    private static final int   CACHE_TICKS = 20;

    private static final float EPSILON     = 0.01f;

    /**
     * Consecutive full computations whose raw result was at or below the low threshold; calls
     * answered from the cache leave it unchanged.
     */
    private static int      zeroStreak     = 0;

    /**
     * Thickness from the last opacity lookup and its tick; reuse depends only on elapsed ticks,
     * not on where the points are now.
     */
    private static float    cachedDensity       = 0.0f;
    private static long     lastDensityTick     = -1L;

    private static final int SCAN_LIMIT = 40;

    /**
     * Surface height of the last looked-up column, the key it was found for and the tick; -1 and
     * null mean nothing is cached.
     */
    private static int      cachedSurfaceY      = -1;
    private static BlockPos cachedColumn        = null;
    private static long     lastColumnTick      = -1L;

    private static final int TIMEOUT_TICKS = 60;

    /**
     * Lazily filled link slots, one index from 0 to 22 per call site or method handle below; each
     * slot is written at most once through compareAndSet.
     */
    private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);

    /**
     * Stores the level in the shared field; computeExposure overwrites it with its own argument on
     * every full computation.
     */
    public static void setLevel(Level l) {
        level = l;
    }

    // Straight-line distance; 0 when a point is missing or the result is NaN.
    public static double distance(Vec3 a, Vec3 b) {
        if (a == null || b == null) return 0.0;
        double dx = a.f_82479_ - b.f_82479_;
        double dy = a.f_82480_ - b.f_82480_;
        double dz = a.f_82481_ - b.f_82481_;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // NaN arises only from non-finite coordinates; mapping it to 0 makes such points count as
        // coincident.
        return Double.isNaN(dist) ? 0.0 : dist;
    }

    // Combined signal strength between camera and drone, in the range 0..1.
    public static float computeExposure(Vec3 camera, Vec3 drone, Level level,
                              DroneConfig.BatterySettings settings) {
        // Missing inputs give full strength without touching any cache, the streak or the
        // smoothing state.
        if (camera == null || drone == null || level == null) return 1.0f;

        // Every tick window below is measured against this value returned by the level.
        long currentTick = level.m_46467_();

        // Reuse the last result while both ends stay near their previous positions.
        if (lastQueryTick >= 0
                && (currentTick - lastQueryTick) < InvokeDispatch.tickValue(5104713379978754398L, -995637249125825093L)
                && lastFrom   != null
                && lastTo     != null
                && !(lastFrom.m_82557_(camera) >= InvokeDispatch.distanceValue(2243237650959272667L, -8283243484788108112L))
                && !(lastTo.m_82557_(drone) >= InvokeDispatch.distanceValue(-2161920215967995932L, 6506489101963785483L))
                && cachedResult > InvokeDispatch.factorValue(-1135979672, -4994949962886082853L)) {
            // Reuse needs all of the following: a previous computation, few elapsed ticks, both
            // points within the distance threshold of their last values, and a cached value above
            // the factor threshold. A cached value at or below that threshold is never reused and
            // forces a full computation.
            return cachedResult;
        }

        // The query state is recorded before the factors are computed. If a later step throws,
        // cachedResult keeps its old value, and the next nearby call within the tick window
        // returns it.
        OcclusionCalc.level = level;

        OcclusionCalc.lastFrom   = camera;
        OcclusionCalc.lastTo     = drone;
        lastQueryTick = currentTick;

        // Distance comes from the slot-0 call site, whose bootstrap receives a handle to distance
        // among its arguments.
        double dist = distanceSite(camera, drone);

        // Range factor: dist 50 with maxRange 200 gives 1 - 0.25 = 0.75, and any dist at or beyond
        // maxRange gives 0.
        float distanceAtten = 1.0f - (float) Math.min(1.0, dist / settings.maxRange());


        // The thickness is reused for a fixed tick window whatever the points did meanwhile;
        // otherwise it is refreshed through the slot-6 call site.
        float thickness;
        if (lastDensityTick >= 0
                && (currentTick - lastDensityTick) < InvokeDispatch.tickValue(-2751559491279499652L, -7783793609664421623L)) {
            thickness = cachedDensity;
        } else {
            thickness = dispatchSite(camera, drone, level);
            cachedDensity   = thickness;
            lastDensityTick = currentTick;
        }

        // Thickness 0 gives 1, and larger thickness shrinks the factor hyperbolically; for a
        // non-negative product it stays within (0, 1].
        float thicknessAtten     = 1.0f / (1.0f + thickness * InvokeDispatch.factorValue(-1172159884, -8759521318859269665L) * settings.occlusionWeight());

        // The lower of the two heights decides the boost. Heights below baseAltitude give 0, so
        // altitude can only raise the result, through the factor 1 + altAttenuation.
        float minY = (float) Math.min(camera.f_82480_, drone.f_82480_);
        float altAttenuation = Math.max(0.0f, (minY - settings.baseAltitude()) * settings.altitudeBoost()
                * InvokeDispatch.factorValue(-1133679285, -9075272122439024067L));

        float indoorMultiplier = 1.0f;
        // The extra multiplier applies only when the summed thickness is below 1; otherwise the
        // factor stays 1.
        if (thickness < ((float) 1.0f)) {
            indoorMultiplier = InvokeDispatch.factorValue(2051365444, 5779994072854173768L);
        }

        // Terrain loss from the slot-9 call site is divided by a factor before being subtracted
        // from 1, so that divisor sets how much terrain can pull the product down.
        float result = distanceAtten
                * thicknessAtten
                * (1.0f + altAttenuation)
                * indoorMultiplier
                * (1.0f - sampleSite(camera, level, dist, currentTick, settings)
                / InvokeDispatch.factorValue(-2074403263, -2917363588411610919L));

        // Clamping to 0..1 also absorbs the altitude boost and any terrain term larger than its
        // divisor.
        result = Math.max(0.0f, Math.min(1.0f, result));

        // Exponential smoothing: with smoothed 1.0, result 0.4 and a factor of 0.25, the new
        // smoothed value is 1.0 - 0.6 * 0.25 = 0.85.
        smoothedResult += (result - smoothedResult) * smoothingSite();

        // The streak uses the raw clamped result, not the smoothed one, so low readings count even
        // while the smoothed value is still high.
        if (result <= InvokeDispatch.factorValue(-1861748227, 7363395178464665627L)) {
            zeroStreak++;
        } else {
            zeroStreak = 0;
        }
        // Once the streak reaches the limit from the slot-16 call site, the output drops straight
        // to 0. Until then the smoothed value is returned, never below the floor factor.
        if (zeroStreak >= zeroLimitSite()) {
            cachedResult = ((float) 0.0f);
        } else {
            cachedResult = Math.max(InvokeDispatch.factorValue(-1540056447, 3482142914846738833L), smoothedResult);
        }

        return cachedResult;
    }

    // Loss caused by terrain close below the sender once the distance is large enough.
    private static float computeTerrainAttenuation(Vec3 from, Level level, double totalDistance,
                               long currentTick, DroneConfig.BatterySettings settings) {
        // Links shorter than terrainMinDistance get no terrain loss at all.
        float minDistance = settings.terrainMinDistance();
        if (totalDistance < minDistance) return ((float) 0.0f);

        // The surface height is reused while the position stays in a nearby column.
        BlockPos columnKey = new BlockPos((int) from.f_82479_, (int) from.f_82480_, (int) from.f_82481_);
        int surfaceY;
        // A cached height is reused within the tick window when the new key differs by less than 8
        // on both compared coordinates; the third coordinate is not compared. The (int) casts
        // forming the key truncate toward zero, so -0.5 and 0.5 both give 0.
        if (cachedColumn != null
                && lastColumnTick >= 0
                && (currentTick - lastColumnTick) < InvokeDispatch.tickValue(-502720286616079766L, 4647033331781287135L)
                && Math.abs(cachedColumn.m_123341_() - columnKey.m_123341_()) < 8
                && Math.abs(cachedColumn.m_123343_() - columnKey.m_123343_()) < 8) {
            surfaceY = cachedSurfaceY;
        } else {
            // Otherwise the height comes from the slot-19 call site, and all three cache fields
            // are updated together.
            surfaceY = surfaceSite(level, columnKey);
            cachedSurfaceY  = surfaceY;
            cachedColumn    = columnKey;
            lastColumnTick  = currentTick;
        }

        // Height of the sender above the found surface; it is negative when the sender is below
        // it.
        float heightAboveSurface = (float) (from.f_82480_ - surfaceY);
        float maxHeight          = settings.terrainMaxHeight();

        // At or above maxHeight the terrain has no effect.
        if (heightAboveSurface >= maxHeight) return ((float) 0.0f);

        // The loss ramps in over a distance given by distanceValue past terrainMinDistance and is
        // capped at 1.
        float distanceFactor = (float) Math.min(1.0, (totalDistance - minDistance)
                / InvokeDispatch.distanceValue(8396584957363237071L, -6472162371008139564L));
        // Squared height factor: terrainStrength 0.5, distanceFactor 1, height 2 and maxHeight 8
        // give 0.75² = 0.5625 and a loss of 0.28125. A negative height makes the factor exceed 1.
        float heightFactor   = 1.0f - (heightAboveSurface / maxHeight);
        return settings.terrainStrength() * distanceFactor * (heightFactor * heightFactor);
    }

    // Scans downwards in steps of two blocks for the first solid block.
    private static int findSurfaceY(Level level, BlockPos from) {
        // One mutable position is updated in place for each probe instead of allocating a new one
        // per step.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(
                from.m_123341_(), from.m_123342_(), from.m_123343_());
        int minY  = level.m_141937_();
        // The scan covers at most 64 blocks below the start and never goes under the level minimum
        // from m_141937_.
        int maxDown = Math.max(minY, from.m_123342_() - ((int) 64));

        // Probes run while y > maxDown, so maxDown itself is never tested. From y 70 with a limit
        // of 6, it checks 70, 68, ..., 8, which is 32 probes, and a layer lying only on the
        // skipped odd offsets is missed.
        for (int y = from.m_123342_(); y > maxDown; y -= ((int) 2)) {
            m.m_142448_(y);
            // If the level's check fails at a probe, the scan stops and reports 5 below the start
            // instead of a scanned height.
            if (!level.m_46749_(m)) return from.m_123342_() - ((int) 5);
            if (level.m_8055_(m).m_60804_(level, m)) return y;
        }
        // With no match the lower bound is returned, which is the start minus 64 or the level
        // minimum.
        return maxDown;
    }

    // Sums the resistance of the blocks sampled along the line; unloaded blocks count as 2.
    private static float computeOpacity(Vec3 from, Vec3 to, Level level) {
        float accumulated = ((float) 0.0f);

        Vec3  direction = to.m_82546_(from).m_82541_();
        // steps counts whole step lengths between the points, truncated; below 2 the loop does
        // nothing and the thickness is 0.
        int   steps     = (int) (from.m_82554_(to) / InvokeDispatch.distanceValue(-6022162991869774479L, 2533765961187627785L));
        int   maxSteps  = ((int) 50);
        // Long lines are thinned by integer division: steps 120 gives stepSize 2 and samples i =
        // 1, 3, ..., 119, which is 60 points. Once steps exceeds 50, the count stays between 50
        // and 98.
        int   stepSize  = steps > maxSteps ? steps / maxSteps : 1;

        // Starting at 1 and stopping before steps leaves both end points out of the sum.
        for (int i = 1; i < steps; i += stepSize) {
            Vec3     point = from.m_82549_(direction
                    .m_82490_(i * InvokeDispatch.distanceValue(-1409041299361504010L, -7799180659125536008L)));
            BlockPos pos   = new BlockPos((int) point.f_82479_,
                    (int) point.f_82480_,
                    (int) point.f_82481_);

            // A position failing the level's check adds a fixed 2 and its block state is not read.
            if (!level.m_46749_(pos)) {
                accumulated += ((float) 2.0f);
                continue;
            }

            BlockState state      = level.m_8055_(pos);
            float      resistance = resistanceSite(state);

            // Only positive resistances count; zero or negative values from the slot-21 call site
            // add nothing.
            if (resistance > ((float) 0.0f)) {
                accumulated += resistance;
            }
        }

        return accumulated;
    }

    // Full strength up to the near range, falling linearly to zero at the maximum range.
    public static float computeFalloff(double distance, DroneConfig.BatterySettings settings) {
        double min = settings.fullSignalRange();
        double max = settings.maxRange();

        // Testing min before max also covers min >= max without dividing by zero: such settings
        // give 1 below min and 0 everywhere else.
        if (distance < min) return 1.0f;
        if (distance >= max) return 0.0f;

        // Linear fall-off: min 20, max 100 and distance 60 give ratio 0.5 and a result of 0.5.
        double ratio = (distance - min) / (max - min);
        return Math.max(0.0f, Math.min(1.0f, (float) (1.0 - ratio)));
    }

    /**
     * Clears every cache, the streak and the smoothing state, so the next computeExposure call
     * cannot reuse the old points. The three tick fields take values from tickValue, and the
     * stored level is kept.
     */
    public static void reset() {
        lastQueryTick       = InvokeDispatch.tickValue(-6562613919881885759L, 7828157339292709515L);
        lastFrom            = null;
        lastTo              = null;
        cachedResult        = 1.0f;
        smoothedResult      = 1.0f;
        zeroStreak          = 0;
        lastDensityTick     = InvokeDispatch.tickValue(1896979371330869069L, -3189759022156387588L);
        cachedDensity       = 0.0f;
        lastColumnTick      = InvokeDispatch.tickValue(-2725926804441116579L, 3491104644609856806L);
        cachedColumn        = null;
        cachedSurfaceY      = -1;
    }

    /**
     * Links slot 0 on first use. The slot-1 bootstrap receives this class's lookup, the name
     * apply, the (Vec3, Vec3) double type, a key and four handles, and the target of the call site
     * it returns supplies the distance.
     */
    private static double distanceSite(Vec3 p0, Vec3 p1) {
        Linkage linked = cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", distanceType(), -7517911176362850474L,
                        distanceHandle(), resetHandle(), falloffHandle(), exposureHandle()), null);
            } catch (LinkageError error) {
                // A link failure is stored in the slot, so every later call rethrows the same
                // error instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type: the double cast and the two Vec3 arguments
            // must match distanceType, or the call throws WrongMethodTypeException.
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked ones included, is rethrown unchanged through
            // pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Handle to the bootstrap method v5suI in InvokeDispatch, resolved once into slot 1; every
     * site method gets its call site through it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError so that the slot
                // can hold it like any other link error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape the bootstrap must have: lookup, name, type, long key and a handle array, returning a
     * CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType distanceType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class};
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Handle to distance in slot 2; it and the handles below are handed to bootstraps as
     * arguments.
     */
    private static MethodHandle distanceHandle() {
        Linkage linked = cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(OcclusionCalc.class, "distance", distanceType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Handle to reset in slot 3, resolved with the no-argument void type.
     */
    private static MethodHandle resetHandle() {
        Linkage linked = cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(OcclusionCalc.class, "reset", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Handle to computeFalloff in slot 4, passed to four of the bootstraps.
     */
    private static MethodHandle falloffHandle() {
        Linkage linked = cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(OcclusionCalc.class, "computeFalloff", falloffType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType falloffType() {
        Class<?>[] parameters = {double.class, DroneConfig.BatterySettings.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Handle to computeExposure in slot 5, passed to three bootstraps.
     */
    private static MethodHandle exposureHandle() {
        Linkage linked = cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(OcclusionCalc.class, "computeExposure", exposureType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType exposureType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class, Level.class, DroneConfig.BatterySettings.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Slot 6 links the dispatch site with type (Vec3, Vec3, Level) float. computeExposure uses its
     * result as the thickness, and a handle to computeOpacity is among its bootstrap arguments.
     */
    private static float dispatchSite(Vec3 p0, Vec3 p1, Level p2) {
        Linkage linked = cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", opacityType(), -6355843912488319702L,
                        falloffHandle(), setLevelHandle(), opacityHandle(), exposureHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType opacityType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class, Level.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Handle to setLevel in slot 7.
     */
    private static MethodHandle setLevelHandle() {
        Linkage linked = cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(OcclusionCalc.class, "setLevel", setLevelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType setLevelType() {
        Class<?>[] parameters = {Level.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Handle to computeOpacity in slot 8; findStatic reaches this private method because the
     * lookup is created inside this class.
     */
    private static MethodHandle opacityHandle() {
        Linkage linked = cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, MethodHandles.lookup().findStatic(OcclusionCalc.class, "computeOpacity", opacityType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(8, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 9 links the perform site, whose five arguments mirror computeTerrainAttenuation; its
     * result is the terrain loss that computeExposure subtracts.
     */
    private static float sampleSite(Vec3 p0, Level p1, double p2, long p3, DroneConfig.BatterySettings p4) {
        Linkage linked = cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", attenuationType(), -6672530069551121251L,
                        attenuationHandle(), distanceHandle(), falloffHandle(), resetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType attenuationType() {
        Class<?>[] parameters = {Vec3.class, Level.class, double.class, long.class, DroneConfig.BatterySettings.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Handle to computeTerrainAttenuation in slot 10.
     */
    private static MethodHandle attenuationHandle() {
        Linkage linked = cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, MethodHandles.lookup().findStatic(OcclusionCalc.class, "computeTerrainAttenuation", attenuationType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(10, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 11 links a no-argument float site whose value is the smoothing factor; its bootstrap
     * receives four DroneControls handles.
     */
    private static float smoothingSite() {
        Linkage linked = cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatType(), -3759098220667275398L,
                        tuningRunHandle(), tuningSetHandle(), tuningFloatHandle(), tuningIntHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType floatType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Handle to DroneControls.reset in slot 12, shared by the smoothing and streak-limit sites.
     */
    private static MethodHandle tuningRunHandle() {
        Linkage linked = cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, MethodHandles.lookup().findStatic(DroneControls.class, "reset", voidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(12, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Handle to DroneControls.setPitch, a float setter, in slot 13.
     */
    private static MethodHandle tuningSetHandle() {
        Linkage linked = cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, MethodHandles.lookup().findStatic(DroneControls.class, "setPitch", floatSetterType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(13, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatSetterType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Handle to DroneControls.getRoll in slot 14.
     */
    private static MethodHandle tuningFloatHandle() {
        Linkage linked = cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, MethodHandles.lookup().findStatic(DroneControls.class, "getRoll", floatType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(14, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Handle to DroneControls.getMode in slot 15, also shared by the smoothing and streak-limit
     * sites.
     */
    private static MethodHandle tuningIntHandle() {
        Linkage linked = cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, MethodHandles.lookup().findStatic(DroneControls.class, "getMode", intType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(15, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 16 links a no-argument int site whose value is the streak length at which
     * computeExposure forces 0.
     */
    private static int zeroLimitSite() {
        Linkage linked = cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", intType(), -5735510738764110232L,
                        tuningFlagHandle(), tuningIntHandle(), tuningRunHandle(), tuningSecondFloatHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Handle to DroneControls.isReady in slot 17.
     */
    private static MethodHandle tuningFlagHandle() {
        Linkage linked = cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, MethodHandles.lookup().findStatic(DroneControls.class, "isReady", booleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(17, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType booleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Handle to DroneControls.getTrim in slot 18.
     */
    private static MethodHandle tuningSecondFloatHandle() {
        Linkage linked = cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, MethodHandles.lookup().findStatic(DroneControls.class, "getTrim", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(18, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 19 links the resolve site with the shape of findSurfaceY; computeTerrainAttenuation
     * caches its result as the surface height.
     */
    private static int surfaceSite(Level p0, BlockPos p1) {
        Linkage linked = cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", surfaceType(), 2759731720717257586L,
                        surfaceHandle(), setLevelHandle(), falloffHandle(), exposureHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType surfaceType() {
        Class<?>[] parameters = {Level.class, BlockPos.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Handle to findSurfaceY in slot 20.
     */
    private static MethodHandle surfaceHandle() {
        Linkage linked = cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, MethodHandles.lookup().findStatic(OcclusionCalc.class, "findSurfaceY", surfaceType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(20, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 21 links the resistance site; unlike the others, its bootstrap gets a single handle, to
     * BlockResistance.getResistance.
     */
    private static float resistanceSite(BlockState p0) {
        Linkage linked = cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", resistanceType(), -2372627285412706343L,
                        resistanceHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType resistanceType() {
        Class<?>[] parameters = {BlockState.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Handle to BlockResistance.getResistance in slot 22.
     */
    private static MethodHandle resistanceHandle() {
        Linkage linked = cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, MethodHandles.lookup().findStatic(BlockResistance.class, "getResistance", resistanceType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(22, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Holds a resolved call site or handle, or the error its resolution produced.
    private static final class Linkage {
        /**
         * When error is set, value is null and get throws instead of returning it.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. A thread that loses the race
         * returns the winner's entry and its own result is dropped, so all callers see one link.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrowing the same stored error makes a failed link fail identically every
                // time.
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the requested MethodType. The bootstrap result must be a CallSite
         * whose target has exactly that type; otherwise a ClassCastException or
         * WrongMethodTypeException is raised and then wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, LinkageErrors included, pass through unchanged; any other throwable
                // becomes a BootstrapMethodError, which the site methods store as the slot's
                // error.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original's cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to the inferred type lets a checked throwable escape without being
         * declared or wrapped. The RuntimeException return type only lets callers write throw
         * pass(...), so the compiler sees that branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

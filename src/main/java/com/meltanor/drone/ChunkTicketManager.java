package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * Keeps forced chunk tickets per owner around a moving position and ahead of its horizontal velocity.
 */
public final class ChunkTicketManager {
    public static final int NEAR_RADIUS = 2;
    public static final int FAR_RADIUS = 6;

    // Packed chunk position -> whether the chunk was forced as ticking, per owner.
    private static final Map<UUID, Map<Long, Boolean>> forcedChunks = new ConcurrentHashMap<>();

    private ChunkTicketManager() {
    }

    public static void update(final ServerLevel level, final UUID owner, final Vec3 position, final Vec3 velocity) {
        callApply(level, owner, position, velocity, FpvServerConfig.SERVER);
    }

    public static void update(final ServerLevel level, final UUID owner, final Vec3 position, final Vec3 velocity, final FpvServerConfig config) {
        final Map<Long, Boolean> targets = callCompute(position, velocity, config);
        final Map<Long, Boolean> previous = forcedChunks.getOrDefault(owner, Collections.emptyMap());

        for (final Map.Entry<Long, Boolean> entry : previous.entrySet()) {
            final long packed = entry.getKey();
            if (!targets.containsKey(packed)) {
                ForgeChunkManager.forceChunk(level, InvokeDispatch.decodeString("c8XlWp5G4D0=", -363577118312092381L), owner, ChunkPos.m_45592_(packed), ChunkPos.m_45602_(packed), false, entry.getValue());
            }
        }

        for (final Map.Entry<Long, Boolean> entry : targets.entrySet()) {
            final long packed = entry.getKey();
            final boolean setTicking = entry.getValue();
            final int chunkX = ChunkPos.m_45592_(packed);
            final int chunkZ = ChunkPos.m_45602_(packed);
            final Boolean previousState = previous.get(packed);
            if (previousState == null) {
                ForgeChunkManager.forceChunk(level, InvokeDispatch.decodeString("OkNAWvOHVok=", 7733824771330309852L), owner, chunkX, chunkZ, true, setTicking);
            } else if (previousState != setTicking) {
                ForgeChunkManager.forceChunk(level, InvokeDispatch.decodeString("GfI29eOXerw=", 1301994591337386235L), owner, chunkX, chunkZ, false, previousState);
                ForgeChunkManager.forceChunk(level, InvokeDispatch.decodeString("fulLhu14pDA=", 6716229885960344169L), owner, chunkX, chunkZ, true, setTicking);
            }
        }

        forcedChunks.put(owner, targets);
    }

    public static Map<Long, Boolean> computeChunkTargets(final Vec3 position, final Vec3 velocity, final FpvServerConfig config) {
        final Map<Long, Boolean> targets = new HashMap<>();
        final int near = config.nearRadius();
        final int far = config.farRadius();
        final int playerChunkX = SectionPos.m_235865_(position.f_82479_);
        final int playerChunkZ = SectionPos.m_235865_(position.f_82481_);
        double dx = velocity.f_82479_;
        double dz = velocity.f_82481_;
        final double len = Math.sqrt(dx * dx + dz * dz);
        if (len > InvokeDispatch.decodeDouble(-6644965912748046448L, -762889684710178429L)) {
            dx /= len;
            dz /= len;
        } else {
            dx = 0.0D;
            dz = 0.0D;
        }

        final int centerChunkX;
        final int centerChunkZ;
        if (len > InvokeDispatch.decodeDouble(-6699887913178022897L, 2155788104496248367L)) {
            final double maxAhead = Math.max(0, far - near - 1) * InvokeDispatch.decodeDouble(-3918341748739954820L, 9061670573456410241L);
            final double ahead = callClamp(len * InvokeDispatch.decodeDouble(-8004697504924560309L, -1080891487786172732L), 0.0D, maxAhead);
            centerChunkX = SectionPos.m_235865_(position.f_82479_ + dx * ahead);
            centerChunkZ = SectionPos.m_235865_(position.f_82481_ + dz * ahead);
        } else {
            centerChunkX = playerChunkX;
            centerChunkZ = playerChunkZ;
        }

        for (int rx = -far; rx <= far; rx++) {
            for (int rz = -far; rz <= far; rz++) {
                targets.put(ChunkPos.m_45589_(centerChunkX + rx, centerChunkZ + rz), Boolean.FALSE);
            }
        }

        for (int rx = -near; rx <= near; rx++) {
            for (int rz = -near; rz <= near; rz++) {
                targets.put(ChunkPos.m_45589_(playerChunkX + rx, playerChunkZ + rz), Boolean.TRUE);
            }
        }

        if (config.lookAheadScale() > 0.0D && len > InvokeDispatch.decodeDouble(-1252464513910338551L, 2466605573321192373L)) {
            final double lookAhead = len * InvokeDispatch.decodeDouble(-1797941528693491817L, -5583044785069074822L) * config.lookAheadScale();
            final int lookChunkX = SectionPos.m_235865_(position.f_82479_ + dx * lookAhead);
            final int lookChunkZ = SectionPos.m_235865_(position.f_82481_ + dz * lookAhead);
            for (int rx = -near; rx <= near; rx++) {
                for (int rz = -near; rz <= near; rz++) {
                    targets.put(ChunkPos.m_45589_(lookChunkX + rx, lookChunkZ + rz), Boolean.TRUE);
                }
            }
        }

        return targets;
    }

    public static void release(final ServerLevel level, final UUID owner) {
        final Map<Long, Boolean> map = forcedChunks.remove(owner);
        if (map == null) {
            return;
        }
        for (final Map.Entry<Long, Boolean> entry : map.entrySet()) {
            final long packed = entry.getKey();
            ForgeChunkManager.forceChunk(level, InvokeDispatch.decodeString("MJF7/gu/EaY=", 2997669501878577103L), owner, ChunkPos.m_45592_(packed), ChunkPos.m_45602_(packed), false, entry.getValue());
        }
    }

    private static double clamp(final double value, final double min, final double max) {
        return value < min ? min : (value > max ? max : value);
    }

    // Dynamic call sites resolved through the bootstrap method; each result is cached in CallSiteCell.cells.
    private static void callApply(final ServerLevel level, final UUID owner, final Vec3 position, final Vec3 velocity, final FpvServerConfig config) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(0,
                        CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "run", applyType(), -3015212533445579188L,
                        computeHandle(), updateHandle(), applyHandle(), releaseHandle()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.store(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level, owner, position, velocity, config);
        } catch (final Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (final ReflectiveOperationException exception) {
                linked = CallSiteCell.store(1, null, CallSiteCell.toError(exception));
            } catch (final LinkageError error) {
                linked = CallSiteCell.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType applyType() {
        final Class<?>[] parameters = {ServerLevel.class, UUID.class, Vec3.class, Vec3.class, FpvServerConfig.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle computeHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(2, MethodHandles.lookup().findStatic(ChunkTicketManager.class, "computeChunkTargets", computeType()), null);
            } catch (final ReflectiveOperationException exception) {
                linked = CallSiteCell.store(2, null, CallSiteCell.toError(exception));
            } catch (final LinkageError error) {
                linked = CallSiteCell.store(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType computeType() {
        final Class<?>[] parameters = {Vec3.class, Vec3.class, FpvServerConfig.class};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle updateHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(3, MethodHandles.lookup().findStatic(ChunkTicketManager.class, "update", updateType()), null);
            } catch (final ReflectiveOperationException exception) {
                linked = CallSiteCell.store(3, null, CallSiteCell.toError(exception));
            } catch (final LinkageError error) {
                linked = CallSiteCell.store(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType updateType() {
        final Class<?>[] parameters = {ServerLevel.class, UUID.class, Vec3.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle applyHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(4, MethodHandles.lookup().findStatic(ChunkTicketManager.class, "update", applyType()), null);
            } catch (final ReflectiveOperationException exception) {
                linked = CallSiteCell.store(4, null, CallSiteCell.toError(exception));
            } catch (final LinkageError error) {
                linked = CallSiteCell.store(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle releaseHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(5, MethodHandles.lookup().findStatic(ChunkTicketManager.class, "release", releaseType()), null);
            } catch (final ReflectiveOperationException exception) {
                linked = CallSiteCell.store(5, null, CallSiteCell.toError(exception));
            } catch (final LinkageError error) {
                linked = CallSiteCell.store(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType releaseType() {
        final Class<?>[] parameters = {ServerLevel.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Map callCompute(final Vec3 position, final Vec3 velocity, final FpvServerConfig config) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(6,
                        CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "perform", computeType(), -8418992427513917388L,
                        applyHandle(), releaseHandle(), updateHandle(), computeHandle()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.store(6, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(position, velocity, config);
        } catch (final Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static double callClamp(final double value, final double min, final double max) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(7,
                        CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "invoke", clampType(), -1012770982979946794L,
                        clampHandle(), updateHandle(), computeHandle(), applyHandle()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.store(7, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, min, max);
        } catch (final Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static MethodType clampType() {
        final Class<?>[] parameters = {double.class, double.class, double.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static MethodHandle clampHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(8, MethodHandles.lookup().findStatic(ChunkTicketManager.class, "clamp", clampType()), null);
            } catch (final ReflectiveOperationException exception) {
                linked = CallSiteCell.store(8, null, CallSiteCell.toError(exception));
            } catch (final LinkageError error) {
                linked = CallSiteCell.store(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell store(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(final MethodHandle adapter, final Object... arguments) {
            try {
                final Object callSite = adapter.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constantValue(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toError(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

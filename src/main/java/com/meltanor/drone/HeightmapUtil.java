/*
 * Finds the ground height of one x/z column by scanning down at most SCAN_LIMIT blocks from a
 * starting top. The start is either the WORLD_SURFACE heightmap or the highest non-air block found
 * by a full column scan. The scan returns the first non-air block that holds fluid or fails a
 * per-state predicate. Those predicates, and the start-height steps behind findSurfaceHeight and
 * getGroundHeight, are not called directly. Each goes through a call site made on first use by a
 * bootstrap handle, which is given a name, a method type, a long key and four handles to members
 * of this class. Sites, handles and any LinkageError are kept once per index in a shared 15-slot
 * array, while two per-state caches memoize shape tests until clearCaches.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Ground height lookups that scan down from the surface for the top solid block.
 * The method names are resolved by name through method handles below.
 */
public final class HeightmapUtil {

    /**
     * The scan floor is this many blocks below the start. With start 70 and minY -64, the loops
     * test 70 down to 38, 33 blocks in all; with start -50, the floor clamps to -64.
     */
    private static final int SCAN_LIMIT = 32;
    private static final double SOLID_THRESHOLD = 0.25;

    /**
     * Entries are stored even when the shape query throws, so a state is measured once until
     * clearCaches. Concurrent first calls may both compute and put an entry, and the later put
     * wins.
     */
    private static final Map<BlockState, Boolean> shapeCache = new ConcurrentHashMap<>();
    private static final Map<BlockState, Boolean> occlusionCache = new ConcurrentHashMap<>();

    private HeightmapUtil() {}

    /**
     * The next test of each state recomputes its shape. The handle kept in cell 11 also points
     * here.
     */
    public static void clearCaches() {
        shapeCache.clear();
        occlusionCache.clear();
    }

    /**
     * scanTopSolid reads blocks only through this interface, and x, y and z pass through
     * unchanged, so the implementation decides whether they are world or chunk-local coordinates.
     */
    @FunctionalInterface
    public interface BlockLookup {
        BlockState blockAt(int x, int y, int z);
    }

    /**
     * Scans down from the world-surface heightmap for the top solid block.
     */
    public static int findTopSolidY(LevelReader level, int x, int z) {
        int minY = level.m_141937_();
        // The scan starts one below the heightmap value. When that puts startY under minY, minY is
        // returned without reading any block.
        int startY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        if (startY < minY) return minY;

        int scanLimit = Math.max(minY, startY - SCAN_LIMIT);
        // One mutable position is reused for every read in the loop.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int y = startY; y >= scanLimit; y--) {
            pos.m_122178_(x, y, z);
            BlockState state = level.m_8055_(pos);
            // Stop at the first non-air block that holds fluid or fails the state check
            if (!state.m_60795_() && !(state.m_60819_().m_76178_() && isBlockingState(state))) {
                return y;
            }
        }
        // When no block within the limit stops the scan, the start height is returned, not the
        // floor.
        return startY;
    }

    /**
     * Scan from a specific ChunkAccess to find the top solid ground.
     */
    public static int findTopSolidYInChunk(ChunkAccess chunk, int localX, int localZ,
            BlockPos.MutableBlockPos pos) {
        int minY = chunk.m_141937_();
        // Unlike findTopSolidY, the heightmap value is not reduced by one. It is only capped one
        // below m_151558_.
        int startY = Math.min(
                chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, localX, localZ),
                chunk.m_151558_() - 1);

        if (startY < minY) return minY;

        int scanLimit = Math.max(minY, startY - SCAN_LIMIT);

        for (int y = startY; y >= scanLimit; y--) {
            // Coordinates are chunk-local and are written into the caller's pos, which afterwards
            // holds the last position checked.
            pos.m_122178_(localX, y, localZ);
            BlockState state = chunk.m_8055_(pos);
            // The stopping rule is the same as in findTopSolidY, but the state test goes through
            // the separately linked isBlockingStateInChunk site.
            if (!state.m_60795_() && !(state.m_60819_().m_76178_() && isBlockingStateInChunk(state))) {
                return y;
            }
        }
        return startY;
    }

    /**
     * Finds the terrain surface by scanning the chunk's blocks instead of its heightmap.
     */
    public static int findSurfaceHeight(ChunkAccess chunk, int localX, int localZ) {
        // The lookup lambda writes every read into this one pos, so it belongs to this call only
        // and must not be shared across threads.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The chunk's minimum Y and its m_151558_ value, taken as the exclusive top, go to the
        // linked resolve site together with a column view of the chunk.
        return resolveTopSolidY((x, y, z) -> chunk.m_8055_(pos.m_122178_(x, y, z)),
                chunk.m_141937_(), chunk.m_151558_(), localX, localZ);
    }

    /**
     * Finds the highest non-air block below maxExclusiveY, then scans down from it for the top solid block.
     */
    public static int scanTopSolid(BlockLookup blocks, int minY, int maxExclusiveY, int x, int z) {
        // top starts one under minY, which marks that no non-air block has been found yet. Phase
        // one can walk the whole column, and phase two rereads at most SCAN_LIMIT more blocks.
        int top = minY - 1;
        for (int y = maxExclusiveY - 1; y >= minY; y--) {
            if (!blocks.blockAt(x, y, z).m_60795_()) {
                top = y;
                break;
            }
        }
        // For an all-air column with minY 0 and maxExclusiveY 10, top stays -1, so 0 is returned.
        if (top < minY) return minY;

        int scanLimit = Math.max(minY, top - SCAN_LIMIT);
        for (int y = top; y >= scanLimit; y--) {
            BlockState state = blocks.blockAt(x, y, z);
            // The block at top is non-air, so the scan stops there unless it is fluid-free and
            // accepted by the linked isBlockingStateScan test. With top 5 and minY 0, it checks 5
            // down to 0.
            if (!state.m_60795_() && !(state.m_60819_().m_76178_() && isBlockingStateScan(state))) {
                return y;
            }
        }
        return top;
    }

    /**
     * Resolves the ground height at x/z, one block lower when the top block matches the state check.
     */
    public static int getGroundHeight(LevelReader level, int x, int z) {
        int topY = resolveGroundY(level, x, z);
        // resolveGroundY supplies the column height through its linked site. The height drops by
        // one only when the linked isOccludingState test accepts the block at that height.
        return isOccludingState(level.m_8055_(new BlockPos(x, topY, z))) ? topY - 1 : topY;
    }

    public static boolean isShortShape(BlockState state) {
        // Null and air states return false at once and are never cached.
        if (state == null || state.m_60795_()) return false;
        Boolean cached = shapeCache.get(state);
        if (cached != null) return cached;

        boolean short_ = false;
        try {
            // The shape is taken against EmptyBlockGetter at BlockPos.f_121853_, not the block's
            // real world or position, so one cached answer serves the state everywhere.
            VoxelShape shape = state.m_60808_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_);
            // An empty shape is never short. A non-empty shape is short when its m_83297_ value on
            // the Y axis is below the bound from InvokeDispatch.decodeDouble.
            short_ = !shape.m_83281_() && shape.m_83297_(Direction.Axis.Y)
                    < InvokeDispatch.decodeDouble(937305771421420748L, 8372038517515711381L);
        } catch (Throwable ignored) {
        }
        // A failure while measuring leaves short_ false, and that false is cached like a real
        // answer.
        shapeCache.put(state, short_);
        return short_;
    }

    /**
     * Whether the state has an empty collision shape.
     */
    private static boolean hasEmptyCollisionShape(BlockState state) {
        // The handle in cell 2 targets this method, which is how the linked predicates reach it. A
        // collision-shape query that throws is recorded as not empty.
        Boolean cached = occlusionCache.get(state);
        if (cached != null) return cached;
        boolean empty;
        try {
            empty = state.m_60812_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_).m_83281_();
        } catch (Throwable ignored) {
            empty = false;
        }
        occlusionCache.put(state, empty);
        return empty;
    }

    // The methods below dispatch through call sites linked by the bootstrap method.
    private static boolean isBlockingState(BlockState state) {
        // Cell 0 holds this predicate's site. On first use the bootstrap gets the name apply, the
        // (BlockState)boolean type, a long key and the handles in cells 2, 3, 4 and 5. What the
        // site then does is decided by the bootstrap.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", blockStateType(),
                        -5750186448924248970L, isOccludingHandle(), findTopSolidYInChunkHandle(),
                        getGroundHeightHandle(), findTopSolidYHandle()), null);
            } catch (LinkageError error) {
                // A LinkageError from linking is stored in place of the site, so each later call
                // rethrows that same error without relinking.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (BlockState)boolean type, and site() has already checked
            // the target against it. Anything the target throws is rethrown unchanged through
            // pass.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(state);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all six linked sites. Lookup failures are
        // converted by failure and kept like any LinkageError.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This must match v5suI's declared type, or findStatic fails and cell 1 keeps the resulting
     * error.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class,
                String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, paramTypes);
    }

    private static MethodType blockStateType() {
        Class<?>[] paramTypes = {BlockState.class};
        return MethodType.methodType(boolean.class, paramTypes);
    }

    /**
     * Cell 2 holds a handle to hasEmptyCollisionShape, which is passed to the sites in cells 0, 6
     * and 10.
     */
    private static MethodHandle isOccludingHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        MethodHandles.lookup().findStatic(HeightmapUtil.class, "hasEmptyCollisionShape", blockStateType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(2, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 3 holds a handle to findTopSolidYInChunk. If chunkMutablePosType no longer matches its
     * signature, the lookup fails and a NoSuchMethodError is kept.
     */
    private static MethodHandle findTopSolidYInChunkHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        MethodHandles.lookup().findStatic(HeightmapUtil.class, "findTopSolidYInChunk", chunkMutablePosType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(3, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(3, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType chunkMutablePosType() {
        Class<?>[] paramTypes = {ChunkAccess.class,
                int.class, int.class, BlockPos.MutableBlockPos.class};
        return MethodType.methodType(int.class, paramTypes);
    }

    /**
     * Cell 4 holds a handle to getGroundHeight, which is passed to the sites in cells 0, 12 and
     * 14. getGroundHeight itself uses the sites in cells 12 and 14.
     */
    private static MethodHandle getGroundHeightHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        MethodHandles.lookup().findStatic(HeightmapUtil.class, "getGroundHeight", levelPosType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(4, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelPosType() {
        Class<?>[] paramTypes = {LevelReader.class, int.class,
                int.class};
        return MethodType.methodType(int.class, paramTypes);
    }

    /**
     * Cell 5 holds a handle to findTopSolidY, which is given to the sites in cells 0, 6, 8, 12 and
     * 14.
     */
    private static MethodHandle findTopSolidYHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        MethodHandles.lookup().findStatic(HeightmapUtil.class, "findTopSolidY", levelPosType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(5, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(5, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 6 holds the perform site used by findTopSolidYInChunk. It is linked like cell 0, but
     * with its own key and the handles in cells 2, 7, 5 and 3, in that order.
     */
    private static boolean isBlockingStateInChunk(BlockState state) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", blockStateType(),
                        -6341833433428154475L, isOccludingHandle(), scanTopSolidHandle(),
                        findTopSolidYHandle(), findTopSolidYInChunkHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(state);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7 holds a handle to scanTopSolid. scanTopSolid in turn calls the cell 10 site, and that
     * site is also handed this handle.
     */
    private static MethodHandle scanTopSolidHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        MethodHandles.lookup().findStatic(HeightmapUtil.class, "scanTopSolid", scanType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(7, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The parameters are the lookup, minY, the exclusive max Y, x and z. This type also serves as
     * the resolve site's type, so that target takes the same arguments as scanTopSolid.
     */
    private static MethodType scanType() {
        Class<?>[] paramTypes = {BlockLookup.class, int.class, int.class,
                int.class, int.class};
        return MethodType.methodType(int.class, paramTypes);
    }

    /**
     * Cell 8 holds the resolve site behind findSurfaceHeight, linked with the handles in cells 5,
     * 9, 7 and 3. The five arguments reach the target unchanged and in order.
     */
    private static int resolveTopSolidY(BlockLookup blocks, int minY, int maxExclusiveY, int x, int z) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", scanType(),
                        6854664887097310379L, findTopSolidYHandle(), isShortShapeHandle(),
                        scanTopSolidHandle(), findTopSolidYInChunkHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(blocks, minY, maxExclusiveY, x, z);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9 holds a handle to isShortShape, which is passed to the sites in cells 8, 10, 12 and
     * 14.
     */
    private static MethodHandle isShortShapeHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        MethodHandles.lookup().findStatic(HeightmapUtil.class, "isShortShape", blockStateType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(9, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(9, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 10 holds the run site consulted by scanTopSolid. It is linked with the handles in cells
     * 7, 11, 2 and 9, so the clearCaches handle is among them.
     */
    private static boolean isBlockingStateScan(BlockState state) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", blockStateType(),
                        201982495449967854L, scanTopSolidHandle(), clearCachesHandle(),
                        isOccludingHandle(), isShortShapeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(state);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle clearCachesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        MethodHandles.lookup().findStatic(HeightmapUtil.class, "clearCaches", voidType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(11, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(11, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        Class<?>[] paramTypes = {};
        return MethodType.methodType(void.class, paramTypes);
    }

    /**
     * Cell 12 holds the apply site that gives getGroundHeight its starting height, linked with the
     * handles in cells 5, 4, 9 and 13. Linking it also fills cell 13.
     */
    private static int resolveGroundY(LevelReader level, int x, int z) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", levelPosType(),
                        3203717132443048917L, findTopSolidYHandle(), getGroundHeightHandle(),
                        isShortShapeHandle(), findSurfaceHeightHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(level, x, z);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle findSurfaceHeightHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        MethodHandles.lookup().findStatic(HeightmapUtil.class, "findSurfaceHeight", chunkXZType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(13, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(13, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType chunkXZType() {
        Class<?>[] paramTypes = {ChunkAccess.class, int.class,
                int.class};
        return MethodType.methodType(int.class, paramTypes);
    }

    /**
     * Cell 14 holds the site behind the one-block drop in getGroundHeight. It shares the name
     * perform with cell 6, but it is linked into its own cell with a different key and handle set.
     */
    private static boolean isOccludingState(BlockState state) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", blockStateType(),
                        -8724771584912180571L, findTopSolidYHandle(), findTopSolidYInChunkHandle(),
                        getGroundHeightHandle(), isShortShapeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(state);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Lazily linked call sites and method handles, one cell each; a linkage failure is kept and rethrown.
     */
    private static final class CallSiteCache {

        /**
         * Indices 0 to 14 are each used by exactly one site or handle above. A cell is written
         * only once and never cleared, so each index must stay unique.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);

        /**
         * value holds a CallSite or a MethodHandle. When error is non-null, it takes the place of
         * value and is what get throws.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored for a cell. A thread that loses the
            // race gets the winner's entry back and drops its own value or error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The same stored error instance is thrown on every call, so a link failure lasts as
            // long as the class.
            if (error != null) throw error;
            return value;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // kind picks the error: a NoSuchMethodException becomes NoSuchMethodError, and
            // anything unmatched becomes IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError existing) return existing;
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name, type, key and handles, so arguments[2] is the
                // requested MethodType. Requiring the target to have exactly that type is what
                // lets the callers use invokeExact.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite callSite)) throw new ClassCastException();
                if (!callSite.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error invocationError) {
                throw invocationError;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // is then converted through an identity handle for the class given in
                // arguments[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error invocationError) {
                throw invocationError;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}

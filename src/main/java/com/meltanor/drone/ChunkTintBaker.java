/*
 * Computes a packed color for each of a chunk section's 256 (x,z) columns, and can warm a block
 * color cache ahead of that. fillTints gets the client's biome registry, sets up a per-thread
 * biome color view for the section, then moves a per-thread mutable position to each column's
 * height and asks a linked call site for the tint. If that tint's alpha is too low, it tries a map
 * color and then a fixed value. Every outside call goes through method handles and call sites that
 * are built on first use and kept in Linkage's fourteen shared cells. The first link result or
 * link error stored in each cell is reused by every later call.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Composes one chunk section's 256 (x,z) tint columns. */
public final class ChunkTintBaker {
    private static final int MIN_ALPHA = 24; // below this alpha a tint counts as missing

    /**
     * Each thread reuses one view, reconfigured on every fillTints call, so bakers running on
     * different threads never share one.
     */
    private static final ThreadLocal<BiomeColorView> biomeCache = ThreadLocal.withInitial(BiomeColorView::new);
    /**
     * One position per thread is overwritten for each column, and that same object is passed to
     * every tint call.
     */
    private static final ThreadLocal<BlockPos.MutableBlockPos> mutablePos = ThreadLocal.withInitial(BlockPos.MutableBlockPos::new);

    private ChunkTintBaker() {
    }

    /** Warms the color cache for the section's block states, skipping consecutive repeats. */
    public static void warm(ChunkData.Section section) {
        // Null sections, sections without blocks and empty sections are skipped before any cache
        // work.
        if (section == null || !section.hasBlocks || section.isEmpty()) {
            return;
        }

        // The starting value for repeat detection comes from InvokeDispatch.mixInt, so an id at
        // index 0 equal to it is skipped as well.
        int last = InvokeDispatch.mixInt(-1721445031, 3040439327810045932L);
        // Only neighbouring repeats are skipped: ids 5,5,7,5 cause three precompute calls (5, 7,
        // 5).
        for (int i = 0; i < 256; i++) {
            int id = section.blockStateIds[i];
            if (id == last) {
                continue;
            }
            last = id;
            precomputeCall(Block.m_49803_(id));
        }
    }

    /** Writes the tint for each of the section's 256 columns (local index = x | z<<4). */
    public static void fillTints(ChunkData.Section section, int sectionX, int sectionZ, int[] tints) {
        // This is null when no client level is loaded; coloring is then null and the tint call
        // gets a null view.
        Registry<Biome> biomes = biomeRegistrySite();
        // The world origin is the section coordinate times 16: sectionX 3 gives 48, and sectionX
        // -1 gives -16.
        int originX = sectionX << 4;
        int originZ = sectionZ << 4;

        BiomeColorView coloring = (biomes == null ? null : biomeCache.get()
                .configure(biomes, section.biomeIds, originX, originZ));
        BlockPos.MutableBlockPos pos = mutablePos.get();

        for (int i = 0; i < 256; i++) {
            BlockState state = Block.m_49803_(section.blockStateIds[i]);
            int colorX = i & 15;
            int colorZ = i >> 4;
            // x and z come from the low and high nibbles of i: i = 37 gives x = 5, z = 2. The y
            // value is that column's entry in section.heights.
            pos.m_122178_(originX + colorX, section.heights[i], originZ + colorZ);

            int tint = blockTintSite(state, coloring, pos);
            // Alpha is the top byte: 0x10FFFFFF has alpha 16, which is below 24, so the map color
            // is used instead, with no view or position.
            if (((tint >>> 24) & 0xFF) < MIN_ALPHA) {
                tint = mapColorSite(state, null, null);
            }
            // If the map color is also nearly transparent, a fixed color from
            // InvokeDispatch.mixInt is used.
            if (((tint >>> 24) & 0xFF) < MIN_ALPHA) {
                tint = InvokeDispatch.mixInt(63429452, 9213902152413202458L);
            }

            // tints needs at least 256 entries, or this store throws
            // ArrayIndexOutOfBoundsException.
            tints[i] = tint;
        }
    }

    /**
     * Reads the current client level and returns null when there is none. Otherwise it looks up
     * the registry keyed by Registries.f_256952_ through the level's m_9598_ result. It is reached
     * through the call site in biomeRegistrySite, whose bootstrap receives a handle to it.
     */
    private static Registry<Biome> getBiomeRegistry() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        return (level == null ? null : level.m_9598_().m_175515_(Registries.f_256952_));
    }

    /**
     * Links cell 0 once through the InvokeDispatch bootstrap, using the name "invoke", the type
     * (BlockState)void, a long and four BlockColorCache handles. It then calls the site's target
     * with the state.
     */
    private static void precomputeCall(BlockState state) {
        Linkage linked = Linkage.cells.get(0);
        // Two threads may both build a site here, but keep stores only the first, and both then
        // use the stored one.
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", precomputeType(),
                                -3466990906774568054L, precomputeHandle(), versionHandle(), cachedHandle(),
                                blockTintHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact needs the target type to be exactly (BlockState)void, which site checked
        // when it linked.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(state);
        } catch (Throwable thrown) {
            // Whatever the target throws is rethrown unchanged, including checked exceptions.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap InvokeDispatch.v5suI. A lookup exception is turned into the
     * matching LinkageError by failure and stored, so every later call throws it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap takes (Lookup, String, MethodType, long, MethodHandle[]) and returns a
        // CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType precomputeType() {
        Class<?>[] parameters = {BlockState.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Handle to BlockColorCache.precompute, kept in cell 2. It is passed to both tint call sites
     * and to the precompute site.
     */
    private static MethodHandle precomputeHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(BlockColorCache.class, "precompute",
                        precomputeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Handle to BlockColorCache.getVersion, with type ()int, kept in cell 3 and shared by three
     * call sites.
     */
    private static MethodHandle versionHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(BlockColorCache.class, "getVersion",
                        versionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType versionType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Handle to BlockColorCache.isCached, with type (BlockState)boolean, kept in cell 4. Only the
     * precompute site receives it.
     */
    private static MethodHandle cachedHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(BlockColorCache.class, "isCached",
                        cachedType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType cachedType() {
        Class<?>[] parameters = {BlockState.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Handle to BlockColorCache.getBlockTint, kept in cell 5.
     */
    private static MethodHandle blockTintHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(BlockColorCache.class, "getBlockTint",
                        blockTintType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType blockTintType() {
        // This one type serves getBlockTint and getMapColor and both dispatch sites: (BlockState,
        // BlockAndTintGetter, BlockPos)int.
        Class<?>[] parameters = {BlockState.class, BlockAndTintGetter.class, BlockPos.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Links cell 6 with a no-argument site returning Registry. Its bootstrap receives handles to
     * fillTints, warm and getBiomeRegistry.
     */
    private static Registry<Biome> biomeRegistrySite() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", registryType(),
                                572887449882217152L, fillTintsHandle(), warmHandle(), registryHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            // invokeExact needs the raw Registry return type exactly, so the result is cast to raw
            // Registry first and then narrowed without a check.
            return (Registry<Biome>) (Registry) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType registryType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Registry.class, parameters);
    }

    private static MethodHandle fillTintsHandle() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                // Handle to this class's own fillTints, kept in cell 7 for the registry site's
                // bootstrap.
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(ChunkTintBaker.class, "fillTints",
                        fillTintsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType fillTintsType() {
        Class<?>[] parameters = {ChunkData.Section.class, int.class, int.class, int[].class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle warmHandle() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                // Handle to warm, kept in cell 8.
                linked = Linkage.keep(8, MethodHandles.lookup().findStatic(ChunkTintBaker.class, "warm",
                        warmType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(8, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType warmType() {
        Class<?>[] parameters = {ChunkData.Section.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle registryHandle() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                // Handle to getBiomeRegistry, kept in cell 9.
                linked = Linkage.keep(9, MethodHandles.lookup().findStatic(ChunkTintBaker.class, "getBiomeRegistry",
                        registryType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 10 with the name "dispatch" and the block tint type. Its bootstrap receives the
     * version, invalidate, getBlockTint and precompute handles, and the site's int result is
     * returned as is.
     */
    private static int blockTintSite(BlockState state, BlockAndTintGetter coloring, BlockPos pos) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", blockTintType(),
                                -1576329022149928496L, versionHandle(), invalidateHandle(), blockTintHandle(),
                                precomputeHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(state, coloring, pos);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle invalidateHandle() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                // Handle to BlockColorCache.invalidate, with type ()void, kept in cell 11.
                linked = Linkage.keep(11, MethodHandles.lookup().findStatic(BlockColorCache.class, "invalidate",
                        invalidateType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(11, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType invalidateType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links cell 12 like blockTintSite but with a different long and getMapColor in place of
     * getBlockTint. fillTints calls it with a null view and position.
     */
    private static int mapColorSite(BlockState state, BlockAndTintGetter view, BlockPos pos) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", blockTintType(),
                                -2481138432322276388L, precomputeHandle(), invalidateHandle(), versionHandle(),
                                mapColorHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(state, view, pos);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle mapColorHandle() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                // getMapColor is looked up with the same block tint type, so it must take the same
                // three parameters and return int.
                linked = Linkage.keep(13, MethodHandles.lookup().findStatic(BlockColorCache.class, "getMapColor",
                        blockTintType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(13, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Lazily linked call sites and handles, one cell each; a link failure is kept and rethrown on use. */
    private static final class Linkage {
        /**
         * Cells 0 to 13 each hold one handle or site. A cell is filled only while it is null, so
         * once set it is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The compare-and-set fails if another thread filled the cell first; reading the cell
            // back makes every caller use that first value.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored link error is thrown on every use, so a failed link is not retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are (lookup, name, type, long, handles...), so arguments[2] is the
                // MethodType the site must match.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the target type here means a mismatch fails at link time instead of at
                // the first invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through as they are, and any other throwable is wrapped in
                // BootstrapMethodError so it can be stored as a link error.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires the bootstrap to take a Lookup first and at least two parameters. It then
         * passes the bootstrap's result through an identity handle of the class given in
         * arguments[2].
         */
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the exception type picks the
            // error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError by default.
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
            // The new error's cause is the original cause if there is one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is erased, so this cast does nothing and checked throwables escape undeclared. The
            // RuntimeException return type lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}

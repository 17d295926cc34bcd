/*
 * Computes ARGB colours for block states by averaging a sampled pixel grid from the texture behind
 * each state's baked model, with an optional tint multiply, and caches the results per block state
 * and per texture location. getBlockTint, precompute, invalidate, getCachedSpriteColor and
 * computeSpriteColor reach further steps through call sites. Each *Linked method and
 * performPrecompute builds its site once from the InvokeDispatch bootstrap, passing a name, a
 * MethodType, a long key and four method handles, and stores it in a slot of LinkageCell.cells.
 * Method handles and link failures are memoised in the same slots, so a failed link rethrows the
 * same error on every later call. The three concurrent maps and the version counter are shared
 * static state, and invalidate clears the maps together.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Cache for block colours derived from baked models and block textures.
 *
 * <p>Results are cached per {@link BlockState} and per texture location.
 * {@link #invalidate()} clears all caches.</p>
 */
public final class BlockColorCache {

    /** Block state -> cached ARGB colour. */
    private static final Map<BlockState, Integer> colorCache = new ConcurrentHashMap<>();
    /** Block state -> tint index of the sampled quad (-1 for untinted quads). */
    private static final Map<BlockState, Integer> tintIndexCache = new ConcurrentHashMap<>();
    /** ResourceLocation -> average ARGB colour for sprite texture. */
    private static final Map<ResourceLocation, Integer> textureColorCache = new ConcurrentHashMap<>();

    /** Thread-local RandomSource for model queries. */
    private static final ThreadLocal<RandomSource> randomSource =
            ThreadLocal.withInitial(net.minecraft.util.RandomSource::m_216327_);
    /** Cache version — bumped on every invalidation. */
    private static volatile int version = 1;

    /**
     * Private constructor keeps the class static-only.
     */
    private BlockColorCache() {}

    /** Returns the current cache version. */
    public static int getVersion() {
        // The field is volatile, so a reader on another thread sees the latest increment from
        // invalidate; two reads that differ show an invalidation happened in between.
        return version;
    }

    /**
     * Invalidate all cached colours and run the linked reset calls.
     */
    public static void invalidate() {
        // The version moves first; the three clears then drop every cached colour, tint index and
        // texture average, so getCachedSpriteColor and averageTextureColor compute afresh on their
        // next call.
        version++;
        colorCache.clear();
        tintIndexCache.clear();
        textureColorCache.clear();
        // After the local maps are empty, the two linked sites run in order; a link failure or
        // exception from either propagates out of invalidate with the maps already cleared.
        invokeLinked();
        dispatchLinked();
    }

    /**
     * Get the block's base colour, multiplied by its biome tint when the
     * sampled quad has a tint index.
     *
     * @param blockState the block state at the position
     * @return ARGB colour (alpha + RGB), or 0 if the colour should be transparent
     */
    public static int getBlockTint(BlockState blockState,
                            BlockAndTintGetter level,
                            BlockPos pos) {
        // A null state gives 0, the same value as a transparent result, so callers cannot tell the
        // two apart.
        if (blockState == null) return 0;

        // Base colour, resolved through the linked call site.
        int raw = resolveLinked(blockState);
        // Alpha comes from the top byte of the packed ARGB base colour; a zero alpha ends the
        // method before any tint query.
        int originalAlpha = (raw >> 24) & 0xFF;
        if (originalAlpha == 0) return 0; // transparent block — skip

        int r = (raw >> 16) & 0xFF;
        int g = (raw >> 8) & 0xFF;
        int b = raw & 0xFF;

        // tintIndex: -1 means no tint; >=0 means the sampled quad is tinted.
        Integer cachedTint = tintIndexCache.get(blockState);
        // Only computeSpriteColor puts into this map, so a state it has not processed is treated
        // as untinted (-1).
        int tintIndex = cachedTint == null ? -1 : cachedTint;
        
        // Any index of 0 or more triggers a query; computeSpriteColor stores 0 when it falls back
        // to the model's own sprite, so those states are queried with index 0 too.
        if (tintIndex >= 0) {
            // -1 marks no tint available; it survives when the query throws, leaving the base
            // colour untouched.
            int tinted = -1;
            try {
                // The query takes the state, level, position and tint index; any exception, for
                // example from a null level, is swallowed.
                tinted = net.minecraft.client.Minecraft.m_91087_().m_91298_()
                        .m_92577_(blockState, level, pos, tintIndex);
            } catch (Exception ignored) {}
            // Only the tint's RGB bytes are used; its alpha byte is ignored and the base alpha is
            // kept.
            if (tinted != -1) {
                int tr = (tinted >> 16) & 0xFF;
                int tg = (tinted >> 8) & 0xFF;
                int tb = tinted & 0xFF;
                // Multiply the base colour by the tint.
                r = (r * tr) / 255;
                g = (g * tg) / 255;
                b = (b * tb) / 255;
            }
            // Return the tint-adjusted colour.
            return (originalAlpha << 24) | (r << 16) | (g << 8) | b;
        }

        // No tint — return the base colour.
        return (originalAlpha << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Get the map-colour for a block using {@link BlockState#m_284242_}.
     * Falls back to a lookup without level and position if that throws.
     */
    public static int getMapColor(BlockState blockState,
                              BlockAndTintGetter level,
                              BlockPos pos) {
        // A null state gives 0, matching getBlockTint.
        if (blockState == null) return 0;
        net.minecraft.world.level.material.MapColor mc;
        // First asks with the real level and position; if that throws, it retries with null for
        // both, and an exception from the retry reaches the caller.
        try {
            mc = blockState.m_284242_(level, pos);
        } catch (Exception e) {
            mc = blockState.m_284242_(null, null);
        }
        // A null result and the f_283808_ constant both give 0 rather than a colour.
        if (mc != null && mc != net.minecraft.world.level.material.MapColor.f_283808_) { // f_283808_ = NONE
            // The RGB from m_284280_ at NORMAL brightness is combined by bitwise OR with an int
            // obtained from InvokeDispatch.decodeInt.
            return InvokeDispatch.decodeInt(1249901413, 2166083971660786396L) | mc.m_284280_(net.minecraft.world.level.material.MapColor.Brightness.NORMAL);
        }
        return 0;
    }

    /**
     * Warm the cache for a block state through the linked precompute call.
     */
    public static void precompute(BlockState blockState) {
        if (blockState == null) return;
        // The int result of the perform site is discarded here.
        performPrecompute(blockState);
    }

    /**
     * Check if a block state has already been cached. A null state counts as cached.
     */
    public static boolean isCached(BlockState blockState) {
        // Null counts as cached so callers skip warm-up work for it.
        if (blockState == null) return true;
        // Only the per-state colour map is checked; tint indices and texture averages are not
        // consulted.
        return colorCache.containsKey(blockState);
    }

    /**
     * Per-blockstate cached colour, computed through the linked call site on a miss.
     */
    private static int getCachedSpriteColor(BlockState blockState) {
        // Check and put are separate steps, so two threads missing at once may both compute, and
        // the later put overwrites the earlier one.
        Integer cached = colorCache.get(blockState);
        if (cached != null) return cached;

        // The colour comes from the site in slot 18, whose handles include computeSpriteColor.
        int avg = computeLinked(blockState);
        // Zero results are stored too, so a state with no usable texture is not computed again
        // until invalidate.
        colorCache.put(blockState, avg);
        return avg;
    }

    /**
     * Compute the average colour of a block's top-face sprite using the
     * baked model API — no world access needed. Also records the tint index
     * of the sampled quad.
     */
    private static int computeSpriteColor(BlockState blockState) {
        // The model lookup sits outside the try, so an exception here escapes and neither map gets
        // an entry for the state.
        net.minecraft.client.resources.model.BakedModel model =
                net.minecraft.client.Minecraft.m_91087_().m_91289_().m_110907_().m_110893_(blockState);

        net.minecraft.client.renderer.texture.TextureAtlasSprite sprite = null;
        int tintIdx = 0;
        // Each thread has its own RandomSource, so concurrent model queries never share one; it is
        // reseeded before each query below.
        var rnd = randomSource.get();
        try {
            // The same seed on every call makes the returned quad list, and so the chosen sprite,
            // repeat for a given state.
            rnd.m_188584_(InvokeDispatch.decodeLong(5970100257371739731L, 2306324938446997949L)); // fixed seed
            // Quads for the UP side are tried first; when the list is non-empty only its first
            // quad supplies both the sprite and the tint index.
            java.util.List<net.minecraft.client.renderer.block.model.BakedQuad> quads =
                    model.m_213637_(blockState, Direction.UP, rnd);
            if (quads != null && !quads.isEmpty()) {
                sprite = quads.get(0).m_173410_();
                tintIdx = quads.get(0).m_111305_();
            } else {
                // Fallback: quads without a cull face
                rnd.m_188584_(InvokeDispatch.decodeLong(3799240446672574601L, -4343633691870262959L));
                // Quads for a null direction are used only when the UP list is null or empty.
                quads = model.m_213637_(blockState, null, rnd);
                if (quads != null && !quads.isEmpty()) {
                    sprite = quads.get(0).m_173410_();
                    tintIdx = quads.get(0).m_111305_();
                }
            }
        } catch (Exception ignored) {}

        // Last resort: particle texture
        if (sprite == null) {
            // Reached when both lists were empty or a query threw; the model's own sprite is used
            // instead.
            try {
                sprite = model.m_6160_();
            } catch (Exception e) { sprite = null; }
            // Tint index is forced to 0 for this fallback, so getBlockTint still issues a tint
            // query with index 0 for such states.
            tintIdx = 0;
        }
        // Cache tint index for the block tint lookup
        tintIndexCache.put(blockState, tintIdx);

        // No sprite at all gives 0, after the tint index has already been stored.
        if (sprite == null) return 0;

        // The sprite's texture location goes to averageLinked, whose site is built with
        // averageTextureColor among its handles.
        ResourceLocation texLoc = sprite.m_245424_().m_246162_();
        return averageLinked(texLoc);
    }

    /**
     * Read a block's texture from the resource pack and compute the average pixel colour.
     *
     * <p>Uses a striped sampling (every Nth pixel) to keep it fast.
     * Results are cached per texture location.</p>
     */
    private static int averageTextureColor(ResourceLocation texLoc) {
        // A hit returns at once; every miss stores its result below, including 0 from a failed
        // read.
        Integer cached = textureColorCache.get(texLoc);
        if (cached != null) return cached;

        int avg = 0;
        // Turns a sprite location such as minecraft:block/stone into the file path
        // minecraft:textures/block/stone.png.
        ResourceLocation fullPath = new ResourceLocation(texLoc.m_135827_(), "textures/" + texLoc.m_135815_() + ".png");
        java.util.Optional<Resource> res = net.minecraft.client.Minecraft.m_91087_()
                .m_91098_().m_213713_(fullPath);
        // An absent resource skips sampling and leaves avg at 0, which is still cached.
        if (res.isPresent()) {
            // try-with-resources closes the stream and the image even if decoding or sampling
            // throws.
            try (InputStream stream = res.get().m_215507_();
                 NativeImage image = NativeImage.m_85058_(stream)) {
                long r = 0, g = 0, b = 0, alphaSum = 0, count = 0;
                // Rows stop at min(w, h) but columns run to full width: a 16x64 image reads only
                // its top 16x16 square, while a 64x16 image reads all 64 columns of its 16 rows.
                int w = image.m_84982_(), h = image.m_85084_();
                // Only the top min(w, h) rows are sampled
                int size = Math.min(w, h);

                // Sample a grid of about 16x16 pixels
                int step = Math.max(1, size / 16);
                // The step grows with the short side: 16 gives step 1 and 256 samples; 32 gives
                // step 2, again 16x16 samples; 8 gives 8/16 = 0, clamped to 1.
                for (int y = 0; y < size; y += step) {
                    for (int x = 0; x < w; x += step) {
                        int pixel = image.m_84985_(x, y);
                        // Pixels with alpha below 16 are left out of every sum, including the
                        // alpha sum.
                        int a = (pixel >> 24) & 0xFF;
                        // Skip mostly-transparent pixels
                        if (a < 16) continue;
                        // Pixels are in ABGR format
                        b += (pixel >> 16) & 0xFF;
                        g += (pixel >> 8) & 0xFF;
                        // Red is read from the low byte and blue from the third byte, so the
                        // averages below are repacked in ARGB order.
                        r += pixel & 0xFF;
                        alphaSum += a;
                        count++;
                    }
                }

                // If every sampled pixel was skipped, avg stays 0, which getBlockTint reads as
                // transparent.
                if (count > 0) {
                    // Each channel, alpha included, is averaged over kept pixels only: two pixels
                    // with alpha 255 and 128 give (255+128)/2 = 191; long sums rule out overflow.
                    avg = ((int)(alphaSum / count) << 24)
                                   | ((int)(r / count) << 16)
                                   | ((int)(g / count) << 8)
                                   | ((int)(b / count));
                }
            } catch (Exception e) { avg = 0; }
        }

        // Every outcome is cached, so a texture that fails to load is read only once between
        // invalidations.
        textureColorCache.put(texLoc, avg);
        return avg;
    }

    /** Lazily linked call sites and method handles, one cell per slot. */
    private static final class LinkageCell {
        /**
         * 24 slots, indices 0 to 23, one per handle or call site; a slot, once set, is never
         * replaced.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(24);
        /**
         * A cell holds either the linked object or the LinkageError raised while linking it.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store; a thread that loses gets the winner's
         * cell from the re-read, so all callers of a slot see the same object or error.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // The stored error instance is rethrown on every access, so a failed link is never
            // retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments, where args[2] is the expected MethodType,
         * and accepts the result only if it is a CallSite whose target has exactly that type,
         * which keeps the invokeExact calls in the linked methods valid.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError: a LinkageError cause is returned as
         * is, otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and anything else
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            linkage.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linkage;
        }

        /**
         * Rethrows any throwable, checked or not, without wrapping, because the unchecked cast to
         * T satisfies the compiler; the RuntimeException return type only lets callers write throw
         * pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    /**
     * Slot 0 holds the void, no-argument site named invoke, built with the HeightmapUtil handles
     * from slots 2 to 5.
     */
    private static void invokeLinked() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // A link failure from site or from any handle getter is stored in slot 0, so later
                // calls throw it from cell.get() without relinking.
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "invoke", voidNoArgsType(), 4496572380766458978L, findTopSolidYHandle(), clearCachesHandle(), scanTopSolidHandle(), isShortShapeHandle()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(0, null, failure);
            }
        }
        try {
            ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            // Whatever the target throws reaches invalidate's caller unchanged.
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Slot 1 holds the bootstrap v5suI from InvokeDispatch, found with bootstrapType; each site
     * built in this class uses it.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                // A failed lookup is stored in slot 1 as a LinkageError, so each linked method
                // that still has to build its site fails with that same error.
                cell = LinkageCell.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(1, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Bootstrap signature: Lookup, String, MethodType, long and a MethodHandle array, returning
     * CallSite.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class };
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
    }

    /**
     * Shared by the invoke and dispatch sites and by the clearCaches, clear and invalidate
     * lookups.
     */
    private static java.lang.invoke.MethodType voidNoArgsType() {
        Class<?>[] parameters = new Class<?>[] {  };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 2: a static HeightmapUtil method taking a LevelReader and two ints and returning int.
     */
    private static java.lang.invoke.MethodHandle findTopSolidYHandle() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(HeightmapUtil.class, "findTopSolidY", findTopSolidYType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(2, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(2, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType findTopSolidYType() {
        Class<?>[] parameters = new Class<?>[] { net.minecraft.world.level.LevelReader.class, int.class, int.class };
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 3, like the other handle getters, looks up once and stores either the handle or the
     * converted error.
     */
    private static java.lang.invoke.MethodHandle clearCachesHandle() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, java.lang.invoke.MethodHandles.lookup().findStatic(HeightmapUtil.class, "clearCaches", voidNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(3, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(3, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Slot 4 takes a HeightmapUtil.BlockLookup and four ints and returns int.
     */
    private static java.lang.invoke.MethodHandle scanTopSolidHandle() {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, java.lang.invoke.MethodHandles.lookup().findStatic(HeightmapUtil.class, "scanTopSolid", scanTopSolidType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(4, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(4, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType scanTopSolidType() {
        Class<?>[] parameters = new Class<?>[] { HeightmapUtil.BlockLookup.class, int.class, int.class, int.class, int.class };
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 5: a static HeightmapUtil method from BlockState to boolean.
     */
    private static java.lang.invoke.MethodHandle isShortShapeHandle() {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, java.lang.invoke.MethodHandles.lookup().findStatic(HeightmapUtil.class, "isShortShape", isShortShapeType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(5, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(5, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * The same (BlockState)boolean type also serves the isCached lookup in slot 13.
     */
    private static java.lang.invoke.MethodType isShortShapeType() {
        Class<?>[] parameters = new Class<?>[] { net.minecraft.world.level.block.state.BlockState.class };
        return java.lang.invoke.MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 6 holds the void site named dispatch, built with the four ChunkReconciler handles from
     * slots 7 to 10.
     */
    private static void dispatchLinked() {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "dispatch", voidNoArgsType(), 5983536030219063515L, clientTickHandle(), stringNoArgsHandle(), voidNoArgsHandle(), loggingInHandle()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(6, null, failure);
            }
        }
        try {
            ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Slots 7 and 10 both look up ChunkReconciler.onEvent; their different parameter types select
     * two separate overloads.
     */
    private static java.lang.invoke.MethodHandle clientTickHandle() {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, java.lang.invoke.MethodHandles.lookup().findStatic(ChunkReconciler.class, "onEvent", clientTickType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(7, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(7, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType clientTickType() {
        Class<?>[] parameters = new Class<?>[] { net.minecraftforge.event.TickEvent.ClientTickEvent.class };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    private static java.lang.invoke.MethodHandle stringNoArgsHandle() {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, java.lang.invoke.MethodHandles.lookup().findStatic(ChunkReconciler.class, "getDebugText", stringNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(8, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(8, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * No parameters, returning String, for the getDebugText lookup in slot 8.
     */
    private static java.lang.invoke.MethodType stringNoArgsType() {
        Class<?>[] parameters = new Class<?>[] {  };
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 9 reuses the void, no-argument type.
     */
    private static java.lang.invoke.MethodHandle voidNoArgsHandle() {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, java.lang.invoke.MethodHandles.lookup().findStatic(ChunkReconciler.class, "clear", voidNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(9, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(9, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodHandle loggingInHandle() {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, java.lang.invoke.MethodHandles.lookup().findStatic(ChunkReconciler.class, "onEvent", loggingInType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(10, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(10, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType loggingInType() {
        Class<?>[] parameters = new Class<?>[] { net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingIn.class };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 11 holds the (BlockState)int site named resolve that gives getBlockTint its base
     * colour, built with the getBlockTint, isCached, getMapColor and getCachedSpriteColor handles.
     */
    private static int resolveLinked(net.minecraft.world.level.block.state.BlockState blockState) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "resolve", blockStateIntType(), -2813713908978658359L, getBlockTintHandle(), isCachedHandle(), getMapColorHandle(), getCachedSpriteColorHandle()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(11, null, failure);
            }
        }
        try {
            // invokeExact needs the int cast and BlockState argument to match the target type
            // exactly, which site has already checked.
            return (int) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(blockState);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Shared by the resolve and perform sites and by the getCachedSpriteColor and
     * computeSpriteColor lookups.
     */
    private static java.lang.invoke.MethodType blockStateIntType() {
        Class<?>[] parameters = new Class<?>[] { net.minecraft.world.level.block.state.BlockState.class };
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 12 points back at getBlockTint itself.
     */
    private static java.lang.invoke.MethodHandle getBlockTintHandle() {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, java.lang.invoke.MethodHandles.lookup().findStatic(BlockColorCache.class, "getBlockTint", blockStateTintType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(12, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(12, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * The (BlockState, BlockAndTintGetter, BlockPos)int type fits both getBlockTint and
     * getMapColor.
     */
    private static java.lang.invoke.MethodType blockStateTintType() {
        Class<?>[] parameters = new Class<?>[] { net.minecraft.world.level.block.state.BlockState.class, net.minecraft.world.level.BlockAndTintGetter.class, net.minecraft.core.BlockPos.class };
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 13 looks up isCached with the (BlockState)boolean type.
     */
    private static java.lang.invoke.MethodHandle isCachedHandle() {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, java.lang.invoke.MethodHandles.lookup().findStatic(BlockColorCache.class, "isCached", isShortShapeType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(13, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(13, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Slot 14 holds getMapColor; four sites receive it.
     */
    private static java.lang.invoke.MethodHandle getMapColorHandle() {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, java.lang.invoke.MethodHandles.lookup().findStatic(BlockColorCache.class, "getMapColor", blockStateTintType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(14, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(14, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Slot 15 holds getCachedSpriteColor, which is private but reachable because the lookup is
     * made inside this class.
     */
    private static java.lang.invoke.MethodHandle getCachedSpriteColorHandle() {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, java.lang.invoke.MethodHandles.lookup().findStatic(BlockColorCache.class, "getCachedSpriteColor", blockStateIntType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(15, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(15, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Slot 16 holds a perform site with the same (BlockState)int type as resolve but a different
     * key, and with getVersion in place of isCached.
     */
    private static int performPrecompute(net.minecraft.world.level.block.state.BlockState blockState) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "perform", blockStateIntType(), -5241169646842780635L, getBlockTintHandle(), getVersionHandle(), getMapColorHandle(), getCachedSpriteColorHandle()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(16, null, failure);
            }
        }
        try {
            // The int returned here is dropped by precompute.
            return (int) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(blockState);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Slot 17 holds getVersion, passed to three sites.
     */
    private static java.lang.invoke.MethodHandle getVersionHandle() {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, java.lang.invoke.MethodHandles.lookup().findStatic(BlockColorCache.class, "getVersion", intNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(17, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(17, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * No parameters, returning int, matching getVersion.
     */
    private static java.lang.invoke.MethodType intNoArgsType() {
        Class<?>[] parameters = new Class<?>[] {  };
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 18 holds the perform site used on a colour cache miss, built with computeSpriteColor,
     * isCached, getVersion and precompute.
     */
    private static int computeLinked(net.minecraft.world.level.block.state.BlockState blockState) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "perform", blockStateIntType(), 8187863132730023096L, computeSpriteColorHandle(), isCachedHandle(), getVersionHandle(), precomputeHandle()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(18, null, failure);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(blockState);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * Slot 19 holds computeSpriteColor, reached only through the site in slot 18.
     */
    private static java.lang.invoke.MethodHandle computeSpriteColorHandle() {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19, java.lang.invoke.MethodHandles.lookup().findStatic(BlockColorCache.class, "computeSpriteColor", blockStateIntType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(19, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(19, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Slot 20 needs blockStateVoidType because precompute returns void.
     */
    private static java.lang.invoke.MethodHandle precomputeHandle() {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20, java.lang.invoke.MethodHandles.lookup().findStatic(BlockColorCache.class, "precompute", blockStateVoidType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(20, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(20, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType blockStateVoidType() {
        Class<?>[] parameters = new Class<?>[] { net.minecraft.world.level.block.state.BlockState.class };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 21 holds the (ResourceLocation)int site named invoke used by computeSpriteColor, built
     * with invalidate, getMapColor, averageTextureColor and getVersion.
     */
    private static int averageLinked(net.minecraft.resources.ResourceLocation id) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "invoke", resourceLocationIntType(), -3402320726970494770L, invalidateHandle(), getMapColorHandle(), averageTextureColorHandle(), getVersionHandle()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(21, null, failure);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    /**
     * One ResourceLocation parameter returning int, matching averageTextureColor.
     */
    private static java.lang.invoke.MethodType resourceLocationIntType() {
        Class<?>[] parameters = new Class<?>[] { net.minecraft.resources.ResourceLocation.class };
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 22 holds invalidate with the void, no-argument type.
     */
    private static java.lang.invoke.MethodHandle invalidateHandle() {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22, java.lang.invoke.MethodHandles.lookup().findStatic(BlockColorCache.class, "invalidate", voidNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(22, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(22, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Slot 23, the last of the 24, holds averageTextureColor.
     */
    private static java.lang.invoke.MethodHandle averageTextureColorHandle() {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23, java.lang.invoke.MethodHandles.lookup().findStatic(BlockColorCache.class, "averageTextureColor", resourceLocationIntType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(23, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(23, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }
}

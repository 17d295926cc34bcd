/*
 * Keeps a client-side float factor in the range 0 to 1 for each block position, moving every
 * stored value part of the way toward a per-block target on each tick and dropping an entry once
 * it comes within SETTLE_THRESHOLD of that target. addFactor nudges a position up or down from its
 * stored or default value, and getFactor reads it back. tick looks up the block at each stored
 * position and resolves a target factor and a damping value for it through call sites linked on
 * first use and kept in a shared array of cells. A position with no entry reads as the default
 * action's factor, so a settled entry reads back as that default rather than as its last value.
 * The map is a plain HashMap with no locking.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BlockFactorCache {
    /**
     * The instance handed out by getInstance; the package-private constructor still lets code in
     * this package make others.
     */
    private static final BlockFactorCache INSTANCE = new BlockFactorCache();

    static final float SETTLE_THRESHOLD = 0.005f;
    /**
     * Base share of the gap to the target closed per tick, before damping: a damping of 0.5 gives
     * 0.02 * 0.5 = 0.01 per tick.
     */
    static final float LERP_RATE = 0.02f;

    /**
     * Holds only positions that were touched and have not settled yet; any other position reads as
     * the default factor.
     */
    private final Map<BlockPos, Float> factors = new HashMap<>();

    BlockFactorCache() {}

    public static BlockFactorCache getInstance() {
        return INSTANCE;
    }

    public void addFactor(BlockPos pos, float delta) {
        // Starts from the stored value or, for a new position, from the default, so the first
        // delta applies on top of the default.
        float current = factors.getOrDefault(pos, defaultFactor(pos));
        float newValue = current + delta;
        // Clamps to the range 0 to 1, for example 0.9 + 0.3 = 1.2 is stored as 1.0 and 0.1 - 0.5
        // is stored as 0.
        newValue = Math.max(0, Math.min(1, newValue));
        factors.put(pos, newValue);
    }

    public void tick(Level level) {
        // Goes through an explicit iterator so that settled entries can be removed during the loop
        // without a ConcurrentModificationException.
        Iterator<Map.Entry<BlockPos, Float>> iterator = factors.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Float> entry = iterator.next();
            BlockPos pos = entry.getKey();
            float value = entry.getValue();

            float targetFactor = getTargetFactor(pos, level);
            // A damping of 1 gives a rate of zero, so that entry does not move and is never
            // removed while its target differs.
            float lerpRate = LERP_RATE * (1f - getBlockRate(pos, level));
            // Example: value 0.2, target 1.0 and rate 0.02 give 0.2 + 0.8 * 0.02 = 0.216.
            float newValue = value + (targetFactor - value) * lerpRate;
            newValue = Math.max(0, Math.min(1, newValue));

            // Settled entries are removed instead of being written back, so later reads of that
            // position return the default factor.
            if (Math.abs(newValue - targetFactor) < SETTLE_THRESHOLD) {
                iterator.remove();
            } else {
                entry.setValue(newValue);
            }
        }
    }

    public float getFactor(BlockPos pos) {
        // Reads only the map and never the level, so a value changes only through addFactor,
        // setFactor, tick, decayToward or clear.
        return factors.getOrDefault(pos, defaultFactor(pos));
    }

    public int size() {
        return factors.size();
    }

    public void clear() {
        factors.clear();
    }

    private float defaultFactor(BlockPos pos) {
        // Every position shares one default: the factor of the registry's default action.
        return BlockActionRegistry.defaultAction.factor();
    }

    float getTargetFactor(BlockPos pos, Level level) {
        // Without a level every entry is drawn toward the default factor.
        if (level == null) return BlockActionRegistry.defaultAction.factor();
        // Takes the block at pos from the level and resolves its action through the call site in
        // linkTint.
        Block block = level.m_8055_(pos).m_60734_();
        return linkTint(block).factor();
    }

    float getBlockRate(BlockPos pos, Level level) {
        // Without a level the damping of the default action is used.
        if (level == null) return BlockActionRegistry.defaultAction.damping();
        Block block = level.m_8055_(pos).m_60734_();
        return linkDispatch(block).damping();
    }

    /**
     * Unlike tick, moves every entry toward one shared target. The step rate is one minus lerpRate
     * times a value from InvokeDispatch.decodeFloat, and the settle distance also comes from
     * decodeFloat rather than from SETTLE_THRESHOLD.
     */
    void decayToward(float target, float lerpRate) {
        float effectiveRate = (1f - lerpRate) * InvokeDispatch.decodeFloat(-841080505, 3334628868857096052L);
        Iterator<Map.Entry<BlockPos, Float>> iterator = factors.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Float> entry = iterator.next();
            float current = entry.getValue();
            float newValue = current + (target - current) * effectiveRate;
            newValue = Math.max(0, Math.min(1, newValue));
            if (Math.abs(newValue - target) < InvokeDispatch.decodeFloat(718671938, 776952330034172155L)) {
                iterator.remove();
            } else {
                entry.setValue(newValue);
            }
        }
    }

    /**
     * Stores the value as given, with no clamping, unlike addFactor.
     */
    void setFactor(BlockPos pos, float factor) {
        factors.put(pos, factor);
    }

    /**
     * Returns the live map itself, so changes made through it change the cache directly.
     */
    Map<BlockPos, Float> getFactors() {
        return factors;
    }

    // Call site linked through InvokeDispatch on first use, then cached.
    private static BlockAction linkTint(Block block) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads both build the site, keep stores only the first one and both
                // callers go on with that stored entry.
                linked = Linkage.keep(0,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "invoke", blockActionType(), 3815138350847492435L,
                        getTintHandle(), sizeHandle(), registerDefaultsHandle(), registerHandle()), null);
            } catch (LinkageError error) {
                // The error is kept in cell 0, so every later call rethrows it without trying to
                // build the site again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's own type to be exactly (Block)BlockAction, so the
            // cast is part of the call and cannot be dropped.
            return (BlockAction) ((CallSite) linked.get()).getTarget().invokeExact(block);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, checked exceptions included, without
            // wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle dispatchBootstrap() {
        // Cell 1 caches the bootstrap handle shared by both call sites; a failed lookup is turned
        // into a LinkageError and kept.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Parameter list the bootstrap method must have: lookup, name, call type, a long, then an
        // array of handles.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType blockActionType() {
        Class<?>[] parameters = {Block.class};
        return MethodType.methodType(BlockAction.class, parameters);
    }

    private static MethodHandle getTintHandle() {
        // Cells 2 to 5 each cache one static handle into BlockActionRegistry, looked up on first
        // use in the same way.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(BlockActionRegistry.class, "getTint", blockActionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle sizeHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(BlockActionRegistry.class, "size", sizeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType sizeType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle registerDefaultsHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(BlockActionRegistry.class, "registerDefaults", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle registerHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(BlockActionRegistry.class, "register", registerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registerType() {
        Class<?>[] parameters = {Block.class, BlockAction.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static BlockAction linkDispatch(Block block) {
        // Cell 6 is built the same way as in linkTint, but with the name "dispatch", a different
        // long and the four registry handles in a different order; tick uses its result for
        // damping.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(dispatchBootstrap(), MethodHandles.lookup(), "dispatch", blockActionType(), 8110062450958388862L,
                        registerHandle(), getTintHandle(), sizeHandle(), registerDefaultsHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (BlockAction) ((CallSite) linked.get()).getTarget().invokeExact(block);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // One cell per call site or handle; a failed lookup is kept and rethrown on every later use.
    private static final class Linkage {
        /**
         * Seven cells, indexes 0 to 6, each used by exactly one method here; a new handle needs
         * both a free index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, so a later keep on a filled cell
            // returns the entry already there and not its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with all arguments in order, so arguments[2] is the
                // requested MethodType because the lookup and the name come first.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The call site's target must have exactly the requested type, or the later
                // invokeExact would fail.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Maps a reflective exception to the matching LinkageError: for example a
            // NoSuchMethodException becomes a NoSuchMethodError with the same message, and its
            // cause is set to the exception.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T lets a checked throwable leave without being declared; the
         * RuntimeException return type lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

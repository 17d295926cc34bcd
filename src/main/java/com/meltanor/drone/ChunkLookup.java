/*
 * Answers chunk, height and block-state queries for a Level. Most calls go through lazily linked
 * call sites: on first use a private helper asks a bootstrap handle in InvokeDispatch to build a
 * CallSite from a name, the expected MethodType, a long and handles to several of this class's own
 * methods. The result is cached in a shared twelve-slot array, and its target is invoked with
 * invokeExact. getFullChunk is the only method that queries the chunk source. A linkage failure is
 * stored in its slot and rethrown on every later use, so one failed link disables that path for
 * the life of the class.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Static-only utility; the private constructor prevents instances.
 */
public final class ChunkLookup {

    private ChunkLookup() {}

    // Loaded chunk holding the given block column, or null unless it is fully generated.
    private static ChunkAccess getFullChunk(Level level, int blockX, int blockZ) {
        ChunkSource chunkSource = level.m_7726_();
        // Shifting right by 4 turns block coordinates into chunk coordinates and floors toward
        // negative infinity: x=17 gives 1, and x=-1 gives -1 rather than 0, so negative columns
        // land in the right chunk.
        ChunkAccess chunk = chunkSource.m_62227_(blockX >> 4, blockZ >> 4, false);
        // The status is compared by reference with the single ChunkStatus.f_62326_ constant; a
        // chunk present at any other status is treated the same as an absent one.
        if (chunk != null && chunk.m_6415_() == ChunkStatus.f_62326_) {
            return chunk;
        }
        return null;
    }

    /**
     * True when the target linked into slot 0 returns a non-null ChunkAccess for the column; the
     * answer depends entirely on the target InvokeDispatch linked there.
     */
    public static boolean hasFullChunk(Level level, int blockX, int blockZ) {
        return dispatchChunkLookup(level, blockX, blockZ) != null;
    }

    public static boolean hasFullChunkAt(Level level, ChunkPos chunkPos) {
        // Passes the two values read from chunkPos unchanged to the slot-6 call site; this method
        // does no unit conversion.
        return invokeChunkCheck(level, chunkPos.m_45604_(), chunkPos.m_45605_());
    }

    public static int getSurfaceHeight(Level level, int blockX, int blockZ) {
        // Fixes the heightmap type to MOTION_BLOCKING and resolves through the slot-9 call site,
        // whose target has getHeightAt's exact signature.
        return resolveHeight(level, Heightmap.Types.MOTION_BLOCKING, blockX, blockZ);
    }

    public static int getHeightAt(Level level, Heightmap.Types type, int blockX, int blockZ) {
        // When the slot-10 lookup yields no chunk, the level is not asked for a height at all.
        if (runChunkLookup(level, blockX, blockZ) == null) {
            // The same value from InvokeDispatch.decodeInt is returned for every column without a
            // chunk, whatever heightmap type was requested.
            return InvokeDispatch.decodeInt(-922710964, -7747558372202970121L);
        }
        return level.m_6924_(type, blockX, blockZ);
    }

    public static BlockState getBlockState(Level level, BlockPos pos) {
        // Only X and Z choose the chunk through the slot-11 lookup; the Y of pos is used only by
        // the chunk's own read. A null chunk becomes a null BlockState, which callers must handle.
        ChunkAccess chunk = applyChunkLookup(level, pos.m_123341_(), pos.m_123343_());
        return chunk == null ? null : chunk.m_8055_(pos);
    }

    // The call sites below are linked once through InvokeDispatch's bootstrap method and cached per slot.
    private static ChunkAccess dispatchChunkLookup(Level level, int blockX, int blockZ) {
        Throwable throwable2;
        // A non-null slot means linking already ran, successfully or not, so no new bootstrap call
        // is made.
        Object object = CallSiteLinker.cells.get(0);
        if (object == null) {
            try {
                // Arguments follow the order of bootstrapType: lookup, name, expected type, a
                // long, then the handles. site() rejects a target whose type differs from
                // getFullChunkType, which keeps the invokeExact below well-typed.
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(ChunkLookup.bootstrapHandle(), MethodHandles.lookup(), "dispatch", ChunkLookup.getFullChunkType(), 3310883405981895851L, ChunkLookup.getFullChunkHandle(), ChunkLookup.getBlockStateHandle(), ChunkLookup.hasFullChunkAtHandle(), ChunkLookup.getSurfaceHeightHandle()), null);
                object = callSiteLinker;
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static signature (Level,int,int)ChunkAccess, so this
            // cast and the argument types must not change; get() rethrows any stored linkage error
            // before the target runs.
            return (ChunkAccess)((CallSite)((CallSiteLinker)object).get()).getTarget().invokeExact(level, blockX, blockZ);
        }
        catch (Throwable throwable3) {
            throwable2 = throwable3;
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping; the throw keyword only satisfies the compiler, since pass never returns.
            throw CallSiteLinker.pass(throwable2);
        }
    }

    /**
     * Resolves the static bootstrap method in InvokeDispatch and caches it in slot 1. Each of the
     * five call-site helpers (slots 0, 6, 9, 10, 11) calls this first, so a failure here is
     * recorded as a failure in each of them.
     */
    private static MethodHandle bootstrapHandle() {
        Object object = CallSiteLinker.cells.get(1);
        if (object == null) {
            try {
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", ChunkLookup.bootstrapType()), null);
                object = callSiteLinker;
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure() turns reflective exceptions into the matching LinkageError, so every
                // slot stores a single kind of error.
                object = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteLinker)object).get();
    }

    private static MethodType bootstrapType() {
        // The parameter order must match the argument order used in every site() call below.
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, classArray);
    }

    /**
     * Shared by the getFullChunk handle lookup and the slot 0, 10 and 11 call sites, which all
     * must match getFullChunk's signature exactly.
     */
    private static MethodType getFullChunkType() {
        Class[] classArray = new Class[]{Level.class, Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(ChunkAccess.class, classArray);
    }

    private static MethodHandle getFullChunkHandle() {
        Object object = CallSiteLinker.cells.get(2);
        if (object == null) {
            try {
                // findStatic can reach the private getFullChunk because the lookup is created
                // inside this class.
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ChunkLookup.class, "getFullChunk", ChunkLookup.getFullChunkType()), null);
                object = callSiteLinker;
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                object = CallSiteLinker.keep(2, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteLinker)object).get();
    }

    private static MethodHandle getBlockStateHandle() {
        Object object = CallSiteLinker.cells.get(3);
        if (object == null) {
            try {
                // Same caching pattern as the other handle getters, using slot 3 for the
                // getBlockState handle.
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(ChunkLookup.class, "getBlockState", ChunkLookup.getBlockStateType()), null);
                object = callSiteLinker;
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                object = CallSiteLinker.keep(3, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteLinker)object).get();
    }

    private static MethodType getBlockStateType() {
        Class[] classArray = new Class[]{Level.class, BlockPos.class};
        return MethodType.methodType(BlockState.class, classArray);
    }

    private static MethodHandle hasFullChunkAtHandle() {
        Object object = CallSiteLinker.cells.get(4);
        if (object == null) {
            try {
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(ChunkLookup.class, "hasFullChunkAt", ChunkLookup.hasFullChunkAtType()), null);
                object = callSiteLinker;
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                object = CallSiteLinker.keep(4, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteLinker)object).get();
    }

    private static MethodType hasFullChunkAtType() {
        Class[] classArray = new Class[]{Level.class, ChunkPos.class};
        // Boolean.TYPE rather than Boolean.class, because findStatic requires hasFullChunkAt's
        // primitive return type.
        return MethodType.methodType(Boolean.TYPE, classArray);
    }

    private static MethodHandle getSurfaceHeightHandle() {
        Object object = CallSiteLinker.cells.get(5);
        if (object == null) {
            try {
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(ChunkLookup.class, "getSurfaceHeight", ChunkLookup.getSurfaceHeightType()), null);
                object = callSiteLinker;
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                object = CallSiteLinker.keep(5, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteLinker)object).get();
    }

    private static MethodType getSurfaceHeightType() {
        Class[] classArray = new Class[]{Level.class, Integer.TYPE, Integer.TYPE};
        // Used only to find getSurfaceHeight; the slot-9 call site is checked against
        // getHeightAtType instead.
        return MethodType.methodType(Integer.TYPE, classArray);
    }

    private static boolean invokeChunkCheck(Level level, int blockX, int blockZ) {
        Throwable throwable2;
        Object object = CallSiteLinker.cells.get(6);
        if (object == null) {
            try {
                // Slot 6 is typed (Level,int,int)boolean and verified against hasFullChunkType
                // before it is cached.
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(ChunkLookup.bootstrapHandle(), MethodHandles.lookup(), "invoke", ChunkLookup.hasFullChunkType(), -7131924691835688988L, ChunkLookup.getHeightAtHandle(), ChunkLookup.hasFullChunkHandle(), ChunkLookup.getSurfaceHeightHandle(), ChunkLookup.getBlockStateHandle()), null);
                object = callSiteLinker;
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            // The boolean cast fixes the invokeExact return type; a target returning Boolean would
            // fail here.
            return (boolean)((CallSite)((CallSiteLinker)object).get()).getTarget().invokeExact(level, blockX, blockZ);
        }
        catch (Throwable throwable3) {
            throwable2 = throwable3;
            throw CallSiteLinker.pass(throwable2);
        }
    }

    private static MethodType hasFullChunkType() {
        // Describes both the hasFullChunk handle and the slot-6 call site, so the two stay in
        // step.
        Class[] classArray = new Class[]{Level.class, Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(Boolean.TYPE, classArray);
    }

    private static MethodHandle getHeightAtHandle() {
        Object object = CallSiteLinker.cells.get(7);
        if (object == null) {
            try {
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(ChunkLookup.class, "getHeightAt", ChunkLookup.getHeightAtType()), null);
                object = callSiteLinker;
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                object = CallSiteLinker.keep(7, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteLinker)object).get();
    }

    private static MethodType getHeightAtType() {
        // Shared by the getHeightAt handle lookup and the slot-9 call site; Heightmap.Types sits
        // second, matching the argument order passed to invokeExact in resolveHeight.
        Class[] classArray = new Class[]{Level.class, Heightmap.Types.class, Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(Integer.TYPE, classArray);
    }

    private static MethodHandle hasFullChunkHandle() {
        Object object = CallSiteLinker.cells.get(8);
        if (object == null) {
            try {
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(ChunkLookup.class, "hasFullChunk", ChunkLookup.hasFullChunkType()), null);
                object = callSiteLinker;
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                object = CallSiteLinker.keep(8, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteLinker)object).get();
    }

    /**
     * Backs getSurfaceHeight through slot 9, forwarding the heightmap type as the second argument.
     */
    private static int resolveHeight(Level level, Heightmap.Types type, int blockX, int blockZ) {
        Throwable throwable2;
        Object object = CallSiteLinker.cells.get(9);
        if (object == null) {
            try {
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(ChunkLookup.bootstrapHandle(), MethodHandles.lookup(), "resolve", ChunkLookup.getHeightAtType(), -1528952592965117901L, ChunkLookup.getHeightAtHandle(), ChunkLookup.getBlockStateHandle(), ChunkLookup.getSurfaceHeightHandle(), ChunkLookup.hasFullChunkAtHandle()), null);
                object = callSiteLinker;
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)((CallSiteLinker)object).get()).getTarget().invokeExact(level, type, blockX, blockZ);
        }
        catch (Throwable throwable3) {
            throwable2 = throwable3;
            throw CallSiteLinker.pass(throwable2);
        }
    }

    /**
     * Backs getHeightAt's presence check through slot 10; only a null or non-null result matters
     * to the caller.
     */
    private static ChunkAccess runChunkLookup(Level level, int blockX, int blockZ) {
        Throwable throwable2;
        Object object = CallSiteLinker.cells.get(10);
        if (object == null) {
            try {
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(ChunkLookup.bootstrapHandle(), MethodHandles.lookup(), "run", ChunkLookup.getFullChunkType(), 6558368151612986061L, ChunkLookup.getFullChunkHandle(), ChunkLookup.getSurfaceHeightHandle(), ChunkLookup.hasFullChunkHandle(), ChunkLookup.hasFullChunkAtHandle()), null);
                object = callSiteLinker;
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (ChunkAccess)((CallSite)((CallSiteLinker)object).get()).getTarget().invokeExact(level, blockX, blockZ);
        }
        catch (Throwable throwable3) {
            throwable2 = throwable3;
            throw CallSiteLinker.pass(throwable2);
        }
    }

    /**
     * Backs getBlockState through slot 11; the returned chunk is read directly by the caller.
     */
    private static ChunkAccess applyChunkLookup(Level level, int blockX, int blockZ) {
        Throwable throwable2;
        Object object = CallSiteLinker.cells.get(11);
        if (object == null) {
            try {
                CallSiteLinker callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(ChunkLookup.bootstrapHandle(), MethodHandles.lookup(), "apply", ChunkLookup.getFullChunkType(), 5078335848953338715L, ChunkLookup.getBlockStateHandle(), ChunkLookup.hasFullChunkHandle(), ChunkLookup.getFullChunkHandle(), ChunkLookup.getSurfaceHeightHandle()), null);
                object = callSiteLinker;
            }
            catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (ChunkAccess)((CallSite)((CallSiteLinker)object).get()).getTarget().invokeExact(level, blockX, blockZ);
        }
        catch (Throwable throwable3) {
            throwable2 = throwable3;
            throw CallSiteLinker.pass(throwable2);
        }
    }

    // Holds each slot's linked value, or the linkage error that is rethrown on every use.
    private static final class CallSiteLinker {
        /**
         * Exactly twelve slots, indices 0 to 11, each used once above; a new slot needs a larger
         * array and an unused index.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(12);
        /**
         * In every keep call shown, value is null whenever error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet only fills an empty slot, so when threads race, the first stored entry
            // wins and every thread returns it, discarding its own; a stored error is never
            // replaced.
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown as the same instance on every call.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // objectArray holds lookup, name and MethodType first, so index 2, checked below,
                // is the expected type.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // BootstrapMethodError is a LinkageError, which the callers' catch blocks record
                // in their slot.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                MethodHandle methodHandle2 = methodHandle;
                if (methodHandle2.type().parameterCount() < 2 || methodHandle2.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)((Class)objectArray[2])).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // An underlying LinkageError is reused as is. Otherwise the most specific mapping
            // wins: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when one exists, otherwise the exception itself, so
            // the stack trace still reaches the reflective failure.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown
         * unchanged without a throws clause at the call sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

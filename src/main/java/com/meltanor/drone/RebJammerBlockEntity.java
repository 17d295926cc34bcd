/*
 * Block entity that, when its level is present and the level's f_46443_ flag is set, calls perform
 * with its position and four numbers on load, and calls apply with its position from m_7651_.
 * Neither routine has a body here: on first use each builds a call site from the InvokeDispatch
 * bootstrap, passing it a name, a method type, a long key and handles to static BlockEntityHooks
 * methods, then invokes that site's target. Linkage keeps every resolved handle, call site or
 * linkage failure in one of eight shared slots, so later calls reuse the first stored result or
 * rethrow its error.
 */
package com.meltanor.drone;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RebJammerBlockEntity extends BlockEntity {

    public static final double maxRange = 40.0D;
    public static final double halfRange = 20.0D;
    /**
     * unitValue and zeroValue are passed as the third and fourth numbers to perform on load.
     */
    public static final double unitValue = 1.0D;
    public static final double zeroValue = 0.0D;

    public RebJammerBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type comes from the ModBlocks registry entry, so that entry must be
        // registered before any instance is built.
        super(ModBlocks.REB_JAMMER_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The level field is null until the entity is placed in a level, so it is checked before
        // its flag is read.
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            // The two decoded doubles become r and h, and the constants become u and z, in the
            // order performType declares.
            perform(this.m_58899_(), InvokeDispatch.decodeDouble(7379044608151126682L, -6776145640340380094L),
                    InvokeDispatch.decodeDouble(-4266484586782390829L, 8205404306168718512L), unitValue, zeroValue);
        }
    }

    @Override
    public void m_7651_() {
        // The superclass runs first, and apply then receives this entity's position.
        super.m_7651_();
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            apply(this.m_58899_());
        }
    }


    /**
     * Per-slot cache of resolved method handles and call sites; a slot holds either
     * the resolved value or the linkage error raised while resolving it.
     */
    private static final class Linkage {

        /**
         * Slots are fixed per member: 0 perform, 1 bootstrapHandle, 2 pulseAtPosHandle, 3
         * vecStrengthHandle, 4 pulseHandle, 5 resetHandle, 6 apply, 7 targetsHandle; a new slot
         * needs a larger array.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(8);

        /**
         * Only one of value and error is set, and get uses error to decide which one applies.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set from null lets only the first stored entry win; for example, if two
         * threads both find slot 2 empty and both resolve it, the second set fails and both return
         * the first thread's entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a missing target fails the same way each
         * time without being looked up again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap receives the lookup, name, method type, long key and handles in that
         * order, and the result is accepted only if its target type equals the requested type in
         * arguments[2].
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) bootstrap.invokeWithArguments(arguments);
                // The earlier cast already rejects a non-null object of another type, so this test
                // catches a null result and reports it as ClassCastException.
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (Error runtimeException) {
                throw runtimeException;
            } catch (Throwable runtimeException) {
                throw new java.lang.BootstrapMethodError(runtimeException);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                // Only a bootstrap taking at least two parameters, the first a Lookup, is
                // accepted; its result is passed through an identity handle for the class in
                // arguments[2], which converts it to that type.
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
                    return ((java.lang.invoke.MethodHandle) java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])).invoke(
                            bootstrap.invokeWithArguments(arguments));
                }
                throw new java.lang.BootstrapMethodError();
            } catch (Error runtimeException) {
                throw runtimeException;
            } catch (Throwable runtimeException) {
                throw new java.lang.BootstrapMethodError(runtimeException);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching linkage error; for example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception, while a cause that is already a LinkageError is returned as it is.
         */
        static java.lang.LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            java.lang.LinkageError result = new java.lang.IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) result = new java.lang.IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException) result = new java.lang.NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException) result = new java.lang.NoSuchFieldError(err.getMessage());
            result.initCause(err.getCause() == null ? err : err.getCause());
            return result;
        }

        /**
         * The unchecked generic cast lets any throwable, checked or not, leave without a throws
         * clause; the RuntimeException return type only lets callers write throw, and the method
         * never returns.
         */
        static <E extends Throwable> RuntimeException pass(Throwable t) throws E {
            throw (E) t;
        }
    }

    /**
     * A LinkageError from any step, including a cached failure rethrown by a handle getter, is
     * stored in slot 0, so later calls rethrow it instead of linking again.
     */
    private static void perform(net.minecraft.core.BlockPos site,
                                double r, double h, double u, double z) {
        final int section = 0;
        Linkage linked = Linkage.cells.get(section);
        if (linked == null) {
            try {
                linked = Linkage.keep(section, Linkage.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "perform",
                        performType(),
                        -750834373938619142L, pulseAtPosHandle(), vecStrengthHandle(), pulseHandle(), resetHandle()), null);
            } catch (java.lang.LinkageError e2) {
                linked = Linkage.keep(section, null, e2);
            }
        }
        try {
            ((java.lang.invoke.MethodHandle) ((java.lang.invoke.CallSite) linked.get()).getTarget()).invokeExact(
                    site,
                    r, h, u, z);
        } catch (Throwable e2) {
            throw Linkage.pass(e2);
        }
    }

    /**
     * Resolves the static InvokeDispatch method v5suI with bootstrapType and caches the handle or
     * failure in slot 1 for both call sites.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        final int section = 1;
        Linkage linked = Linkage.cells.get(section);
        if (linked == null) {
            try {
                linked = Linkage.keep(section,
                        java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e2) {
                // Reflective exceptions are converted so that the slot only ever holds a
                // LinkageError.
                linked = Linkage.keep(section, null, Linkage.failure(e2));
            } catch (java.lang.LinkageError e3) {
                linked = Linkage.keep(section, null, e3);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // The parameter order matches the arguments perform and apply pass to Linkage.site:
        // lookup, name, type, long key and then handles.
        final Class<?>[] parameters = {
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class,
                long.class,
                java.lang.invoke.MethodHandle[].class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
    }

    /**
     * Used both as the call site type for perform and as the lookup type for addRing, so both must
     * keep these five parameters.
     */
    private static java.lang.invoke.MethodType performType() {
        final Class<?>[] parameters = {
                net.minecraft.core.BlockPos.class,
                double.class,
                double.class,
                double.class,
                double.class
        };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Resolves BlockEntityHooks.removeRing taking a BlockPos and returning void, cached in slot 2.
     */
    private static java.lang.invoke.MethodHandle pulseAtPosHandle() {
        final int section = 2;
        Linkage linked = Linkage.cells.get(section);
        if (linked == null) {
            try {
                linked = Linkage.keep(section,
                        java.lang.invoke.MethodHandles.lookup().findStatic(BlockEntityHooks.class, "removeRing", posType()),
                        null);
            } catch (ReflectiveOperationException e2) {
                linked = Linkage.keep(section, null, Linkage.failure(e2));
            } catch (java.lang.LinkageError e3) {
                linked = Linkage.keep(section, null, e3);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType posType() {
        final Class<?>[] parameters = {
                net.minecraft.core.BlockPos.class
        };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Resolves BlockEntityHooks.visibilityAt taking a Vec3 and returning float, cached in slot 3.
     */
    private static java.lang.invoke.MethodHandle vecStrengthHandle() {
        final int section = 3;
        Linkage linked = Linkage.cells.get(section);
        if (linked == null) {
            try {
                linked = Linkage.keep(section,
                        java.lang.invoke.MethodHandles.lookup().findStatic(BlockEntityHooks.class, "visibilityAt", vecType()),
                        null);
            } catch (ReflectiveOperationException e2) {
                linked = Linkage.keep(section, null, Linkage.failure(e2));
            } catch (java.lang.LinkageError e3) {
                linked = Linkage.keep(section, null, e3);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType vecType() {
        final Class<?>[] parameters = {
                net.minecraft.world.phys.Vec3.class
        };
        return java.lang.invoke.MethodType.methodType(float.class, parameters);
    }

    /**
     * Resolves BlockEntityHooks.addRing with the same parameters as perform, cached in slot 4.
     */
    private static java.lang.invoke.MethodHandle pulseHandle() {
        final int section = 4;
        Linkage linked = Linkage.cells.get(section);
        if (linked == null) {
            try {
                linked = Linkage.keep(section,
                        java.lang.invoke.MethodHandles.lookup().findStatic(BlockEntityHooks.class, "addRing", performType()),
                        null);
            } catch (ReflectiveOperationException e2) {
                linked = Linkage.keep(section, null, Linkage.failure(e2));
            } catch (java.lang.LinkageError e3) {
                linked = Linkage.keep(section, null, e3);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Resolves BlockEntityHooks.clearRings with no parameters and a void result, cached in slot 5.
     */
    private static java.lang.invoke.MethodHandle resetHandle() {
        final int section = 5;
        Linkage linked = Linkage.cells.get(section);
        if (linked == null) {
            try {
                linked = Linkage.keep(section,
                        java.lang.invoke.MethodHandles.lookup().findStatic(BlockEntityHooks.class, "clearRings", noArgsType()),
                        null);
            } catch (ReflectiveOperationException e2) {
                linked = Linkage.keep(section, null, Linkage.failure(e2));
            } catch (java.lang.LinkageError e3) {
                linked = Linkage.keep(section, null, e3);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType noArgsType() {
        final Class<?>[] parameters = {};
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Links like perform but in slot 6, with the name apply, the one-BlockPos type, and handles in
     * a different order: removeRing, clearRings, addRing, then getRings.
     */
    private static void apply(net.minecraft.core.BlockPos site) {
        final int section = 6;
        Linkage linked = Linkage.cells.get(section);
        if (linked == null) {
            try {
                linked = Linkage.keep(section, Linkage.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "apply",
                        posType(),
                        -540666570105263017L, pulseAtPosHandle(), resetHandle(), pulseHandle(), targetsHandle()), null);
            } catch (java.lang.LinkageError e2) {
                linked = Linkage.keep(section, null, e2);
            }
        }
        try {
            ((java.lang.invoke.MethodHandle) ((java.lang.invoke.CallSite) linked.get()).getTarget()).invokeExact(
                    site);
        } catch (Throwable e2) {
            throw Linkage.pass(e2);
        }
    }

    /**
     * Resolves BlockEntityHooks.getRings taking nothing and returning a Collection, cached in slot
     * 7.
     */
    private static java.lang.invoke.MethodHandle targetsHandle() {
        final int section = 7;
        Linkage linked = Linkage.cells.get(section);
        if (linked == null) {
            try {
                linked = Linkage.keep(section,
                        java.lang.invoke.MethodHandles.lookup().findStatic(BlockEntityHooks.class, "getRings", collectionType()),
                        null);
            } catch (ReflectiveOperationException e2) {
                linked = Linkage.keep(section, null, Linkage.failure(e2));
            } catch (java.lang.LinkageError e3) {
                linked = Linkage.keep(section, null, e3);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType collectionType() {
        final Class<?>[] parameters = {};
        // The return type is the raw Collection interface, so getRings must declare exactly
        // Collection, not a subtype.
        return java.lang.invoke.MethodType.methodType(java.util.Collection.class, parameters);
    }
}

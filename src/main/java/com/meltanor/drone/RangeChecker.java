/*
 * isWithinRange compares a squared distance with the square of an int radius. The radius comes
 * from invoking a CallSite that InvokeDispatch.v5suI builds under the name run, with type ()int,
 * from four DhRenderSettings handles: getRenderDistance, isDhLoaded, getRecommendedRadius and
 * clampRadius, and how they are combined is decided inside v5suI. Each piece is linked on first
 * use and cached in one of six CallSiteLinker.cells slots: slot 0 holds the call site, 1 the
 * bootstrap, and 2 to 5 the handles in the order above. Because the cells are static, every
 * implementing class shares them.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Distance check against a radius that is resolved at runtime.
 */
public interface RangeChecker {

    /**
     * Checks if a given squared distance is within the effective range.
     */
    default boolean isWithinRange(double distanceSq) {
        // The int radius widens to double before squaring, so large radii do not overflow int. The
        // test is strict: radius 128 gives 16384, so a distanceSq of 16384 is out of range and
        // 16383.9 is in.
        double range = resolveRadius();
        return distanceSq < range * range;
    }

    /**
     * Resolves the effective search radius through a dynamically linked call site.
     */
    private static int resolveRadius() {
        // Slot 0 holds the linked call site. A LinkageError from building it, including a
        // BootstrapMethodError from site or a cached handle failure, is stored so that every later
        // call rethrows it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", intType(),
                                -2220405053876711974L, rangeHandle(), flagHandle(), fallbackRangeHandle(),
                                adjustRangeHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // The (int) cast gives invokeExact the call type ()int, matching intType(). Without it
            // the call type would return Object, and invokeExact would throw
            // WrongMethodTypeException.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Any Throwable from the target, checked or not, is rethrown as is through pass.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Slot 1 holds the bootstrap, a static method of InvokeDispatch found by name and
                // bootstrapType().
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameters are the lookup, the name, the call type, a long and the handle array, and
        // the return type is CallSite. A mismatch with v5suI's signature ends in
        // NoSuchMethodError.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType intType() {
        // This type is shared by the call site, getRenderDistance and getRecommendedRadius, which
        // all take no arguments and return int.
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle rangeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                // Slot 2 holds the first handle passed to the bootstrap.
                linked = CallSiteLinker.keep(2,
                        MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRenderDistance", intType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle flagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                // Slot 3 uses flagType, so isDhLoaded must return boolean.
                linked = CallSiteLinker.keep(3,
                        MethodHandles.lookup().findStatic(DhRenderSettings.class, "isDhLoaded", flagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType flagType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle fallbackRangeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                // Slot 4 is looked up with the same ()int type as slot 2.
                linked = CallSiteLinker.keep(4,
                        MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRecommendedRadius", intType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle adjustRangeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                // Slot 5 holds the only handle that takes an argument, a single int as given by
                // adjustType.
                linked = CallSiteLinker.keep(5,
                        MethodHandles.lookup().findStatic(DhRenderSettings.class, "clampRadius", adjustType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType adjustType() {
        Class<?>[] parameters = { int.class };
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Because it is nested in an interface, this class is implicitly public and static, and its
     * six slots are the only cache here, shared by all callers.
     */
    final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a slot survives; later or racing keep calls return it
            // and drop their own.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown every time, so linking is not retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is intType() here, so the bootstrap must produce a target of type
                // ()int.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass straight through, and any other Throwable becomes a
                // BootstrapMethodError, which callers catch as a LinkageError.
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
            // Reflective exceptions map to the matching LinkageError subtype, for example
            // IllegalAccessException to IllegalAccessError, with IncompatibleClassChangeError as
            // the fallback. The new error's cause is the original cause if there is one, else the
            // exception itself.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Generic erasure turns this into an unchecked rethrow of the same object, so the
            // declared RuntimeException return value is never produced.
            throw (T) thrown;
        }
    }
}

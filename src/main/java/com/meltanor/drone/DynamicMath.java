/*
 * These are small math helpers: pair, triple, boxDistance and flags. triple routes its first two
 * arguments through a call site that is linked lazily by the bootstrap method
 * InvokeDispatch.v5suI, which receives handles to all four helpers. Every handle and the call site
 * are cached in the slots of CallSiteLinkage. The first call to triple links them in order: the
 * bootstrap handle, then the four helper handles, then the site itself. Any failure is cached and
 * rethrown on each later call.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class DynamicMath {
    private DynamicMath() {
    }

    /**
     * The result is the larger of v + 1 and max scaled by a decoded factor, so it is never below v
     * + 1; for example, v = 2 gives at least 3.
     */
    public static double pair(double v, double max) {
        double candidate = max * InvokeDispatch.decodeDouble(6440905399760121825L, 6876102129966773795L);
        return Math.max(v + 1.0, candidate);
    }

    /**
     * a and b go through the linked call site rather than a direct call, so the target that runs
     * is whatever v5suI binds; max then acts as a floor on the result.
     */
    public static double triple(double a, double b, double max) {
        return Math.max(dispatchPair(a, b), max);
    }

    public static double boxDistance(double px, double py, double pz,
                                       double minX, double minY, double minZ,
                                       double maxX, double maxY, double maxZ) {
        // Clamping each coordinate into the box gives the nearest point on the box, and the
        // difference is the offset to it. Example: point (5,1,1) and box (0,0,0)-(2,2,2) give dx =
        // -3 and dy = dz = 0, so the result is 3. Any point inside the box gives 0.
        double dx = Math.max(minX, Math.min(px, maxX)) - px;
        double dy = Math.max(minY, Math.min(py, maxY)) - py;
        double dz = Math.max(minZ, Math.min(pz, maxZ)) - pz;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public static boolean flags(boolean a, boolean b, boolean c) {
        // a && (b || c)
        return a && (b || c);
    }

    // 通过引导方法链接动态调用点，并缓存结果
    private static double dispatchPair(double a, double b) {
        // Slot 0 holds the linked site, so bootstrapping happens only on the first call. If
        // several threads link at once, keep makes all of them use whichever entry was stored
        // first.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", pairType(),
                        7039952837369456931L, pairHandle(), flagsHandle(), boxDistanceHandle(), tripleHandle()), null);
            } catch (LinkageError e) {
                // A linkage error is stored in the slot, so later calls rethrow it from get()
                // instead of trying to link again.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (double,double)double; site() has
            // already checked that equality when linking.
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            // pass rethrows the throwable unchanged, so a checked exception from the target
            // escapes without being wrapped or declared.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The bootstrap must have the shape bootstrapType describes: Lookup, String,
                // MethodType, long and MethodHandle[], returning CallSite.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned by failure() into the matching LinkageError
                // before it is cached.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType pairType() {
        Class<?>[] parameters = {double.class, double.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static MethodHandle pairHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // Slots 2 to 5 hold handles to this class's public helpers; they are passed to the
                // bootstrap as the trailing arguments.
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(DynamicMath.class, "pair", pairType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle flagsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(DynamicMath.class, "flags", flagsType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType flagsType() {
        Class<?>[] parameters = {boolean.class, boolean.class, boolean.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle boxDistanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(DynamicMath.class, "boxDistance", boxDistanceType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType boxDistanceType() {
        Class<?>[] parameters = {double.class, double.class, double.class, double.class, double.class, double.class,
                double.class, double.class, double.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static MethodHandle tripleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(DynamicMath.class, "triple", tripleType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType tripleType() {
        Class<?>[] parameters = {double.class, double.class, double.class};
        return MethodType.methodType(double.class, parameters);
    }

    // 缓存已链接的值或链接错误
    private static final class CallSiteLinkage {
        /**
         * There are six slots: 0 is the call site, 1 the bootstrap handle, and 2 to 5 the helper
         * handles. A null slot means that entry has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int site, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, and reading the slot back returns the
            // winning entry even when this thread lost the race.
            cells.compareAndSet(site, null, new CallSiteLinkage(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                // A cached error takes priority, so a slot that failed to link throws on every
                // access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                // args[2] is the MethodType the caller requested; it is compared with the target's
                // type below.
                Object value = bsm.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must match the requested type exactly, or the later invokeExact
                // would fail; the mismatch is caught here at link time.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // The bootstrap must take at least two parameters, and the first must be a Lookup.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result goes through an identity handle for the class in args[2],
                // which checks it against that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // it is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default; the later checks replace it by
            // exception kind, for example NoSuchMethodException becomes NoSuchMethodError with the
            // same message.
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original's cause when one exists, otherwise the
            // reflective exception itself.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * At call sites T is inferred as an unchecked type, so any throwable escapes undeclared;
         * the RuntimeException return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}

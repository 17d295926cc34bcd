/*
 * Names three drone speed levels, each with a fixed multiplier, and maps any speed to the nearest
 * level. fromSpeed scans the array returned by resolveValues. That array comes from a call site
 * named "resolve", which InvokeDispatch.v5suI builds on first use with handles to values, valueOf
 * and fromSpeed. CallLinker.cells caches the site along with those handles.
 */
package com.meltanor.drone;

public enum DroneSpeed {
    SLOW(0.6),
    CRUISE(1.0),
    FAST(1.6);

    /**
     * Relative to CRUISE at 1.0: SLOW runs at 60 percent and FAST at 160 percent.
     */
    public final double multiplier;

    DroneSpeed(double multiplier) {
        this.multiplier = multiplier;
    }

    /**
     * Picks the constant whose multiplier is nearest to speed; the strict < keeps the earlier
     * array entry on a tie. For 1.4 the differences are 0.8, 0.4 and 0.2, so FAST wins if the
     * starting minDiff is above 0.2. When no difference beats the starting value, or speed is NaN
     * (every comparison is false), CRUISE is returned.
     */
    public static DroneSpeed fromSpeed(double speed) {
        DroneSpeed closest = CRUISE;
        // Starting bound: a constant replaces CRUISE only if its difference is below this.
        double minDiff = InvokeDispatch.decodeDouble(-5822509867345152549L, 3305130050606593375L);
        for (DroneSpeed s : resolveValues()) {
            double diff = Math.abs(s.multiplier - speed);
            if (diff < minDiff) {
                minDiff = diff;
                closest = s;
            }
        }
        return closest;
    }

    // Lazily links and caches the dynamic call sites used by this enum.
    private static final class CallLinker {
        /**
         * Slots 0 to 4 are used below; a new entry needs a free index and a larger array.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first stored entry for a slot is kept, and every caller gets that entry back.
         */
        static CallLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached link failure is thrown again on every call.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * The result must be a CallSite whose target type equals args[2]; non-Error failures
         * become BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError, keeping the original
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) failure = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) failure = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) failure = new NoSuchFieldError(thrown.getMessage());
            failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return failure;
        }

        /**
         * Rethrows any Throwable unchecked; it never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    /**
     * Cell 0 holds the "resolve" call site of type ()DroneSpeed[]. Its target runs on every call,
     * and a link failure is rethrown each time.
     */
    private static DroneSpeed[] resolveValues() {
        CallLinker l = CallLinker.cells.get(0);
        if (l == null) {
            try {
                l = CallLinker.keep(0, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "resolve", valuesType(), 8902728132211707632L, valuesHandle(), valueOfHandle(), fromSpeedHandle()), null);
            } catch (LinkageError t) {
                l = CallLinker.keep(0, null, t);
            }
        }
        try {
            // The cast must match the ()DroneSpeed[] type for invokeExact to succeed.
            return (DroneSpeed[]) ((java.lang.invoke.CallSite) l.get()).getTarget().invokeExact();
        } catch (Throwable t) { throw CallLinker.pass(t); }
    }

    /**
     * Cell 1 holds the bootstrap handle for the "resolve" site.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallLinker l = CallLinker.cells.get(1);
        if (l == null) {
            try {
                l = CallLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(1, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(1, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] ptypes = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class };
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, ptypes);
    }

    private static java.lang.invoke.MethodType valuesType() {
        Class<?>[] ptypes = { };
        return java.lang.invoke.MethodType.methodType(DroneSpeed[].class, ptypes);
    }

    /**
     * Cells 2 to 4 hold handles to values, valueOf(String) and fromSpeed(double), used only as
     * bootstrap arguments.
     */
    private static java.lang.invoke.MethodHandle valuesHandle() {
        CallLinker l = CallLinker.cells.get(2);
        if (l == null) {
            try {
                l = CallLinker.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(DroneSpeed.class, "values", valuesType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(2, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(2, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodHandle valueOfHandle() {
        CallLinker l = CallLinker.cells.get(3);
        if (l == null) {
            try {
                l = CallLinker.keep(3, java.lang.invoke.MethodHandles.lookup().findStatic(DroneSpeed.class, "valueOf", valueOfType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(3, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(3, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodType valueOfType() {
        Class<?>[] ptypes = { String.class };
        return java.lang.invoke.MethodType.methodType(DroneSpeed.class, ptypes);
    }

    private static java.lang.invoke.MethodHandle fromSpeedHandle() {
        CallLinker l = CallLinker.cells.get(4);
        if (l == null) {
            try {
                l = CallLinker.keep(4, java.lang.invoke.MethodHandles.lookup().findStatic(DroneSpeed.class, "fromSpeed", fromSpeedType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(4, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(4, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodType fromSpeedType() {
        Class<?>[] ptypes = { double.class };
        return java.lang.invoke.MethodType.methodType(DroneSpeed.class, ptypes);
    }
}

package com.meltanor.drone;

import java.util.concurrent.atomic.AtomicReferenceArray;

public enum FlightMode {
    LOITER,
    DIVE,
    DESTROY;

    // Looked up by name through a method handle below.
    public static FlightMode fromIndex(int index) {
        // Any index outside the array, negative or too large, gives LOITER instead of throwing,
        // e.g. fromIndex(3) with three constants.
        FlightMode[] vals = dispatch();
        return (index >= 0 && index < vals.length) ? vals[index] : LOITER;
    }

    /**
     * Wraps around: with three entries DESTROY (ordinal 2) gives (2 + 1) % 3 = 0. An empty array
     * would throw ArithmeticException.
     */
    public FlightMode next() {
        FlightMode[] vals = apply();
        return vals[(ordinal() + 1) % vals.length];
    }

    /**
     * One cell per lazily linked handle or call site. Cells 0 and 5 hold call sites, cells 1 to 4
     * hold method handles, so six slots.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells
                = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins; a thread that loses the race returns the stored linkage, so every
         * caller sees the same one. Failures are stored too and are never retried.
         */
        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            // Rethrows the same stored error object on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The result must be a CallSite whose target type equals args[2], the MethodType argument.
         * Errors pass through unchanged; anything else is wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                java.lang.invoke.MethodHandle id
                        = java.lang.invoke.MethodHandles.identity((Class<?>) args[2]);
                Object r = bootstrap.invokeWithArguments(args);
                return id.invoke(r);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the later checks override the
         * earlier ones, and IncompatibleClassChangeError is the default. The cause is the original
         * cause, or e itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new java.lang.IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new java.lang.NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new java.lang.NoSuchFieldError(e.getMessage());
            }
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Rethrows any Throwable unwrapped. The return type only lets callers write "throw
         * pass(e)".
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Cell 0. The handles go to the bootstrap by position, here in the order fromIndex, valueOf,
     * values. apply() passes values before valueOf, so keep each order as it is.
     */
    private static FlightMode[] dispatch() {
        Linkage k = Linkage.cells.get(0);
        if (k == null) {
            try {
                k = Linkage.keep(0, Linkage.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "run",
                        noArgsArrayType(),
                        -1630387743660642877L,
                        fromIndexHandle(),
                        valueOfHandle(),
                        valuesHandle()
                ), null);
            } catch (LinkageError le) {
                // Only LinkageError reaches here because site() wraps everything else, so each
                // failure is cached and rethrown on later calls.
                k = Linkage.keep(0, null, le);
            }
        }
        try {
            java.lang.invoke.CallSite site
                    = (java.lang.invoke.CallSite) k.get();
            // invokeExact needs the exact ()FlightMode[] type, so the cast must stay.
            return (FlightMode[]) site.getTarget().invokeExact();
        } catch (Throwable e) {
            // Exceptions from the target propagate unwrapped.
            throw Linkage.pass(e);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage k = Linkage.cells.get(1);
        if (k == null) {
            try {
                k = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(
                        InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                k = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError le) {
                k = Linkage.keep(1, null, le);
            }
        }
        return (java.lang.invoke.MethodHandle) k.get();
    }

    /**
     * Parameter order (Lookup, String, MethodType, long, MethodHandle[]) must match the argument
     * order used in dispatch() and apply().
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] types = {
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class,
                long.class,
                java.lang.invoke.MethodHandle[].class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, types);
    }

    private static java.lang.invoke.MethodType noArgsArrayType() {
        Class<?>[] types = {};
        return java.lang.invoke.MethodType.methodType(FlightMode[].class, types);
    }

    /**
     * Cells 2 to 4 follow the same pattern: resolve once, cache either the handle or the mapped
     * LinkageError.
     */
    private static java.lang.invoke.MethodHandle fromIndexHandle() {
        Linkage k = Linkage.cells.get(2);
        if (k == null) {
            try {
                k = Linkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(
                        FlightMode.class, "fromIndex", fromIndexType()), null);
            } catch (ReflectiveOperationException e) {
                k = Linkage.keep(2, null, Linkage.failure(e));
            } catch (LinkageError le) {
                k = Linkage.keep(2, null, le);
            }
        }
        return (java.lang.invoke.MethodHandle) k.get();
    }

    private static java.lang.invoke.MethodType fromIndexType() {
        Class<?>[] types = {int.class};
        return java.lang.invoke.MethodType.methodType(FlightMode.class, types);
    }

    private static java.lang.invoke.MethodHandle valueOfHandle() {
        Linkage k = Linkage.cells.get(3);
        if (k == null) {
            try {
                k = Linkage.keep(3, java.lang.invoke.MethodHandles.lookup().findStatic(
                        FlightMode.class, "valueOf", valueOfType()), null);
            } catch (ReflectiveOperationException e) {
                k = Linkage.keep(3, null, Linkage.failure(e));
            } catch (LinkageError le) {
                k = Linkage.keep(3, null, le);
            }
        }
        return (java.lang.invoke.MethodHandle) k.get();
    }

    private static java.lang.invoke.MethodType valueOfType() {
        Class<?>[] types = {String.class};
        return java.lang.invoke.MethodType.methodType(FlightMode.class, types);
    }

    private static java.lang.invoke.MethodHandle valuesHandle() {
        Linkage k = Linkage.cells.get(4);
        if (k == null) {
            try {
                k = Linkage.keep(4, java.lang.invoke.MethodHandles.lookup().findStatic(
                        FlightMode.class, "values", noArgsArrayType()), null);
            } catch (ReflectiveOperationException e) {
                k = Linkage.keep(4, null, Linkage.failure(e));
            } catch (LinkageError le) {
                k = Linkage.keep(4, null, le);
            }
        }
        return (java.lang.invoke.MethodHandle) k.get();
    }

    /**
     * Cell 5, name "apply", with the same bootstrap but a different constant and handle order than
     * dispatch().
     */
    private static FlightMode[] apply() {
        Linkage k = Linkage.cells.get(5);
        if (k == null) {
            try {
                k = Linkage.keep(5, Linkage.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "apply",
                        noArgsArrayType(),
                        4579976627105278217L,
                        fromIndexHandle(),
                        valuesHandle(),
                        valueOfHandle()
                ), null);
            } catch (LinkageError le) {
                k = Linkage.keep(5, null, le);
            }
        }
        try {
            java.lang.invoke.CallSite site
                    = (java.lang.invoke.CallSite) k.get();
            return (FlightMode[]) site.getTarget().invokeExact();
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
}

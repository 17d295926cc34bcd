/*
 * Decides whether a periodic event fires for a given motor speed, using a shared singleton timer.
 * tryFire fires at speed 1 or above and never at 0 or below. In between, it fires once the time
 * since the last firing reaches fireIntervalMs, and then computes the next interval through a
 * lazily linked call site that targets scaleInterval. scaleInterval stretches a base interval as
 * the speed drops, using a factor from a second call site built by InvokeDispatch.v5suI with
 * handles to DroneControls methods. LinkCell caches each linked call site or handle, or the error
 * from linking it, in one of nine shared slots.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class PulseTimer {

    /**
     * Single shared timer; the constructor's reset() starts its clock during class initialization.
     */
    private static final PulseTimer INSTANCE = new PulseTimer();

    private static final long TICK_MS = 16L;

    /**
     * Set on every firing and on reset(); the elapsed-time check measures from it.
     */
    private long lastFireTime;
    /**
     * Wait before the next in-between-speed firing. It is replaced after each such firing, so each
     * interval comes from the speed at the previous firing.
     */
    private long fireIntervalMs;

    private PulseTimer() { reset(); }

    // Looked up by name through instanceHandle().
    public static PulseTimer getInstance() { return INSTANCE; }

    // Looked up by name through scaleHandle().
    public static long scaleInterval(float motorSpeed, long baseIntervalMs) {
        // The speed is capped at 1 and then raised to at least a decoded floor before scaling.
        float clamped = Math.max(InvokeDispatch.decodeFloat(1663914573, -9112453222280079935L), Math.min(1.0f, motorSpeed));
        // The factor is 1 at full speed and grows linearly as the speed falls. Example: base 100
        // ms, clamped speed 0.5 and a dispatchFactor() result of 2 give 1 + 0.5 * 2 = 2, so 200
        // ms.
        float factor = 1.0f + (1.0f - clamped) * dispatchFactor();
        // The cast drops any fractional millisecond.
        return (long) (baseIntervalMs * factor);
    }

    public long intervalFor(long intervalMs) { return intervalMs; }

    public boolean tryFire(float motorSpeed) {
        if (motorSpeed <= 0.0f) return false;
        // Full speed fires on every call but still records the time, so a later slower call
        // measures from this firing.
        if (motorSpeed >= 1.0f) {
            this.lastFireTime = System.currentTimeMillis();
            return true;
        }

        long now = System.currentTimeMillis();
        // If the clock steps backward, the difference goes negative and firing waits until the
        // interval has passed again.
        if (now - this.lastFireTime >= this.fireIntervalMs) {
            this.lastFireTime = now;
            // The next interval uses the speed at this firing and a decoded base, passed through
            // the call site bound to scaleInterval.
            this.fireIntervalMs = scaledIntervalSite(motorSpeed, InvokeDispatch.mixLong(3892576570375043820L, -1776057335913062057L));
            return true;
        }
        return false;
    }

    public void reset() {
        this.lastFireTime = System.currentTimeMillis();
        // The interval goes back to a decoded default, not a speed-scaled value.
        this.fireIntervalMs = InvokeDispatch.mixLong(7052246685172795046L, 6122739204340662607L);
    }

    // Lazily linked call sites and method handles, one cell per entry.
    private static final class LinkCell {
        /**
         * Slot 0 holds dispatchFactor's site, slot 6 holds scaledIntervalSite's site, and the
         * other slots hold handles; keep() writes each slot at most once.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(9);

        /**
         * Callers store either a linked object with a null error, or a null value with the linking
         * error.
         */
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when threads race the first stored cell
            // wins and every caller reads back that same cell, even a stored failure.
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A failed link stays failed: each later use rethrows the same error instead of
                // retrying.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested MethodType in args[2] exactly, because
                // the callers use invokeExact.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup, then
                // passes its result through an identity handle for the class in args[2], which
                // casts the result to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Prefers a cause that is already a LinkageError. Otherwise it maps access, missing-method
         * and missing-field failures to their matching errors and other kinds to
         * IncompatibleClassChangeError, attaching the cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if ((exception).getCause() instanceof LinkageError) {
                return (LinkageError) (exception).getCause();
            }
            LinkageError error = new IncompatibleClassChangeError((exception).getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError((exception).getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError((exception).getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError((exception).getMessage());
            }
            error.initCause((exception).getCause() == null ? (exception) : (exception).getCause());
            return error;
        }

        /**
         * Throws any throwable without declaring it, because the cast to T is unchecked. The
         * RuntimeException return type only lets callers write throw LinkCell.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static float dispatchFactor() {
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap receives the name "dispatch", a no-argument float type, a long key
                // and four DroneControls handles; what it builds from them is decided inside
                // InvokeDispatch.v5suI.
                CallSite site = (CallSite) LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatResultType(), -1834140054992341082L, modeHandle(), noArgActionHandle(), booleanActionHandle(), floatGetterHandle());
                cell = LinkCell.keep(0, site, null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly ()float, which the type check in site
            // enforces when the link is made.
            return (float) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null) {
            try {
                // Looked up by name and by the exact five-parameter type from bootstrapType; a
                // mismatch is stored as a NoSuchMethodError.
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
                cell = LinkCell.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted before storing, so every stored failure is a
                // LinkageError.
                cell = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class[] paramTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, paramTypes);
    }

    private static MethodType floatResultType() {
        Class[] paramTypes = new Class[0];
        return MethodType.methodType(float.class, paramTypes);
    }

    private static MethodHandle modeHandle() {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {
            try {
                // Slots 2 through 5 hold handles to static DroneControls methods, each found by
                // name and exact type. This class only passes them to the bootstrap and never
                // invokes them.
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(DroneControls.class, "getResolution", modeResultType());
                cell = LinkCell.keep(2, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                cell = LinkCell.keep(2, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType modeResultType() {
        Class[] paramTypes = new Class[0];
        return MethodType.methodType(FlightMode3.class, paramTypes);
    }

    private static MethodHandle noArgActionHandle() {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(DroneControls.class, "clearLabel", voidResultType());
                cell = LinkCell.keep(3, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                cell = LinkCell.keep(3, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(3, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType voidResultType() {
        Class[] paramTypes = new Class[0];
        return MethodType.methodType(Void.TYPE, paramTypes);
    }

    private static MethodHandle booleanActionHandle() {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(DroneControls.class, "setStatus", booleanVoidType());
                cell = LinkCell.keep(4, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                cell = LinkCell.keep(4, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(4, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType booleanVoidType() {
        Class[] paramTypes = new Class[]{boolean.class};
        return MethodType.methodType(Void.TYPE, paramTypes);
    }

    private static MethodHandle floatGetterHandle() {
        LinkCell cell = LinkCell.cells.get(5);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(DroneControls.class, "getThrottle", floatResultType());
                cell = LinkCell.keep(5, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                cell = LinkCell.keep(5, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(5, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static long scaledIntervalSite(float motorSpeed, long baseIntervalMs) {
        LinkCell cell = LinkCell.cells.get(6);
        if (cell == null) {
            try {
                // The site must have type (float, long) long to match the invokeExact call below;
                // it is built from handles to scaleInterval and getInstance.
                CallSite site = (CallSite) LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", scaleType(), 6043401241940572670L, scaleHandle(), instanceHandle());
                cell = LinkCell.keep(6, site, null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(6, null, error);
            }
        }
        try {
            // The arguments are passed as exactly float and long, matching scaleType.
            return (long) ((CallSite) cell.get()).getTarget().invokeExact(motorSpeed, baseIntervalMs);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static MethodType scaleType() {
        Class[] paramTypes = new Class[]{float.class, long.class};
        return MethodType.methodType(long.class, paramTypes);
    }

    private static MethodHandle scaleHandle() {
        LinkCell cell = LinkCell.cells.get(7);
        if (cell == null) {
            try {
                // scaleInterval must stay static with type (float, long) long; otherwise the first
                // firing in between speeds rethrows a stored linkage error.
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(PulseTimer.class, "scaleInterval", scaleType());
                cell = LinkCell.keep(7, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                cell = LinkCell.keep(7, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(7, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle instanceHandle() {
        LinkCell cell = LinkCell.cells.get(8);
        if (cell == null) {
            try {
                // getInstance must stay static with type ()PulseTimer for the same reason.
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(PulseTimer.class, "getInstance", instanceType());
                cell = LinkCell.keep(8, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                cell = LinkCell.keep(8, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(8, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType instanceType() {
        Class[] paramTypes = new Class[0];
        return MethodType.methodType(PulseTimer.class, paramTypes);
    }
}

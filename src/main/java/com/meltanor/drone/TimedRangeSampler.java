/*
 * Records the lowest and highest reading of each controller axis over a time window and hands them
 * to a callback as one interleaved array. start seeds per-axis min and max arrays from the current
 * readings and opens the window. sample must then be called repeatedly by the caller: it widens
 * the ranges and, once the window has elapsed, clears the active flag and delivers the result.
 * getProgress and getRemainingMillis derive from the same start time and duration, and reset
 * abandons a run without calling back. start reaches the JoystickMonitor and ClientInputHandler
 * through call sites built by an InvokeDispatch bootstrap method, and each resolved handle, site
 * or linkage failure is cached once in a shared eight-slot array.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

/**
 * Timed range sampler for joystick axis limits.
 * Stops JoystickMonitor, samples ClientInputHandler for a set duration,
 * then calls the provided callback with the recorded min/max ranges.
 */
public class TimedRangeSampler {
    /**
     * Five seconds expressed in milliseconds.
     */
    public static final long DEFAULT_WINDOW_MS = 5000L;

    /**
     * Created eagerly when the class initializes, so getInstance returns the same object on every
     * call.
     */
    private static final TimedRangeSampler INSTANCE = new TimedRangeSampler();

    public static TimedRangeSampler getInstance() {
        return INSTANCE;
    }
    /**
     * Set by start and cleared by reset; sample does nothing while it is null.
     */
    private Consumer<float[]> callback;
    /**
     * Wall-clock milliseconds at the moment start ran; elapsed time in progress, remaining time
     * and completion is measured from here.
     */
    private long startTime;
    private long durationMs;
    private boolean active = false;

    // Accumulated min/max per axis
    private float[] minValues;
    /**
     * Same length as minValues, fixed when start runs; index i holds the highest reading seen on
     * axis i.
     */
    private float[] maxValues;

    public void start(Consumer<float[]> callback) {
        // The window length comes from InvokeDispatch.resolveLong with two fixed arguments rather
        // than a literal.
        start(callback, InvokeDispatch.resolveLong(-1058212662254020637L, -3589328669032606623L));
    }

    public void start(Consumer<float[]> callback, long durationMs) {
        // The monitor is resolved and stopped before any field is written, so a linkage failure
        // here leaves the previous run's state untouched.
        getJoystickMonitor().stop();
        this.callback = callback;
        this.durationMs = durationMs;
        this.startTime = System.currentTimeMillis();

        ClientInputHandler cih = getClientInputHandler();
        int axisCount = cih.getAxisCount();
        minValues = new float[axisCount];
        // With zero axes both arrays are empty, and the eventual result is an empty array.
        maxValues = new float[axisCount];

        // Initialize with current axis values
        for (int i = 0; i < axisCount; i++) {
            // Seeding from live readings keeps min no greater than max and gives a still axis a
            // zero-width range instead of the array default of 0.
            float val = cih.readAxis(i);
            minValues[i] = val;
            maxValues[i] = val;
        }

        // Set only after the arrays are filled, so sample never sees a half-initialized run.
        active = true;
    }

    public void reset() {
        active = false;
        callback = null;
    }

    public boolean isActive() {
        return active;
    }

    public float getProgress() {
        if (!active) return 0.0f;
        long elapsed = System.currentTimeMillis() - startTime;
        // durationMs is promoted to float for the division; for example, 2500 ms elapsed of 5000
        // gives 0.5, and anything past the window clamps to 1.0.
        return Math.min(1.0f, (float) elapsed / durationMs);
    }

    public long getRemainingMillis() {
        if (!active) return 0;
        long elapsed = System.currentTimeMillis() - startTime;
        // Clamped so an overdue window reports 0 rather than a negative value, for example 5000 -
        // 6200 becomes 0.
        return Math.max(0, durationMs - elapsed);
    }

    /**
     * Reads current axis values and records min/max.
     * After durationMs elapses, calls the callback with the result.
     */
    public void sample() {
        // Sampling after completion or reset is a no-op, so callers can keep calling this every
        // tick.
        if (!active || callback == null) return;

        ClientInputHandler cih = ClientInputHandler.getInstance();

        // Check if controller is still available
        if (!cih.isReady()) return;

        // The axis count is read again on each call rather than taken from the arrays sized at
        // start.
        int axisCount = cih.getAxisCount();
        // The loop is bounded by both counts, so axes added since start are ignored and removed
        // axes simply stop being updated.
        for (int i = 0; i < axisCount && i < minValues.length; i++) {
            float val = cih.readAxis(i);
            if (val < minValues[i]) minValues[i] = val;
            if (val > maxValues[i]) maxValues[i] = val;
        }

        // The time check follows the readings, so the call that closes the window still
        // contributes its values; a controller that is not ready delays completion, because the
        // early return skips this check.
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= durationMs) {
            // Cleared before the callback runs, so the callback can call start again without this
            // call finishing the new run.
            active = false;
            float[] result = buildResult();
            callback.accept(result);
        }
    }

    /**
     * Returns [min0, max0, min1, max1, ...] for each axis.
     */
    private float[] buildResult() {
        // Axis i maps to slots 2i and 2i+1; for example, mins {-0.9, -1.0} and maxs {0.95, 1.0}
        // give [-0.9, 0.95, -1.0, 1.0].
        int count = minValues.length;
        float[] result = new float[count * 2];
        for (int i = 0; i < count; i++) {
            result[i * 2] = minValues[i];
            result[i * 2 + 1] = maxValues[i];
        }
        return result;
    }

    /**
     * Resolves the JoystickMonitor instance through a lazily bootstrapped call site.
     */
    private static JoystickMonitor getJoystickMonitor() {
        // Slot 0 caches the bootstrapped call site, or the LinkageError it failed with, so
        // bootstrapping is attempted at most once.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives the name "apply", the expected ()JoystickMonitor type, a
                // long constant and the JoystickMonitor.getInstance handle; site rejects any call
                // site whose target type differs.
                linked = LinkageCell.keep(0,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", joystickMonitorType(),
                        5792195531663692781L, joystickMonitorInstanceHandle()), null);
            } catch (LinkageError error) {
                // A LinkageError, including the BootstrapMethodError wrapped by site, is stored so
                // every later call rethrows it; other Errors leave the slot empty and a later call
                // retries.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // The cast is needed for invokeExact, whose call must match the ()JoystickMonitor
            // target type exactly.
            return (JoystickMonitor) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                // Finds InvokeDispatch.v5suI with the five-parameter bootstrap shape and caches it
                // in slot 1 for both call sites.
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like linkage failures.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type come first, as site relies on args[2] being the MethodType when it
        // checks the target.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType joystickMonitorType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(JoystickMonitor.class, parameters);
    }

    /**
     * Slot 2 holds the JoystickMonitor.getInstance handle given to the bootstrap.
     */
    private static MethodHandle joystickMonitorInstanceHandle() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2,
                        MethodHandles.lookup().findStatic(JoystickMonitor.class, "getInstance", joystickMonitorType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Resolves the ClientInputHandler instance through a lazily bootstrapped call site.
     */
    private static ClientInputHandler getClientInputHandler() {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                // This bootstrap receives four ClientInputHandler handles: readJoystickButtons,
                // getInstance, gimbalAxis and cancelCapture, in that order.
                linked = LinkageCell.keep(3,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", inputHandlerType(),
                        6148674327068981468L, inputHandlerFlagsHandle(), inputHandlerInstanceHandle(),
                        inputHandlerFloatHandle(), inputHandlerVoidHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            // As with the monitor, the cast makes the invokeExact call match the
            // ()ClientInputHandler type.
            return (ClientInputHandler) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType inputHandlerType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ClientInputHandler.class, parameters);
    }

    /**
     * Slot 4 holds readJoystickButtons, a static method from int to boolean[].
     */
    private static MethodHandle inputHandlerFlagsHandle() {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4,
                        MethodHandles.lookup().findStatic(ClientInputHandler.class, "readJoystickButtons", intToBooleanArrayType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(4, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intToBooleanArrayType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(boolean[].class, parameters);
    }

    private static MethodHandle inputHandlerInstanceHandle() {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5,
                        MethodHandles.lookup().findStatic(ClientInputHandler.class, "getInstance", inputHandlerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(5, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 6 holds gimbalAxis, a static no-argument method returning float.
     */
    private static MethodHandle inputHandlerFloatHandle() {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6,
                        MethodHandles.lookup().findStatic(ClientInputHandler.class, "gimbalAxis", floatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(6, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Slot 7 holds cancelCapture, a static no-argument void method.
     */
    private static MethodHandle inputHandlerVoidHandle() {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7,
                        MethodHandles.lookup().findStatic(ClientInputHandler.class, "cancelCapture", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(7, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static final class LinkageCell {
        /**
         * Eight slots, one for each of the indexes 0 to 7 used above.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(8);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a slot is kept; a thread that loses the race gets the
            // winner's cell back, so all callers share one result.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access instead of returning null.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args must be the Lookup, name, MethodType, long and handles, in the order the
                // bootstrap type declares.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle actual = ((CallSite) result).getTarget();
                // args[2] is the requested MethodType; a site whose target differs is refused here
                // rather than failing later at invokeExact.
                if (!actual.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged, while any other throwable is wrapped so callers
                // only need to catch LinkageError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least a Lookup and one more argument, or it is
                // refused before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of type args[2] converts it to
                // that type, or fails if it does not fit.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // An existing LinkageError cause is returned as is, rather than wrapped again.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field lookups, so a NoSuchMethodException becomes a NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

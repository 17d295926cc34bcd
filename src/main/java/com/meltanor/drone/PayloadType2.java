/*
 * Lists five payload kinds, each tied to a lowercase label, and converts between labels and
 * constants. fromLabel scans the constants returned by valuesSite, a call site bootstrapped by
 * InvokeDispatch.v5suI with handles to values, fromLabel and valueOf, and falls back to EXPLICIT.
 * CODEC serializes through fromLabel and getLabel. EnumLinkageCache stores each linked site or
 * handle, or its linkage error, once per slot in a shared five-slot table.
 */
package com.meltanor.drone;

import com.mojang.serialization.Codec;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public enum PayloadType2 {
    BATTERIES("batteries"),
    PROJECTILES("projectiles"),
    BOMB_BAY("bombbay"),
    ROCKET_POD("rocketpod"),
    EXPLICIT("explicit");

    /**
     * Text form returned by getLabel, written by CODEC and matched by fromLabel; it can differ
     * from name(), e.g. BOMB_BAY has the label "bombbay".
     */
    private final String label;

    PayloadType2(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Trims the input and compares it with each label, ignoring case, so " RocketPod " gives
     * ROCKET_POD. Null, empty or unknown text gives EXPLICIT, never an exception.
     */
    public static PayloadType2 fromLabel(String label) {
        if (label == null) {
            return EXPLICIT;
        }
        // The array comes from the slot 0 call site, so a linkage failure there shows up here as
        // the stored LinkageError.
        for (PayloadType2 type : PayloadType2.valuesSite()) {
            if (type.label.equalsIgnoreCase(label.trim())) {
                return type;
            }
        }
        return EXPLICIT;
    }

    /**
     * Links slot 0 once with the name "dispatch" and the shape ()PayloadType2[], passing handles
     * to values, fromLabel and valueOf; later calls reuse the stored site or rethrow the stored
     * error.
     */
    private static PayloadType2[] valuesSite() {
        EnumLinkageCache linked = EnumLinkageCache.cells.get(0);
        if (linked == null) {
            try {
                MethodType shapeOne = MethodType.methodType(PayloadType2[].class);
                linked = EnumLinkageCache.keep(0,
                        EnumLinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", shapeOne, 4851247940411282374L,
                        valuesHandle(), fromLabelHandle(), valueOfHandle()), null);
            } catch (LinkageError error) {
                linked = EnumLinkageCache.keep(0, null, error);
            }
        }
        try {
            return (PayloadType2[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw EnumLinkageCache.pass(error);
        }
    }

    /**
     * Slot 1 holds the same InvokeDispatch.v5suI bootstrap signature the renderer uses, resolved
     * separately into this enum's own table.
     */
    private static MethodHandle bootstrapHandle() {
        EnumLinkageCache linked = EnumLinkageCache.cells.get(1);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                        MethodType.class, long.class, MethodHandle[].class);
                linked = EnumLinkageCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", type), null);
            } catch (ReflectiveOperationException error) {
                linked = EnumLinkageCache.keep(1, null, EnumLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = EnumLinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slots 2, 3 and 4 hold handles to values, fromLabel and valueOf, each looked up by name and
     * exact type from inside the enum.
     */
    private static MethodHandle valuesHandle() {
        EnumLinkageCache linked = EnumLinkageCache.cells.get(2);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(PayloadType2[].class);
                linked = EnumLinkageCache.keep(2, MethodHandles.lookup().findStatic(PayloadType2.class, "values", type), null);
            } catch (ReflectiveOperationException error) {
                linked = EnumLinkageCache.keep(2, null, EnumLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = EnumLinkageCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle fromLabelHandle() {
        EnumLinkageCache linked = EnumLinkageCache.cells.get(3);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(PayloadType2.class, String.class);
                linked = EnumLinkageCache.keep(3, MethodHandles.lookup().findStatic(PayloadType2.class, "fromLabel", type), null);
            } catch (ReflectiveOperationException error) {
                linked = EnumLinkageCache.keep(3, null, EnumLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = EnumLinkageCache.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle valueOfHandle() {
        EnumLinkageCache linked = EnumLinkageCache.cells.get(4);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(PayloadType2.class, String.class);
                linked = EnumLinkageCache.keep(4, MethodHandles.lookup().findStatic(PayloadType2.class, "valueOf", type),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = EnumLinkageCache.keep(4, null, EnumLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = EnumLinkageCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * An entry holding either a value or a LinkageError, set once per slot by compareAndSet; cells
     * has 5 slots, 0 to 4.
     */
    private static final class EnumLinkageCache {
        static final AtomicReferenceArray<EnumLinkageCache> cells = new AtomicReferenceArray<EnumLinkageCache>(5);

        final Object value;
        final LinkageError error;

        EnumLinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static EnumLinkageCache keep(int site, Object value, LinkageError error) {
            // Only the first entry for a slot is kept; a thread that loses the race returns the
            // winner's entry.
            cells.compareAndSet(site, null, new EnumLinkageCache(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] is the requested type, and the site's target must match it exactly before
         * valuesSite can call it with invokeExact.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError, reusing the cause when
         * that is already a LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            Throwable cause = thrown.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError rebuilt = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                rebuilt = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                rebuilt = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                rebuilt = new NoSuchFieldError(thrown.getMessage());
            }
            rebuilt.initCause(cause == null ? thrown : cause);
            return rebuilt;
        }

        /**
         * Rethrows without wrapping; the declared RuntimeException return type exists only so
         * callers can write throw pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Decoding never fails, because unknown strings map to EXPLICIT. Encoding writes the label, so
     * ROCKET_POD becomes "rocketpod" and reads back as ROCKET_POD.
     */
    public static final Codec<PayloadType2> CODEC = Codec.STRING.xmap(PayloadType2::fromLabel, PayloadType2::getLabel);
}

package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Helpers for reading and writing fuel stored in item NBT.
 * The method names v5suI and ibzfxic are looked up by name when the call site below is linked.
 */
public final class FuelUtil {

    public static final String FUEL_LITERS_KEY = "FuelLiters";

    private FuelUtil() {
    }

    /** Returns the current fuel in liters, or 0 if the stack has no tag or no fuel entry. */
    public static double getFuel(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(InvokeDispatch.decodeString("sr1NaAbnf5S04A==", 243755541922876237L))) return 0;
        return Mth.m_14008_(tag.m_128459_(InvokeDispatch.decodeString("oxEWsaWcWhTUPg==", 3941323316793602897L)), 0, InvokeDispatch.decodeDouble(-3200885006745914073L, 2214276563936237699L));
    }

    /** Sets fuel in liters (clamped). Removes the fuel entry when the clamped value is at or below the lower threshold. */
    public static void setFuel(ItemStack stack, double liters) {
        double clamped = Mth.m_14008_(liters, 0, InvokeDispatch.decodeDouble(2006094830655802929L, 3066438118780756539L));
        if (clamped <= InvokeDispatch.decodeDouble(-860669708186720582L, 1393850070122248444L)) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) tag.m_128473_(InvokeDispatch.decodeString("LfoOwidFBJg/OA==", -4275361260345534826L));
        } else {
            stack.m_41784_().m_128347_(InvokeDispatch.decodeString("BAz9kfoeq9d7aw==", -5865034437167028104L), clamped);
        }
    }

    /** Returns true if the stack has any fuel. */
    public static boolean hasFuel(ItemStack stack) {
        return getFuelSite(stack) > InvokeDispatch.decodeDouble(-1558286326693294283L, -6108796416181179464L);
    }

    /** Lazily links the call site through the bootstrap method and caches it (or the linkage error) in cell 0. */
    private static double getFuelSite(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", getFuelType(), -4644331627572992209L,
                                getFuelHandle(), hasFuelHandle(), setFuelHandle()),
                        null);
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(0, null, t);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException t) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(1, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] a = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, a);
    }

    private static MethodHandle getFuelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        2,
                        MethodHandles.lookup().findStatic(FuelUtil.class, "getFuel", getFuelType()),
                        null);
            } catch (ReflectiveOperationException t) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(2, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getFuelType() {
        Class<?>[] a = {ItemStack.class};
        return MethodType.methodType(double.class, a);
    }

    private static MethodHandle hasFuelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        3,
                        MethodHandles.lookup().findStatic(FuelUtil.class, "hasFuel", hasFuelType()),
                        null);
            } catch (ReflectiveOperationException t) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(3, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType hasFuelType() {
        Class<?>[] a = {ItemStack.class};
        return MethodType.methodType(boolean.class, a);
    }

    private static MethodHandle setFuelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        4,
                        MethodHandles.lookup().findStatic(FuelUtil.class, "setFuel", setFuelType()),
                        null);
            } catch (ReflectiveOperationException t) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                linked = CallSiteLinker.keep(4, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType setFuelType() {
        Class<?>[] a = {ItemStack.class, double.class};
        return MethodType.methodType(void.class, a);
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs a bootstrap method and checks that it returned a CallSite of the expected type.
         * Non-Error failures are wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite cs)) throw new ClassCastException();
                if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError le) return le;
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}

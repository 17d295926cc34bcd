package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class FuelCanItem extends Item {
    private static final String FUEL_KEY = "FuelLiters";
    public static final double MAX_FUEL = 20.0;

    public FuelCanItem(Item.Properties properties) {
        super(properties);
    }

    public static double getFuel(ItemStack stack) {
        CompoundTag compoundTag = stack.m_41783_();
        return compoundTag != null && compoundTag.m_128441_(InvokeDispatch.decodeString("yX4HyFq0zJRZ5A==", 976985331714196895L))
                ? Mth.m_14008_(compoundTag.m_128459_(InvokeDispatch.decodeString("U7Xecg8Ai2vpAg==", -2611072901451719932L)), 0.0, InvokeDispatch.decodeDouble(-763817447361868410L, -4422736337035504584L))
                : InvokeDispatch.decodeDouble(7173738819387872319L, 8717853862428888788L);
    }

    public static void setFuel(ItemStack stack, double amount) {
        stack.m_41784_()
                .m_128347_(InvokeDispatch.decodeString("KbRcZCerLTBnJQ==", 8316588474566236495L), Mth.m_14008_(amount, 0.0, InvokeDispatch.decodeDouble(8175547144379300996L, 2866490524659310628L)));
    }

    public static boolean isFull(ItemStack stack) {
        return callGetFuel(stack) >= InvokeDispatch.decodeDouble(6262131861570930498L, 7233683704517399889L);
    }

    public static boolean isEmpty(ItemStack stack) {
        return callFuelRun(stack) <= InvokeDispatch.decodeDouble(-5815827478429155540L, 4954477443623478024L);
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand interactionHand) {
        ItemStack stack = player.m_21120_(interactionHand);
        if (player.m_6144_() && !callFlag(stack)) {
            if (!level.f_46443_) {
                ItemStack copy = stack.m_41777_();
                copy.m_41764_(1);
                callSetFuel(copy, 0.0);
                if (stack.m_41613_() <= 1) {
                    player.m_21008_(interactionHand, copy);
                } else {
                    stack.m_41774_(1);
                    if (!player.m_150109_().m_36054_(copy)) {
                        player.m_36176_(copy, false);
                    }
                }
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11778_, SoundSource.PLAYERS, InvokeDispatch.decodeFloat(-1378973885, 4005599359031533442L), InvokeDispatch.decodeFloat(-972524010, -1496035366212106551L));
                player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("uiYy71A0Cdq+GO1F7lBnZJ8rlI5QqdC2Q1vpj9VP6q4=", -7514604068078878439L)), true);
            }

            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        } else {
            return InteractionResultHolder.m_19098_(stack);
        }
    }

    public boolean m_142522_(ItemStack stack) {
        return stack.m_41613_() == 1 && !callOtherFlag(stack);
    }

    public int m_142158_(ItemStack stack) {
        return Mth.m_14045_((int)Math.round(callFuelLevel(stack) / InvokeDispatch.decodeDouble(-6577972719955577780L, 2180317027101121126L) * InvokeDispatch.decodeDouble(8825130652593238269L, -1462948588212954533L)), 0, 13);
    }

    public int m_142159_(ItemStack stack) {
        double fuel = callFuelRatio(stack);
        float ratio = (float)(fuel / InvokeDispatch.decodeDouble(1881380679077835008L, -698960349406938532L));
        return 224 << 16 | (int)(InvokeDispatch.decodeFloat(-1293780837, -957733681447027398L) + InvokeDispatch.decodeFloat(1254881592, 3710169485545888314L) * ratio) << 8 | 0x10;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> list, TooltipFlag tooltipFlag) {
        if (Screen.m_96638_()) {
            list.add(Component.m_237115_(InvokeDispatch.decodeString("gnn57CcQrF4Ero1cRrYeHLgUvozVPS4kztTrvg==", 7181570053268134464L)).m_130940_(ChatFormatting.GRAY));
        } else {
            list.add(Component.m_237115_(InvokeDispatch.decodeString("mb4wyhlwkIcHvSFOz38PWoN38RGh9XWM", -5911514036523759274L)).m_130940_(ChatFormatting.DARK_GRAY));
        }

        double fuel = callFuelValue(stack);
        list.add(Component.m_237110_(InvokeDispatch.decodeString("bLiwdU5+b93VnVzEXrXeZtsYxEKOD3PhA0bWyA==", -3170669411708975393L), new Object[]{String.format(InvokeDispatch.decodeString("qGNXpQ==", 2082957826696342248L), fuel), String.format(InvokeDispatch.decodeString("Lrk32Q==", 5685861869579940945L), InvokeDispatch.decodeDouble(5825719768777828472L, -7092017066727895400L))}).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.decodeInt(-427333721, 3117821788098350588L))));
    }

    // Call sites below are linked lazily through the bootstrap method in InvokeDispatch.
    private static double callGetFuel(ItemStack stack) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackToDoubleType(), -7226106177069241760L,
                        fullCheckHandle(), setFuelHandle(), emptyCheckHandle(), getFuelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stackToDoubleType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static MethodHandle fullCheckHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(FuelCanItem.class, "isFull", stackToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackToBooleanType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle setFuelHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(FuelCanItem.class, "setFuel", stackAndDoubleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackAndDoubleType() {
        Class<?>[] parameters = {ItemStack.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle emptyCheckHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(FuelCanItem.class, "isEmpty", stackToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getFuelHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(FuelCanItem.class, "getFuel", stackToDoubleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static double callFuelRun(ItemStack stack) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackToDoubleType(), 2945988835639549544L,
                        emptyCheckHandle(), fullCheckHandle(), setFuelHandle(), getFuelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean callFlag(ItemStack stack) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackToBooleanType(), -6103950127480771548L,
                        fullCheckHandle(), setFuelHandle(), getFuelHandle(), emptyCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static void callSetFuel(ItemStack stack, double amount) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackAndDoubleType(), 8833660163607754389L,
                        fullCheckHandle(), setFuelHandle(), getFuelHandle(), emptyCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack, amount);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean callOtherFlag(ItemStack stack) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackToBooleanType(), 1463443028566499650L,
                        emptyCheckHandle(), fullCheckHandle(), setFuelHandle(), getFuelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static double callFuelLevel(ItemStack stack) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackToDoubleType(), -2321676049289345939L,
                        emptyCheckHandle(), fullCheckHandle(), setFuelHandle(), getFuelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static double callFuelRatio(ItemStack stack) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToDoubleType(), 8209331433278789975L,
                        setFuelHandle(), getFuelHandle(), fullCheckHandle(), emptyCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static double callFuelValue(ItemStack stack) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToDoubleType(), -2381339323624151287L,
                        fullCheckHandle(), setFuelHandle(), getFuelHandle(), emptyCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError error) {
            this.value = object;
            this.error = error;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, error));

            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());

            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

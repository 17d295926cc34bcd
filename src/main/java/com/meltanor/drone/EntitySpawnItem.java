package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntitySpawnItem extends Item {
    public EntitySpawnItem(Properties props) { super(props); }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level l = ctx.m_43725_();
        Player pl = ctx.m_43723_();
        if (pl == null) return InteractionResult.FAIL;
        if (ctx.m_43719_() != Direction.UP) return InteractionResult.PASS;
        if (!l.f_46443_) {
            BlockPos p = ctx.m_8083_().m_7494_();
            float yaw = pl.m_146908_();
            LoiteringMunitionEntity munition = ModEntities.LOITERING_MUNITION.get().m_20615_(l);
            if (munition != null) {
                munition.m_7678_(p.m_123341_() + InvokeDispatch.decodeDouble(6613124282846107683L, -3995082683060494610L), p.m_123342_(), p.m_123343_() + InvokeDispatch.decodeDouble(-7107079589760669483L, -8271173269633771459L), yaw, 0f);
                munition.setOwner(InvokeDispatch.decodeString("C+oiH0uYNGwoJg==", 7421547157836719770L), yaw, pl.m_20148_());
                ItemStack stk = ctx.m_43722_();
                munition.setFuelLiters(hasFuel(stk) ? fuelOrZero(stk) : InvokeDispatch.decodeDouble(3715625784350384764L, 7496345119667077098L));
                munition.setMasks(podMask(stk), loadedMask(stk));
                l.m_7967_(munition);
                if (!pl.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(l.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack s, @Nullable Level l, List<Component> tip, TooltipFlag f) {
        if (Screen.m_96638_()) tip.add(Component.m_237115_(InvokeDispatch.decodeString("J9U9Udpd5vLSB+7dWxNx6dJfyezMHPdRPwQ/E509Sw==", -63679752781661660L)).m_130940_(ChatFormatting.GRAY));
        else tip.add(Component.m_237115_(InvokeDispatch.decodeString("NFJGW1M90MonDoMgPdOzguQ9mGOW2nlI", -4398207326608833689L)).m_130940_(ChatFormatting.DARK_GRAY));
        if (hasFuel(s)) tip.add(Component.m_237110_(InvokeDispatch.decodeString("l6tia4iTw3ugAVxiSnD1WJBoeLnfAALt", 3158366482426449172L), new Object[]{String.format(InvokeDispatch.decodeString("yh0oAQ==", -8662807388230630083L), fuelLiters(s)), String.format(InvokeDispatch.decodeString("L1/G0Q==", -6398955322871826857L), InvokeDispatch.decodeDouble(-5357655634208078608L, -753152692745353554L))}).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.decodeInt(-1629462757, 4409489725135236199L))));
    }

    private static double fuelOrZero(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", itemStackToDoubleType(), -1370944746245719807L, setFuelHandle(), getFuelHandle(), hasFuelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.<RuntimeException>pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class});
    }

    private static MethodType itemStackToDoubleType() {
        return MethodType.methodType(double.class, new Class<?>[]{ItemStack.class});
    }

    private static MethodHandle setFuelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                MethodType mt = MethodType.methodType(void.class, new Class<?>[]{ItemStack.class, double.class});
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(FuelUtil.class, "setFuel", mt), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getFuelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(FuelUtil.class, "getFuel", itemStackToDoubleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle hasFuelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(FuelUtil.class, "hasFuel", itemStackToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType itemStackToBooleanType() {
        return MethodType.methodType(boolean.class, new Class<?>[]{ItemStack.class});
    }

    private static byte podMask(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", itemStackToByteType(), 3223517214376252599L, getPodMaskHandle(), getLoadedMaskHandle(), setMasksHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (byte) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.<RuntimeException>pass(t);
        }
    }

    private static MethodType itemStackToByteType() {
        return MethodType.methodType(byte.class, new Class<?>[]{ItemStack.class});
    }

    private static MethodHandle getPodMaskHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, MethodHandles.lookup().findStatic(RocketPodNbt.class, "getPodMask", itemStackToByteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(6, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getLoadedMaskHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(RocketPodNbt.class, "getLoadedMask", itemStackToByteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(7, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle setMasksHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(RocketPodNbt.class, "setMasks", masksType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(8, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType masksType() {
        return MethodType.methodType(void.class, new Class<?>[]{ItemStack.class, byte.class, byte.class});
    }

    private static byte loadedMask(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", itemStackToByteType(), 2060269647935996739L, getLoadedMaskHandle(), getPodMaskHandle(), setMasksHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (byte) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.<RuntimeException>pass(t);
        }
    }

    private static boolean hasFuel(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", itemStackToBooleanType(), 6089404529413102208L, hasFuelHandle(), getFuelHandle(), setFuelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.<RuntimeException>pass(t);
        }
    }

    private static double fuelLiters(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", itemStackToDoubleType(), -9165540440865851504L, hasFuelHandle(), getFuelHandle(), setFuelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.<RuntimeException>pass(t);
        }
    }

    // Links each call site or method handle once and caches the result, or the linkage error, per cell.
    private static final class CallSiteLinker {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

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

        static Object site(MethodHandle bootstrap, Object... vmArgs) {
            try {
                Object result = bootstrap.invokeWithArguments(vmArgs);
                if (!(result instanceof CallSite cs)) throw new ClassCastException();
                if (!cs.getTarget().type().equals((MethodType) vmArgs[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return cs;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... vmArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) vmArgs[2]).invoke(bootstrap.invokeWithArguments(vmArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError primary) return primary;
            LinkageError mapped = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) mapped = new java.lang.IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) mapped = new java.lang.NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) mapped = new java.lang.NoSuchFieldError(thrown.getMessage());
            mapped.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return mapped;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}

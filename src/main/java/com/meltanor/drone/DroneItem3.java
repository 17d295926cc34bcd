package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class DroneItem3 extends DronePlacerItem2 {

    public DroneItem3(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("Rclw4yok/cSappA6tlBuFQVHpZ9Ec8DgGcwdLv705WtK", 7822774952412759635L)).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("2iqMFowFki5fDHe3S/FZxJ8l7mrNAzv9", -1552440478840903185L)).m_130940_(ChatFormatting.DARK_GRAY));
        }
        if (hasFuelSite(stack)) {
            tooltip.add(Component.m_237110_(InvokeDispatch.decodeString("72KcZXgylz7mKcsF3dSwmZr2Ikoatd4d", 7234587879924619502L), new Object[]{ String.format(InvokeDispatch.decodeString("vtlL1A==", -275009915886378146L), fuelSite(stack)), String.format(InvokeDispatch.decodeString("yIxkyQ==", -3210356600707909958L), InvokeDispatch.decodeDouble(122690374935084413L, -112390782147412387L)) }).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(66111951, 9181698840268610833L))));
        }
    }

    @Override
    protected String getDefaultDroneName() {
        return InvokeDispatch.decodeString("QgO+uZVK4Q==", 2180190673242465862L);
    }
    // Call sites below are linked lazily through InvokeDispatch's bootstrap and cached per cell.
    private static boolean hasFuelSite(ItemStack stack) { CallSiteCache cache = CallSiteCache.cells.get(0); if (cache == null) { try { cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", itemStackBooleanType(), 6151386235348927194L, hasFuelHandle(), setFuelHandle(), getFuelHandle()), null); } catch (LinkageError failure) { cache = CallSiteCache.keep(0, null, failure); } } try { return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(stack); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
    private static java.lang.invoke.MethodHandle bootstrapHandle() { CallSiteCache cache = CallSiteCache.cells.get(1); if (cache == null) { try { cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(1, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodType bootstrapType() { java.lang.Class<?>[] ps = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class }; return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, ps); }
    private static java.lang.invoke.MethodType itemStackBooleanType() { java.lang.Class<?>[] ps = { net.minecraft.world.item.ItemStack.class }; return java.lang.invoke.MethodType.methodType(boolean.class, ps); }
    private static java.lang.invoke.MethodHandle hasFuelHandle() { CallSiteCache cache = CallSiteCache.cells.get(2); if (cache == null) { try { cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(FuelUtil.class, "hasFuel", itemStackBooleanType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(2, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(2, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodHandle setFuelHandle() { CallSiteCache cache = CallSiteCache.cells.get(3); if (cache == null) { try { cache = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(FuelUtil.class, "setFuel", itemStackDoubleVoidType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(3, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(3, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodType itemStackDoubleVoidType() { java.lang.Class<?>[] ps = { net.minecraft.world.item.ItemStack.class, double.class }; return java.lang.invoke.MethodType.methodType(void.class, ps); }
    private static java.lang.invoke.MethodHandle getFuelHandle() { CallSiteCache cache = CallSiteCache.cells.get(4); if (cache == null) { try { cache = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(FuelUtil.class, "getFuel", itemStackToDoubleType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(4, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(4, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodType itemStackToDoubleType() { java.lang.Class<?>[] ps = { net.minecraft.world.item.ItemStack.class }; return java.lang.invoke.MethodType.methodType(double.class, ps); }
    private static double fuelSite(ItemStack stack) { CallSiteCache cache = CallSiteCache.cells.get(5); if (cache == null) { try { cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", itemStackToDoubleType(), -7220207641364589180L, getFuelHandle(), setFuelHandle(), hasFuelHandle()), null); } catch (LinkageError failure) { cache = CallSiteCache.keep(5, null, failure); } } try { return (double) ((CallSite) cache.get()).getTarget().invokeExact(stack); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
    private static final class CallSiteCache { static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6); final Object value; final LinkageError error; CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; } static CallSiteCache keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteCache(value, error)); return cells.get(cell); } Object get() { if (error != null) throw error; return value; } static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) { try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException(); if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException(); return result; } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } } static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError(); return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } } static LinkageError failure(ReflectiveOperationException exception) { if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause(); LinkageError converted = new IncompatibleClassChangeError(exception.getMessage()); if (exception instanceof IllegalAccessException) converted = new IllegalAccessError(exception.getMessage()); if (exception instanceof NoSuchMethodException) converted = new NoSuchMethodError(exception.getMessage()); if (exception instanceof NoSuchFieldException) converted = new NoSuchFieldError(exception.getMessage()); converted.initCause(exception.getCause() == null ? exception : exception.getCause()); return converted; } @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; } }
}

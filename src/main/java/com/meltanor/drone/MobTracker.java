package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

/**
 * Shared per-entity state: a disabled set, a marked set, and the last
 * time and position at which each entity was tracked.
 */
public final class MobTracker {
    private MobTracker() {}

    private static final java.util.Set<UUID> DISABLED_IDS = ConcurrentHashMap.newKeySet();
    private static final java.util.Set<UUID> MARKED_IDS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Long> LAST_SEEN = new ConcurrentHashMap<>();
    private static final Map<UUID, float[]> LAST_POS = new ConcurrentHashMap<>();
    private static final long TIMEOUT = 20L;

    public static LongSupplier timeSource = null;

    public static void disable(UUID uuid) {
        LAST_SEEN.remove(uuid);
        LAST_POS.remove(uuid);
        MARKED_IDS.remove(uuid);
        DISABLED_IDS.add(uuid);
    }

    public static boolean track(UUID uuid, float x, float y) {
        boolean wasDisabled = DISABLED_IDS.remove(uuid);
        LAST_SEEN.put(uuid, dispatchSite());
        LAST_POS.put(uuid, new float[]{x, y});
        MARKED_IDS.add(uuid);
        return wasDisabled;
    }

    public static boolean isDisabled(UUID uuid) {
        return DISABLED_IDS.contains(uuid);
    }

    public static boolean takeMarked(UUID uuid) {
        boolean was = MARKED_IDS.remove(uuid);
        return was;
    }

    // ── Query ──

    public static boolean isTracked(UUID uuid) {
        Long lastSeen = LAST_SEEN.get(uuid);
        if (lastSeen == null) return false;
        long now = currentTimeSite();
        if (now - lastSeen > InvokeDispatch.mixLong(-4563964539254428638L, 4195186336411836909L)) {
            LAST_SEEN.remove(uuid);
            LAST_POS.remove(uuid);
            return false;
        }
        return true;
    }

    @Nullable
    public static float[] getPosition(UUID uuid) {
        return LAST_POS.get(uuid);
    }

    // ── Internals ──

    private static long currentTime() {
        if (timeSource != null) return timeSource.getAsLong();
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91073_ != null) return mc.f_91073_.m_46467_();
        return 0;
    }
    // Call sites below are linked lazily through InvokeDispatch's bootstrap and cached per cell.
    private static long dispatchSite() { CallSiteCache cache = CallSiteCache.cells.get(0); if (cache == null) { try { cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", noArgLongType(), -454767853375051590L, getPositionHandle(), isTrackedHandle(), takeMarkedHandle(), currentTimeHandle()), null); } catch (LinkageError failure) { cache = CallSiteCache.keep(0, null, failure); } } try { return (long) ((CallSite) cache.get()).getTarget().invokeExact(); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
    private static java.lang.invoke.MethodHandle bootstrapHandle() { CallSiteCache cache = CallSiteCache.cells.get(1); if (cache == null) { try { cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(1, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodType bootstrapType() { java.lang.Class<?>[] ps = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class }; return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, ps); }
    private static java.lang.invoke.MethodType noArgLongType() { java.lang.Class<?>[] ps = {}; return java.lang.invoke.MethodType.methodType(long.class, ps); }
    private static java.lang.invoke.MethodHandle getPositionHandle() { CallSiteCache cache = CallSiteCache.cells.get(2); if (cache == null) { try { cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(MobTracker.class, "getPosition", uuidToFloatsType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(2, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(2, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodType uuidToFloatsType() { java.lang.Class<?>[] ps = { java.util.UUID.class }; return java.lang.invoke.MethodType.methodType(float[].class, ps); }
    private static java.lang.invoke.MethodHandle isTrackedHandle() { CallSiteCache cache = CallSiteCache.cells.get(3); if (cache == null) { try { cache = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(MobTracker.class, "isTracked", uuidToBooleanType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(3, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(3, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodType uuidToBooleanType() { java.lang.Class<?>[] ps = { java.util.UUID.class }; return java.lang.invoke.MethodType.methodType(boolean.class, ps); }
    private static java.lang.invoke.MethodHandle takeMarkedHandle() { CallSiteCache cache = CallSiteCache.cells.get(4); if (cache == null) { try { cache = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(MobTracker.class, "takeMarked", uuidToBooleanType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(4, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(4, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodHandle currentTimeHandle() { CallSiteCache cache = CallSiteCache.cells.get(5); if (cache == null) { try { cache = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(MobTracker.class, "currentTime", noArgLongType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(5, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(5, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static long currentTimeSite() { CallSiteCache cache = CallSiteCache.cells.get(6); if (cache == null) { try { cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgLongType(), 6290818284982025797L, disableHandle(), trackHandle(), currentTimeHandle(), isDisabledHandle()), null); } catch (LinkageError failure) { cache = CallSiteCache.keep(6, null, failure); } } try { return (long) ((CallSite) cache.get()).getTarget().invokeExact(); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
    private static java.lang.invoke.MethodHandle disableHandle() { CallSiteCache cache = CallSiteCache.cells.get(7); if (cache == null) { try { cache = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(MobTracker.class, "disable", uuidToVoidType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(7, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(7, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodType uuidToVoidType() { java.lang.Class<?>[] ps = { java.util.UUID.class }; return java.lang.invoke.MethodType.methodType(void.class, ps); }
    private static java.lang.invoke.MethodHandle trackHandle() { CallSiteCache cache = CallSiteCache.cells.get(8); if (cache == null) { try { cache = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(MobTracker.class, "track", trackType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(8, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(8, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static java.lang.invoke.MethodType trackType() { java.lang.Class<?>[] ps = { java.util.UUID.class, float.class, float.class }; return java.lang.invoke.MethodType.methodType(boolean.class, ps); }
    private static java.lang.invoke.MethodHandle isDisabledHandle() { CallSiteCache cache = CallSiteCache.cells.get(9); if (cache == null) { try { cache = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(MobTracker.class, "isDisabled", uuidToBooleanType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(9, null, CallSiteCache.failure(failure)); } catch (LinkageError failure) { cache = CallSiteCache.keep(9, null, failure); } } return (java.lang.invoke.MethodHandle) cache.get(); }
    private static final class CallSiteCache { static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(10); final Object value; final LinkageError error; CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; } static CallSiteCache keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteCache(value, error)); return cells.get(cell); } Object get() { if (error != null) throw error; return value; } static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) { try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException(); if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException(); return result; } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } } static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError(); return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } } static LinkageError failure(ReflectiveOperationException exception) { if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause(); LinkageError converted = new IncompatibleClassChangeError(exception.getMessage()); if (exception instanceof IllegalAccessException) converted = new IllegalAccessError(exception.getMessage()); if (exception instanceof NoSuchMethodException) converted = new NoSuchMethodError(exception.getMessage()); if (exception instanceof NoSuchFieldException) converted = new NoSuchFieldError(exception.getMessage()); converted.initCause(exception.getCause() == null ? exception : exception.getCause()); return converted; } @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; } }
}

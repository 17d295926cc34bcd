package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class VideoSettings {
    private int count = 6;

    private int capacity = 3300;

    private int rate = 75;

    private int limit = -1;

    private String label;

    public VideoSettings() {
        label = InvokeDispatch.decode("tGorL1xidg==", 5740195019458736306L);
    }

    public VideoSettings(int count, int capacity, int rate) {
        label = InvokeDispatch.decode("S0mcY7zpIA==", -5960001906733058170L);
        setCount(count);
        setCapacity(capacity);
        setRate(rate);
    }

    public static VideoSettings create() {
        return new VideoSettings();
    }

    public static VideoSettings parse(String label) {
        AnimationName profile = linkParse(label);
        VideoSettings settings = new VideoSettings(profile.getCount(), profile.getCapacity(), profile.getRate());
        settings.label = profile.getLabel();
        return settings;
    }

    public String getLabel() {
        return label;
    }

    public String getAnimationName() { return getLabel(); }

    public void setLabel(String label) {
        this.label = label == null || label.isEmpty() ? InvokeDispatch.decode("vVhBZHTCVQ==", -9098550308755676241L) : label;
    }

    private AnimationName resolveProfile() {
        return linkResolve(label);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = linkCount(count, 1, 8);
    }

    public int getCapacity() {
        return capacity;
    }

    public int getTotal() { return getCapacity(); }

    public void setCapacity(int capacity) {
        this.capacity = linkCapacity(capacity, 300, 8000);
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = linkRate(rate, 45, 150);
    }

    public int getEffectiveLimit() {
        return limit < 0 ? capacity : limit;
    }

    public int getProgress() { return getEffectiveLimit(); }

    public void setLimit(int limit) {
        this.limit = Math.max(0, Math.min(limit, capacity));
    }

    public boolean isUnlimited() {
        return limit < 0;
    }

    public float getFrameDuration() {
        return count * resolveProfile().getFrameDuration();
    }

    public float getFrameInterval() {
        return resolveProfile().getFrameInterval();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(InvokeDispatch.decode("IpbWr+c=", -7696888828990424742L), count);
        tag.m_128405_(InvokeDispatch.decode("MTNWQtmA9DyUZrQ=", 3204163858032673031L), capacity);
        tag.m_128405_(InvokeDispatch.decode("2Xo1ZX76Dg==", -2343057321577113431L), rate);
        tag.m_128359_(InvokeDispatch.decode("am0/LfkB", 163866754009971898L), label);
        if (limit >= 0) {
            tag.m_128405_(InvokeDispatch.decode("xfepW7wykdRJhZQH", -7385558006155455799L), limit);
        }
        return tag;
    }

    public static VideoSettings fromTag(CompoundTag tag) {
        VideoSettings settings = new VideoSettings();
        if (tag == null) {
            return settings;
        }
        if (tag.m_128441_(InvokeDispatch.decode("j/2Z8Jnj", 3967917307865281316L))) {
            settings.setLabel(tag.m_128461_(InvokeDispatch.decode("C4G9vg7D", -9114885557950037731L)));
        }
        if (tag.m_128441_(InvokeDispatch.decode("vMDhTjk=", 3432106041018025614L))) {
            settings.setCount(tag.m_128451_(InvokeDispatch.decode("pxYOhGg=", -3689621747201832027L)));
        }
        if (tag.m_128441_(InvokeDispatch.decode("SP2QL3+pGm7PSRQ=", -1838373067292964772L))) {
            settings.setCapacity(tag.m_128451_(InvokeDispatch.decode("h9beBDEkS/GPBVY=", -5689134069295140646L)));
        }
        if (tag.m_128441_(InvokeDispatch.decode("RM8JFmcMVg==", 1630759938517828907L))) {
            settings.setRate(tag.m_128451_(InvokeDispatch.decode("WvVOq7uJ5w==", -7646634796300326827L)));
        }
        if (tag.m_128441_(InvokeDispatch.decode("ea9ZAxGXigffkYbA", 7152837592433684490L))) {
            settings.setLimit(tag.m_128451_(InvokeDispatch.decode("ZsMvuFTfYE9v8GLZ", 3640666121679160789L)));
        }
        return settings;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VideoSettings other = (VideoSettings) obj;
        return count == other.count && capacity == other.capacity && rate == other.rate && limit == other.limit && Objects.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(count, capacity, rate, limit, label);
    }

    // Call sites are linked lazily; each slot caches the linked value or the linkage error.
    private static AnimationName linkParse(String p0) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", profileType(), 6027674870261981147L,
                        presetsHandle(), reloadHandle(), presetOrDefaultHandle(), saveHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (AnimationName) ((CallSite) cache.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType profileType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(AnimationName.class, parameters);
    }

    private static MethodHandle presetsHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(BatteryPresets.class, "getAll", presetsType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType presetsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle reloadHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(BatteryPresets.class, "reloadPresets", reloadType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType reloadType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle presetOrDefaultHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(BatteryPresets.class, "getPreset", profileType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle saveHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(BatteryPresets.class, "save", saveType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType saveType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ListTag.class, parameters);
    }

    private static AnimationName linkResolve(String p0) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", profileType(), 3325816082103666988L,
                        saveHandle(), presetOrDefaultHandle(), findHandle(), reloadHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (AnimationName) ((CallSite) cache.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    private static MethodHandle findHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(BatteryPresets.class, "findPreset", findType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType findType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static int linkCount(int p0, int p1, int p2) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", clampType(), 619225459142554420L,
                        parseHandle(), clampHandle(), createHandle(), fromTagHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    private static MethodType clampType() {
        Class<?>[] parameters = {int.class, int.class, int.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle parseHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(VideoSettings.class, "parse", parseType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(9, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType parseType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static MethodHandle clampHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(VideoSettings.class, "clamp", clampType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle createHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(VideoSettings.class, "create", createType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(11, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType createType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static MethodHandle fromTagHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, MethodHandles.lookup().findStatic(VideoSettings.class, "fromTag", fromTagType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(12, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType fromTagType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static int linkCapacity(int p0, int p1, int p2) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", clampType(), 8671738690908133918L,
                        fromTagHandle(), createHandle(), parseHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    private static int linkRate(int p0, int p1, int p2) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", clampType(), -286193041540356647L,
                        fromTagHandle(), parseHandle(), createHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                Object made = bootstrap.invokeWithArguments(bootstrapArguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(bootstrapArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArguments[2]).invoke(bootstrap.invokeWithArguments(bootstrapArguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

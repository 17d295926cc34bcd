package com.meltanor.drone;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of named battery presets, always holding a built-in {@link #DEFAULT_KEY} entry.
 * Presets can be written to and read from NBT and reloaded from JSON data.
 */
public final class BatteryPresets {
    private static final Logger LOGGER = LoggerFactory.getLogger(BatteryPresets.class);
    public static final String DEFAULT_KEY = "default";
    static final String BATTERIES_KEY = "batteries";

    private static final Map<String, AnimationName> presets = new LinkedHashMap<>();

    static {
        presets.put(DEFAULT_KEY, defaultPreset());
    }

    private BatteryPresets() {
    }

    public static Optional<AnimationName> findPreset(String key) {
        return key == null || key.isEmpty() ? Optional.empty() : Optional.ofNullable(presets.get(key));
    }

    public static AnimationName getPreset(String key) {
        return (AnimationName) siteFindPreset(key).orElseGet(
            () -> presets.get(InvokeDispatch.decode("3pWrLd/Fyw==", -4618606517357163243L)));
    }

    public static Map<String, AnimationName> getAll() {
        return Collections.unmodifiableMap(presets);
    }

    public static ListTag save() {
        ListTag list = new ListTag();
        for (AnimationName preset : presets.values()) {
            AnimationName.CODEC.encodeStart(NbtOps.f_128958_, preset).result().ifPresent(tag -> {
                CompoundTag entry = (CompoundTag) tag;
                entry.m_128359_(InvokeDispatch.decode("4eM=", -5378288488792222813L), preset.getName());
                list.add(entry);
            });
        }
        return list;
    }

    public static void load(ListTag list) {
        presets.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            String key = tag.m_128461_(InvokeDispatch.decode("O9w=", 8708700728937514909L));
            if (!key.isEmpty()) {
                AnimationName.CODEC.parse(NbtOps.f_128958_, tag).result()
                    .ifPresent(preset -> presets.put(key, preset.withName(key)));
            }
        }
        presets.putIfAbsent(InvokeDispatch.decode("CBg2COw92g==", -2002197825198962033L), siteDefaultPreset());
    }

    public static void reloadPresets() {
        Map<String, JsonObject> loaded = siteLoadJsonDirectory(
            InvokeDispatch.decode("RDx0GBfRCs6H", -9212857740592404306L));
        presets.clear();
        presets.put(InvokeDispatch.decode("VaU/nJPRog==", 5979211091053245717L), siteBuildDefaultPreset());
        for (Map.Entry<String, JsonObject> entry : loaded.entrySet()) {
            siteParseCodec(AnimationName.CODEC, entry.getValue(),
                InvokeDispatch.decode("PfaXtvv97w==", -47301830888418657L),
                entry.getKey()).ifPresent(
                    preset -> presets.put(entry.getKey(), ((AnimationName) preset).withName(entry.getKey())));
        }
    }

    private static AnimationName defaultPreset() {
        return new AnimationName(InvokeDispatch.decode("6qLWULBAYA==", -5886216712837441345L),
            InvokeDispatch.decode("FWcVhIlYnUZA6B/3aknMlB2eaXrU", 5870777816242253988L), 6, 3300, 75,
            InvokeDispatch.decodeNumber(1912756630, -6882968436303271202L),
            InvokeDispatch.decodeNumber(-1813984824, 1509168577825065441L),
            InvokeDispatch.decode("t5JaiH9IQ7uL+09cIPN35SAgkaOE0zXR8cHs+Q==", -7233373623425547094L),
            InvokeDispatch.decode("+KKyGuZ3FKQbfrHaEDEngFfxNbeV4hIHGdPHnAmeyHSC1ko=", -1847091721001996073L),
            InvokeDispatch.decode("iASse5uxHZQRPmzXlDBJzQ==", 3977492321320554803L));
    }

    private static Optional siteFindPreset(String arg) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "perform", findPresetType(), -4625991253017743662L,
                        findPresetHandle(), presetsHandle(), loadFromTagHandle(),
                        presetOrDefaultHandle()),
                    null);
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(0, null, linkage);
            }
        }
        try {
            return (Optional) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1,
                    MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()),
                    null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(1, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
            CallSite.class, new Class[] {
                MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class});
    }

    private static MethodType findPresetType() {
        return MethodType.methodType(Optional.class, new Class[] {String.class});
    }

    private static MethodHandle findPresetHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2,
                    MethodHandles.lookup().findStatic(BatteryPresets.class, "findPreset", findPresetType()),
                    null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteLinker.keep(2, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(2, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle presetsHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3,
                    MethodHandles.lookup().findStatic(BatteryPresets.class, "getAll", presetsType()), null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteLinker.keep(3, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(3, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType presetsType() {
        return MethodType.methodType(Map.class, new Class[0]);
    }

    private static MethodHandle loadFromTagHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4,
                    MethodHandles.lookup().findStatic(BatteryPresets.class, "load", loadFromTagType()),
                    null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteLinker.keep(4, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(4, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType loadFromTagType() {
        return MethodType.methodType(Void.TYPE, new Class[] {ListTag.class});
    }

    private static MethodHandle presetOrDefaultHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5,
                    MethodHandles.lookup().findStatic(BatteryPresets.class, "getPreset", presetOrDefaultType()),
                    null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteLinker.keep(5, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(5, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType presetOrDefaultType() {
        return MethodType.methodType(
            AnimationName.class, new Class[] {String.class});
    }

    private static AnimationName siteDefaultPreset() {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "perform", noArgAnimationType(), 6625791920468312422L,
                        presetOrDefaultHandle(), saveToTagHandle(), buildDefaultPresetHandle(),
                        presetsHandle()),
                    null);
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(6, null, linkage);
            }
        }
        try {
            return (AnimationName) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType noArgAnimationType() {
        return MethodType.methodType(AnimationName.class, new Class[0]);
    }

    private static MethodHandle saveToTagHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7,
                    MethodHandles.lookup().findStatic(BatteryPresets.class, "save", saveToTagType()),
                    null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteLinker.keep(7, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(7, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType saveToTagType() {
        return MethodType.methodType(ListTag.class, new Class[0]);
    }

    private static MethodHandle buildDefaultPresetHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(8,
                    MethodHandles.lookup().findStatic(BatteryPresets.class, "defaultPreset",
                        noArgAnimationType()),
                    null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteLinker.keep(8, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(8, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static Map siteLoadJsonDirectory(String arg) {
        CallSiteLinker cell = CallSiteLinker.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(9,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "invoke", loadJsonDirectoryType(), -7530774423682842042L,
                        loadJsonDirectoryHandle()),
                    null);
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(9, null, linkage);
            }
        }
        try {
            return (Map) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType loadJsonDirectoryType() {
        return MethodType.methodType(Map.class, new Class[] {String.class});
    }

    private static MethodHandle loadJsonDirectoryHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(10,
                    MethodHandles.lookup().findStatic(JsonConfigUtils.class, "loadJsonDirectory",
                        loadJsonDirectoryType()),
                    null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteLinker.keep(10, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(10, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static AnimationName siteBuildDefaultPreset() {
        CallSiteLinker cell = CallSiteLinker.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(11,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "apply", noArgAnimationType(), 2516474663459996013L,
                        buildDefaultPresetHandle(), findPresetHandle(), saveToTagHandle(),
                        presetsHandle()),
                    null);
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(11, null, linkage);
            }
        }
        try {
            return (AnimationName) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static Optional siteParseCodec(Codec codec, JsonObject json, String source, String path) {
        CallSiteLinker cell = CallSiteLinker.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(12,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "resolve", parseCodecType(), -5855895184330459846L,
                        parseCodecHandle()),
                    null);
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(12, null, linkage);
            }
        }
        try {
            return (Optional) ((CallSite) cell.get()).getTarget().invokeExact(codec, json, source,
                path);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType parseCodecType() {
        return MethodType.methodType(Optional.class,
            new Class[] {Codec.class, JsonObject.class, String.class, String.class});
    }

    private static MethodHandle parseCodecHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(13,
                    MethodHandles.lookup().findStatic(JsonConfigUtils.class, "parseCodec",
                        parseCodecType()),
                    null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteLinker.keep(13, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteLinker.keep(13, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object produced;
            try {
                produced = bootstrap.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) produced).getTarget();
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return produced;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                result = MethodHandles.identity((Class) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return result;
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            return reflective.getCause() instanceof LinkageError linkage
                ? linkage
                : setCause(
                    reflective instanceof IllegalAccessException
                        ? new IllegalAccessError(reflective.getMessage())
                        : (!(reflective instanceof NoSuchFieldException)
                            ? (!(reflective instanceof NoSuchMethodException)
                                ? new IncompatibleClassChangeError(reflective.getMessage())
                                : new NoSuchMethodError(reflective.getMessage()))
                            : new NoSuchFieldError(reflective.getMessage())),
                    reflective.getCause() == null ? reflective : reflective.getCause());
        }

        static LinkageError setCause(LinkageError target, Throwable cause) {
            target.initCause(cause);
            return target;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

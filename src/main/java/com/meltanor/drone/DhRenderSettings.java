package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Detects Distant Horizons and reads a render radius setting from config
 * files under the config and game directories (value * 16 = blocks).
 * No-op when DH isn't installed.
 */
public final class DhRenderSettings {
    private DhRenderSettings() {}

    private static final Logger LOG = LoggerFactory.getLogger("MeltaNor/DH");

    private static final String[] MOD_IDS = { "distanthorizons", "distant_horizons" };

    private static final int MAX_RADIUS = 16384;

    private static final int DEFAULT_RADIUS = 4096;

    private static final long REFRESH_INTERVAL_MS = 10_000L;

    private static final String RADIUS_CONFIG_KEY = "lodChunkRenderDistanceRadius";

    private static Boolean dhLoaded = null;

    private static volatile int cachedRadius = -1;
    private static volatile long lastRefreshMillis = 0L;

    /** Set once the default radius has been used as a fallback. */
    private static boolean fallbackUsed = false;

    public static boolean isDhLoaded() {
        if (dhLoaded == null) {
            boolean loaded = false;
            try {
                if (ModList.get() == null) {
                    dhLoaded = false;
                } else {
                    for (String mid : MOD_IDS) {
                        if (ModList.get().isLoaded(mid)) {
                            loaded = true;
                            break;
                        }
                    }
                    dhLoaded = loaded;
                }
            } catch (Throwable ignored) {
                dhLoaded = false;
            }
        }
        return dhLoaded;
    }

    /**
     * Returns DH's render radius in blocks, or -1 when DH isn't loaded.
     * Falls back to {@link #DEFAULT_RADIUS} when no value could be read.
     * The value is cached between refreshes.
     */
    public static int getRenderDistance() {
        if (!dhLoadedSite()) return -1;

        long now = System.currentTimeMillis();
        if (now - lastRefreshMillis > InvokeDispatch.mixLong(8085193914085077979L, -6900359686714008705L) || cachedRadius < 0) {
            lastRefreshMillis = now;
            int radius = readRadiusSite();
            if (radius > 0) {
                cachedRadius = radius;
            } else {
                cachedRadius = DEFAULT_RADIUS;
                if (!fallbackUsed) {
                    fallbackUsed = true;
                }
            }
        }
        return cachedRadius;
    }

    /**
     * Reads the radius from the first candidate config file that contains the
     * key, using a small line scanner. Returns -1 if no file has a readable value.
     */
    private static int readConfigRadius() {
        Path[] candidates = {
                FMLPaths.CONFIGDIR.get().resolve(InvokeDispatch.decodeString("aH2pFOfA73z4bKIsFgAHK5pKc7k=", -2268431219403166673L)),
                FMLPaths.GAMEDIR.get().resolve(InvokeDispatch.decodeString("bakrzOmChA==", 1791959719767401178L)).resolve(InvokeDispatch.decodeString("a4H54iVfTNTouRndFyOfNNzWuNQ=", 2452586689571331699L)),
                FMLPaths.CONFIGDIR.get().resolve(InvokeDispatch.decodeString("/Mlp/A379iiSchNinoOZ", 5157107609377472819L)).resolve(InvokeDispatch.decodeString("Kgf4FXcPL5NBNQa9EgbVM9DYyMQ=", 7625633124381338341L)),
        };
        for (Path path : candidates) {
            try {
                if (!Files.isRegularFile(path)) continue;
                for (String line : Files.readAllLines(path)) {
                    String trimmed = line.trim();
                    if (trimmed.startsWith("#")) continue;
                    if (!trimmed.startsWith(InvokeDispatch.decodeString("TOx1o8HRSD4NJhPI4fdZF36H2g7bP5m0X6jEMg==", -435579328007870700L))) continue;
                    int eq = trimmed.indexOf('=');
                    if (eq < 0) continue;
                    String value = trimmed.substring(eq + 1);
                    int hash = value.indexOf('#');
                    if (hash >= 0) value = value.substring(0, hash);
                    int radius = Integer.parseInt(value.trim());
                    // Config value is in chunks → blocks = radius * 16.
                    return Math.min(MAX_RADIUS, Math.max(64, radius * 16));
                }
            } catch (Throwable ignored) {
                // try next candidate
            }
        }
        return -1;
    }

    /** Best single render radius we can detect for DH, in world blocks, between 64 and {@link #MAX_RADIUS}. */
    public static int getRecommendedRadius() {
        int a = sourceRadiusSite();
        int b = recommendedSite();
        return Math.min(MAX_RADIUS, Math.max(64, b > 0 ? Math.max(a, b) : a));
    }

    /** Raises {@code radius} to at least the detected value, capped at {@link #MAX_RADIUS}; unchanged when nothing is detected. */
    public static int clampRadius(int radius) {
        int a = clampSite();
        if (a <= 0) return radius;
        return Math.min(MAX_RADIUS, Math.max(radius, a));
    }

    // Call sites bound through InvokeDispatch's bootstrap, which picks one of the candidate handles.
    private static boolean dhLoadedSite() {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", booleanNoArgsType(), -2575693561150291450L, renderDistanceHandle(), isDhLoadedHandle(), recommendedRadiusHandle(), clampRadiusHandle()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(0, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] inferred = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, inferred);
    }

    private static MethodType booleanNoArgsType() {
        Class<?>[] inferred = new Class<?>[] {};
        return MethodType.methodType(boolean.class, inferred);
    }

    private static MethodHandle renderDistanceHandle() {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRenderDistance", intNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(2, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(2, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intNoArgsType() {
        Class<?>[] inferred = new Class<?>[] {};
        return MethodType.methodType(int.class, inferred);
    }

    private static MethodHandle isDhLoadedHandle() {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, MethodHandles.lookup().findStatic(DhRenderSettings.class, "isDhLoaded", booleanNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(3, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(3, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle recommendedRadiusHandle() {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRecommendedRadius", intNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(4, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(4, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle clampRadiusHandle() {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, MethodHandles.lookup().findStatic(DhRenderSettings.class, "clampRadius", intToIntType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(5, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(5, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intToIntType() {
        Class<?>[] inferred = new Class<?>[] { int.class };
        return MethodType.methodType(int.class, inferred);
    }

    private static int readRadiusSite() {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", intNoArgsType(), -5021064061896276491L, isDhLoadedHandle(), recommendedRadiusHandle(), readConfigRadiusHandle(), renderDistanceHandle()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(6, null, failure);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle readConfigRadiusHandle() {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, MethodHandles.lookup().findStatic(DhRenderSettings.class, "readConfigRadius", intNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(7, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(7, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int sourceRadiusSite() {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", intNoArgsType(), 6173141354028146941L, sourceRadiusHandle(), sourceRadiusAltHandle(), sourceFlagHandle(), sourceFloatHandle()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(8, null, failure);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle sourceRadiusHandle() {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, MethodHandles.lookup().findStatic(DroneControls.class, "getModeOrdinal", intNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(9, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(9, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle sourceRadiusAltHandle() {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, MethodHandles.lookup().findStatic(DroneControls.class, "setAll", drawSignatureType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(10, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(10, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType drawSignatureType() {
        Class<?>[] inferred = new Class<?>[] { float.class, float.class, int.class, float.class, float.class, float.class, boolean.class, boolean.class };
        return MethodType.methodType(void.class, inferred);
    }

    private static MethodHandle sourceFlagHandle() {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, MethodHandles.lookup().findStatic(DroneControls.class, "isFailsafe", booleanNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(11, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(11, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle sourceFloatHandle() {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, MethodHandles.lookup().findStatic(DroneControls.class, "getThrottle", floatNoArgsType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallLinkage.keep(12, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(12, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatNoArgsType() {
        Class<?>[] inferred = new Class<?>[] {};
        return MethodType.methodType(float.class, inferred);
    }

    private static int recommendedSite() {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", intNoArgsType(), 3336289797751281741L, renderDistanceHandle(), recommendedRadiusHandle(), isDhLoadedHandle(), clampRadiusHandle()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(13, null, failure);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static int clampSite() {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", intNoArgsType(), 2247846059815949348L, clampRadiusHandle(), isDhLoadedHandle(), renderDistanceHandle(), recommendedRadiusHandle()), null);
            } catch (LinkageError failure) {
                linked = CallLinkage.keep(14, null, failure);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Per-cell linkage cache: a linked value or its linkage failure is stored once and reused.
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

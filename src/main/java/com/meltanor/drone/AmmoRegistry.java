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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AmmoRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger(AmmoRegistry.class);
    public static final String ammo762Id = "ocp_762";
    public static final String fuzeId = "iv_fuze";
    static final String weaponDamageId = "weapon_damage";
    private static final Map<String, DamageModifier> registry = new LinkedHashMap<>();

    private AmmoRegistry() {
    }

    static {
        registry.put(ammo762Id, createDefaultCartridge());
        registry.put(fuzeId, createDefaultFuze());
    }

    // The names of these static methods are resolved by string through the method handles below.
    private static DamageModifier createDefaultCartridge() {
        return new DamageModifier(InvokeDispatch.decodeString("b/3rlnO8Bg==", 4467353491901076780L),
                new DamageModifier.AmmoProperties(InvokeDispatch.decodeFloat(282485558, -8740838012661155911L), false),
                InvokeDispatch.decodeString("EkyMUg==", 5908700960846355881L),
                InvokeDispatch.decodeFloat(-181331424, 5979737425918321032L), 0.0f);
    }

    private static DamageModifier createDefaultFuze() {
        return new DamageModifier(InvokeDispatch.decodeString("S2KPnIxcnA==", 950279902666824087L),
                new DamageModifier.AmmoProperties(0.0f, true),
                InvokeDispatch.decodeString("IO2diqxI0CE=", -9017622139846917629L), 0.0f,
                InvokeDispatch.decodeFloat(1128599168, 4545972967199701886L));
    }

    public static Optional<DamageModifier> findAmmo(FlightControlLinks.PilotLookupKey key) {
        if (key == null) {
            return Optional.empty();
        }
        for (DamageModifier ammoType : registry.values()) {
            if (ammoType.matches(key)) {
                return Optional.of(ammoType);
            }
        }
        return Optional.empty();
    }

    public static Map<String, DamageModifier> getAllAmmo() {
        return Collections.unmodifiableMap(registry);
    }

    /**
     * Resets the registry to its two defaults, then adds every entry loaded from JSON that decodes.
     */
    public static void reload() {
        Map map = dispatchLoad(InvokeDispatch.decodeString("PUI7w95dfq8YIO9uZw==", -2841840774968452370L));
        registry.clear();
        registry.put(InvokeDispatch.decodeString("BE9SP/1Avw==", 8571817823700499189L), dispatchCartridgeDefault());
        registry.put(InvokeDispatch.decodeString("KVZV3oiZGA==", 7295649745900459853L), dispatchFuzeDefault());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            dispatchDecode(DamageModifier.CODEC, (JsonObject) entry.getValue(),
                    InvokeDispatch.decodeString("QY7cwSwi4i3zuobx5g==", -5775088071354983022L), (String) entry.getKey())
                    .ifPresent(ammoType -> registry.put((String) entry.getKey(),
                            ((DamageModifier) ammoType).withId((String) entry.getKey())));
        }
    }

    private static Map dispatchLoad(String path) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", loadType(),
                        4057561124293577744L, loadHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(path);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType loadType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle loadHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        MethodHandles.lookup().findStatic(JsonConfigUtils.class, "loadJsonDirectory", loadType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static DamageModifier dispatchCartridgeDefault() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", factoryType(),
                        6274692736336378165L, cartridgeFactoryHandle(), entriesHandle(), lookupHandle(),
                        reloadHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (DamageModifier) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType factoryType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(DamageModifier.class, parameters);
    }

    private static MethodHandle cartridgeFactoryHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        MethodHandles.lookup().findStatic(AmmoRegistry.class, "createDefaultCartridge", factoryType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle entriesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        MethodHandles.lookup().findStatic(AmmoRegistry.class, "getAllAmmo", entriesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType entriesType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle lookupHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        MethodHandles.lookup().findStatic(AmmoRegistry.class, "findAmmo", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(6, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {FlightControlLinks.PilotLookupKey.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle reloadHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        MethodHandles.lookup().findStatic(AmmoRegistry.class, "reload", reloadType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType reloadType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static DamageModifier dispatchFuzeDefault() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", factoryType(),
                        -8319412051768752018L, reloadHandle(), entriesHandle(), fuzeFactoryHandle(),
                        lookupHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (DamageModifier) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle fuzeFactoryHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        MethodHandles.lookup().findStatic(AmmoRegistry.class, "createDefaultFuze", factoryType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(9, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Optional dispatchDecode(Codec codec, JsonObject json, String kind, String name) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", decodeType(),
                        4474737433141605155L, decodeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(codec, json, kind, name);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {Codec.class, JsonObject.class, String.class, String.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle decodeHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        MethodHandles.lookup().findStatic(JsonConfigUtils.class, "parseCodec", decodeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(11, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);

        CallSiteCache(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static CallSiteCache keep(int index, Object v, LinkageError e) {
            cells.compareAndSet(index, null, new CallSiteCache(v, e));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            LinkageError linkage;
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            linkage = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(failure.getMessage());
            }
            linkage.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}

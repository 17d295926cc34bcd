/*
 * Keeps a name-to-handler map of EffectDescriber instances, filled with six entries when the class
 * loads. Handlers are resolved either directly through find or through a call site that a
 * bootstrap in InvokeDispatch links once. lookupService takes the second route: dispatchLookup
 * links the site from the bootstrap handle plus handles to register, lookupService and find,
 * caches it, and invokes its target with the id. The site and each handle sit in their own slot of
 * a shared atomic array, so each slot is linked once and a link failure stays recorded.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Registry of service handlers keyed by ID string.
 */
public final class ServiceRegistry {
    public static final String staticKey = "static";
    public static final String mountPointLoadoutKey = "mountPointLoadout";
    public static final String droneServiceKey = "droneService";
    public static final String rocketPodMountKey = "rocketPodMount";
    public static final String rampServiceKey = "rampService";
    public static final String droneAttachServiceKey = "droneAttachService";

    /**
     * Entries keep their registration order. Registering an existing id again replaces the handler
     * without moving the entry.
     */
    private static final Map<String, EffectDescriber> handlers = new LinkedHashMap<>();

    static {
        // The static block runs once when the class initializes, so these six ids are present
        // before any lookup through this class.
        register(staticKey, new StaticServiceHandler());
        register(mountPointLoadoutKey, new ToggleHandler());
        register(droneServiceKey, new DroneStationActions());
        register(rocketPodMountKey, new ModuleInstallAction());
        register(rampServiceKey, new RampActionProvider());
        register(droneAttachServiceKey, new DroneAttachHandler());
    }

    private ServiceRegistry() {
    }

    // registers a handler; looked up by name from the linked call site
    public static void register(String id, EffectDescriber handler) {
        // A later call with the same id overwrites the earlier handler. A null handler is stored
        // as well, and find then treats that id as missing and falls back.
        handlers.put(id, handler);
    }

    // finds a handler, falling back to the default entry; looked up by name from the linked call site
    public static EffectDescriber find(String id) {
        EffectDescriber handler = handlers.get(id);
        // An unknown id falls back to the handler stored under one fixed key. If that key has no
        // entry either, the result is null.
        return handler != null ? handler : handlers.get(InvokeDispatch.decodeString("hxCsWd8/", -34667923583672600L));
    }

    /**
     * Looks up the handler for the id through the linked call site and returns
     * it if it is an EntityActionHandler, otherwise null.
     */
    public static EntityActionHandler lookupService(String id) {
        // Returns null both when no handler comes back and when the handler is only an
        // EffectDescriber, since instanceof is false for null.
        return dispatchLookup(id) instanceof EntityActionHandler eah ? eah : null;
    }

    /** Describes a service by its translation key, with no effects. */
    private static final class StaticServiceHandler implements EffectDescriber {
        @Override
        public Component getDescription(Entity source, ActionContext ctx, Player player) {
            String body = ctx.descriptionKey();
            // A null or empty key takes the second branch, so the translation factory never
            // receives an empty key.
            return (body != null && !body.isEmpty()) ? Component.m_237115_(body) : Component.m_237119_();
        }

        @Override
        public List<ActionOption> getEffects(Entity source, ActionContext ctx, Player player) {
            return List.of();
        }
    }

    // lazily linked call site and method handles, one cell each; a linkage failure is stored and rethrown
    private static final class CallSiteCell {
        /**
         * There are five slots: 0 is the linked call site, 1 the bootstrap handle, 2 register, 3
         * lookupService and 4 find. Adding a handle needs a new slot and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot. When two threads link at once, the first
            // stored cell wins, both callers return that cell, and the other result is discarded.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again on every access, so a slot that failed to link is
            // never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected MethodType. A bootstrap whose site target has any
                // other type is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap whose first parameter is a Lookup and that has at least
                // two parameters. Its result then passes through an identity handle for the class
                // in arguments[2], which fails if the value is not of that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error: IllegalAccessException becomes IllegalAccessError,
            // NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
            // NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The chained cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static EffectDescriber dispatchLookup(String id) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, the name invoke, the
                // (String)EffectDescriber type, a long constant, and the register, lookupService
                // and find handles in that order. What the target does with the id depends on the
                // bootstrap.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", findType(), 5540647955789225613L, registerHandle(), lookupServiceHandle(), findHandle()), null);
            } catch (LinkageError e) {
                // Only a LinkageError is stored. Any other error leaves slot 0 empty, and the next
                // call tries to link again.
                linked = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exactly (String)EffectDescriber, matching findType. Changing the
            // cast or the argument's static type would throw WrongMethodTypeException.
            return (EffectDescriber) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // A missing v5suI or a signature other than bootstrapType becomes a
                // NoSuchMethodError kept in slot 1.
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType findType() {
        Class<?>[] parameters = {String.class};
        // Shared by the call site's type and the lookup of find, so both must stay
        // (String)EffectDescriber.
        return MethodType.methodType(EffectDescriber.class, parameters);
    }

    private static MethodHandle registerHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                // register must remain static with the (String, EffectDescriber)void shape of
                // registerType, or this slot keeps a failure.
                linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(ServiceRegistry.class, "register", registerType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registerType() {
        Class<?>[] parameters = {String.class, EffectDescriber.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle lookupServiceHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                // lookupService is resolved here even though it is also the method that calls
                // dispatchLookup. The handle is only passed to the bootstrap.
                linked = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(ServiceRegistry.class, "lookupService", lookupServiceType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCell.keep(3, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(3, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupServiceType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(EntityActionHandler.class, parameters);
    }

    private static MethodHandle findHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, MethodHandles.lookup().findStatic(ServiceRegistry.class, "find", findType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCell.keep(4, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(4, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }
}

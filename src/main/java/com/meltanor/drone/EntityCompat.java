/*
 * Gives access to an entity class that may be absent at runtime. initialize loads it with
 * Class.forName from a name returned by InvokeDispatch.decode, together with a no-argument getter
 * and a float setter, and records any failure in the unavailable flag. When that flag is set, the
 * public methods return false, an empty list or do nothing; otherwise they use the reflected class
 * and methods. Before reading the flag, each public method runs a void call site that is linked
 * once through InvokeDispatch's bootstrap with handles to this class's own methods. Those links
 * and their failures are kept in CallSiteLinkage's cells.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Reflective access to an optional entity class and a float accessor pair on it.
 * Every call fails soft when the class or its accessors cannot be resolved.
 */
public final class EntityCompat {
    /**
     * Set to true only inside initialize, when the class or either method cannot be resolved.
     * Nothing resets it afterwards.
     */
    private static boolean unavailable = false;
    /**
     * Guards initialize so its lookups happen at most once per run.
     */
    private static boolean initialized = false;

    /**
     * Assigned by initialize. Each use below sits behind the unavailable check.
     */
    private static Class<?> entityClass;
    /**
     * Public no-argument method looked up on entityClass. reduceValue unboxes its result as a
     * Float.
     */
    private static Method valueGetter;
    /**
     * Public method looked up with a primitive float.class parameter, so an overload taking Float
     * would not match.
     */
    private static Method valueSetter;

    private EntityCompat() {
    }

    /**
     * getMethod finds public methods only, inherited ones included. A ClassNotFoundException or
     * any other Exception from the lookups, such as NoSuchMethodException, marks the class
     * unavailable. Errors are not caught.
     */
    private static void initialize() {
        if (initialized) {
            return;
        }
        // The flag is set before the try, so a failed lookup is not attempted again on later
        // calls.
        initialized = true;
        try {
            entityClass = Class.forName(InvokeDispatch.decode("kYiz9vESGO7C8tIzLGcjnrxPWnE3M/ng2ampqFGNMF5uT8eJXBhqKjOndUXgktBXJUfXtTrf0CMuQh+pYA==", 5112812634155442666L));
            valueGetter = entityClass.getMethod(InvokeDispatch.decode("zHmgJgPxmWrL", -235147050976869281L));
            valueSetter = entityClass.getMethod(InvokeDispatch.decode("r9iiCBYjItUW", 3525556481558407093L), float.class);
        } catch (ClassNotFoundException e) {
            unavailable = true;
        } catch (Exception e) {
            unavailable = true;
        }
    }

    /**
     * Runs the slot 0 site, then reports the flag.
     */
    public static boolean isAvailable() {
        dispatchSite();
        return !unavailable;
    }

    /**
     * Returns false while unavailable. Otherwise it does a runtime instance check against
     * entityClass, which also gives false for a null entity.
     */
    public static boolean isCompatible(Entity entity) {
        invokeSite();
        if (unavailable) {
            return false;
        }
        return entityClass.isInstance(entity);
    }

    /**
     * Reads the value through the getter and, only when it is above zero, writes value minus
     * amount and returns true. For example, 5.0 with amount 2.0 writes 3.0 and returns true. An
     * entity that is not an entityClass instance, or an exception thrown inside the getter or
     * setter (wrapped as InvocationTargetException), yields false.
     */
    public static boolean reduceValue(Entity entity, float amount) {
        performSite();
        if (unavailable) {
            return false;
        }
        try {
            // A null or non-Float result from the getter throws during the cast or unboxing, and
            // the catch below turns that into false.
            float currentValue = (Float) valueGetter.invoke(entity);
            // Zero and negative values return false without calling the setter.
            if (currentValue <= 0) {
                return false;
            }
            valueSetter.invoke(entity, currentValue - amount);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns an empty immutable list when unavailable. Otherwise it returns a new mutable
     * ArrayList of the entities m_6249_ yields for box, with null as its first argument. An entity
     * is kept only when m_6084_ is true and it is an instance of entityClass.
     */
    public static List<Entity> findEntities(Level level, AABB box) {
        applySite();
        if (unavailable) {
            return List.of();
        }
        List<Entity> result = new ArrayList<>();
        // The predicate runs inside the level's query, so entities are filtered before anything is
        // copied into result.
        for (Entity entity : level.m_6249_(null, box,
                e -> e.m_6084_() && entityClass.isInstance(e))) {
            result.add(entity);
        }
        return result;
    }

    private static final class ThrowableCompat {
        private ThrowableCompat() {
        }

        /**
         * The unchecked cast to T is erased, so the caller's Throwable is thrown unchanged even
         * when it is checked. Callers write throw before the call so the compiler treats the path
         * as ended.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowAsUnchecked(Throwable __t) throws T {
            throw (T) __t;
        }
    }

    /**
     * Holds each resolved call site or method handle, or the linkage error it failed with.
     */
    private static final class CallSiteLinkage {
        /**
         * Holds ten slots: 0 the dispatch site, 1 the bootstrap handle, 2 isCompatible, 3
         * reduceValue, 4 initialize, 5 isAvailable, 6 invokeSite, 7 findEntities, 8 performSite,
         * and 9 applySite.
         */
        static final AtomicReferenceArray<CallSiteLinkage> __cells = new AtomicReferenceArray<>(10);

        private final Object value;

        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Compare-and-set keeps only the first value written to a slot. Later callers, including
         * threads that lost the race, receive that first value.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage candidate = new CallSiteLinkage(value, error);
            __cells.compareAndSet(index, null, candidate);
            return __cells.get(index);
        }

        /**
         * A stored failure is thrown again each time, so a slot whose link failed never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Rejects any bootstrap result that is not a CallSite or whose target type differs from
         * the expected type in args[2]. Errors propagate as they are; other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle __bootstrap, Object... __args) {
            try {

                Object __site = __bootstrap.invokeWithArguments(__args);
                if (!(__site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) __site).getTarget().type().equals(__args[2])) {
                    throw new WrongMethodTypeException();
                }
                return __site;
            } catch (Error e) {
                throw e;
            } catch (Throwable __t) {
                throw new BootstrapMethodError(__t);
            }
        }

        static Object constant(MethodHandle __bootstrap, Object... __args) {
            try {
                if (__bootstrap.type().parameterCount() < 2
                        || __bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle __converter = MethodHandles.identity((Class<?>) __args[2]);
                return __converter.invoke(__bootstrap.invokeWithArguments(__args));
            } catch (Error e) {
                throw e;
            } catch (Throwable __t) {
                throw new BootstrapMethodError(__t);
            }
        }

        /**
         * Prefers an existing LinkageError cause. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception kind, defaulting to
         * IncompatibleClassChangeError, and chains the inner cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException __cause) {
            if (__cause.getCause() instanceof LinkageError) {
                return (LinkageError) __cause.getCause();
            }
            LinkageError __error = new IncompatibleClassChangeError(__cause.getMessage());
            if (__cause instanceof IllegalAccessException) {
                __error = new IllegalAccessError(__cause.getMessage());
            }
            if (__cause instanceof NoSuchMethodException) {
                __error = new NoSuchMethodError(__cause.getMessage());
            }
            if (__cause instanceof NoSuchFieldException) {
                __error = new NoSuchFieldError(__cause.getMessage());
            }
            __error.initCause(__cause.getCause() == null ? __cause : __cause.getCause());
            return __error;
        }
    }

    /**
     * Slot 0 site of type ()void, run by isAvailable. It is linked with handles to isCompatible,
     * reduceValue, initialize and isAvailable in that order.
     */
    private static void dispatchSite() {
        CallSiteLinkage __link = CallSiteLinkage.__cells.get(0);
        if (__link == null) {
            try {
                final MethodType __callsiteType = voidType();
                MethodHandle __bootstrapHandle = bootstrapHandle();
                MethodHandle __arg0 = handleIsCompatible();
                MethodHandle __arg1 = handleReduceValue();
                MethodHandle __arg2 = handleInitialize();
                MethodHandle __arg3 = handleIsAvailable();
                // The name, void type and long are passed to the bootstrap unchanged, followed by
                // the four handles.
                __link = CallSiteLinkage.keep(0, CallSiteLinkage.site(__bootstrapHandle, MethodHandles.lookup(), "dispatch", __callsiteType, 1714680572765443414L, __arg0, __arg1, __arg2, __arg3), null);
            } catch (LinkageError __error) {
                __link = CallSiteLinkage.keep(0, null, __error);
            }
        }
        // With no cast and no result, the call has type ()void, exactly the type site checked at
        // link time.
        try {
            ((CallSite) __link.get()).getTarget().invokeExact();
        } catch (Throwable __t) {
            throw ThrowableCompat.rethrowAsUnchecked(__t);
        }
    }

    /**
     * Resolves the same bootstrap method into this class's own slot 1, so this class links its
     * sites independently of any other class.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(1);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = bootstrapType();
                MethodHandle __resolved = __lookup.findStatic(InvokeDispatch.class, "v5suI", __type);
                __hl = CallSiteLinkage.keep(1, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(1, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    /**
     * findStatic needs this signature to match v5suI's declaration exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] __params = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, __params);
    }

    /**
     * ()void, the type of initialize and of every call site in this class.
     */
    private static MethodType voidType() {
        Class<?>[] params = {};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 2 handle to isCompatible, looked up with (Entity)boolean.
     */
    private static MethodHandle handleIsCompatible() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(2);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = isCompatibleType();
                MethodHandle __resolved = __lookup.findStatic(EntityCompat.class, "isCompatible", __type);
                __hl = CallSiteLinkage.keep(2, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(2, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    private static MethodType isCompatibleType() {
        Class<?>[] params = {Entity.class};
        return MethodType.methodType(boolean.class, params);
    }

    /**
     * Slot 3 handle to reduceValue. A missing method would surface as NoSuchMethodError through
     * failure.
     */
    private static MethodHandle handleReduceValue() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(3);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = reduceValueType();
                MethodHandle __resolved = __lookup.findStatic(EntityCompat.class, "reduceValue", __type);
                __hl = CallSiteLinkage.keep(3, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(3, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    /**
     * (Entity, float)boolean. The primitive float must match the declared parameter exactly.
     */
    private static MethodType reduceValueType() {
        Class<?>[] params = {Entity.class, float.class};
        return MethodType.methodType(boolean.class, params);
    }

    /**
     * Slot 4 handle to the private initialize, visible because the lookup is created inside this
     * class.
     */
    private static MethodHandle handleInitialize() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(4);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = voidType();
                MethodHandle __resolved = __lookup.findStatic(EntityCompat.class, "initialize", __type);
                __hl = CallSiteLinkage.keep(4, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(4, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    /**
     * Slot 5 handle to isAvailable, resolved with booleanType.
     */
    private static MethodHandle handleIsAvailable() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(5);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = booleanType();
                MethodHandle __resolved = __lookup.findStatic(EntityCompat.class, "isAvailable", __type);
                __hl = CallSiteLinkage.keep(5, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(5, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    /**
     * ()boolean, the type of isAvailable.
     */
    private static MethodType booleanType() {
        Class<?>[] methodParams = {};
        return MethodType.methodType(boolean.class, methodParams);
    }

    /**
     * Slot 6 site, run at the start of isCompatible. It is linked with handles to findEntities,
     * isAvailable, isCompatible and initialize.
     */
    private static void invokeSite() {
        CallSiteLinkage __link = CallSiteLinkage.__cells.get(6);
        if (__link == null) {
            try {
                final MethodType __callsiteType = voidType();
                MethodHandle __bootstrapHandle = bootstrapHandle();
                MethodHandle __arg0 = handleFindEntities();
                MethodHandle __arg1 = handleIsAvailable();
                MethodHandle __arg2 = handleIsCompatible();
                MethodHandle __arg3 = handleInitialize();
                __link = CallSiteLinkage.keep(6, CallSiteLinkage.site(__bootstrapHandle, MethodHandles.lookup(), "invoke", __callsiteType, 4196724629112863483L, __arg0, __arg1, __arg2, __arg3), null);
            } catch (LinkageError __error) {
                __link = CallSiteLinkage.keep(6, null, __error);
            }
        }
        try {
            ((CallSite) __link.get()).getTarget().invokeExact();
        } catch (Throwable __t) {
            throw ThrowableCompat.rethrowAsUnchecked(__t);
        }
    }

    /**
     * Slot 7 handle to findEntities.
     */
    private static MethodHandle handleFindEntities() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(7);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = findEntitiesType();
                MethodHandle __resolved = __lookup.findStatic(EntityCompat.class, "findEntities", __type);
                __hl = CallSiteLinkage.keep(7, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(7, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    /**
     * Uses the raw List return type, which is how findStatic sees the declared List<Entity> after
     * erasure.
     */
    private static MethodType findEntitiesType() {
        Class<?>[] params = {Level.class, AABB.class};
        return MethodType.methodType(List.class, params);
    }

    /**
     * Slot 8 site, run at the start of reduceValue. It is linked with handles to initialize,
     * reduceValue, isCompatible and isAvailable.
     */
    private static void performSite() {
        CallSiteLinkage __link = CallSiteLinkage.__cells.get(8);
        if (__link == null) {
            try {
                final MethodType __callsiteType = voidType();
                MethodHandle __bootstrapHandle = bootstrapHandle();
                MethodHandle __arg0 = handleInitialize();
                MethodHandle __arg1 = handleReduceValue();
                MethodHandle __arg2 = handleIsCompatible();
                MethodHandle __arg3 = handleIsAvailable();
                __link = CallSiteLinkage.keep(8, CallSiteLinkage.site(__bootstrapHandle, MethodHandles.lookup(), "perform", __callsiteType, -3436462227182773038L, __arg0, __arg1, __arg2, __arg3), null);
            } catch (LinkageError __error) {
                __link = CallSiteLinkage.keep(8, null, __error);
            }
        }
        try {
            ((CallSite) __link.get()).getTarget().invokeExact();
        } catch (Throwable __t) {
            throw ThrowableCompat.rethrowAsUnchecked(__t);
        }
    }

    /**
     * Slot 9 site, run at the start of findEntities. It is linked with handles to isAvailable,
     * findEntities, initialize and reduceValue.
     */
    private static void applySite() {
        CallSiteLinkage __link = CallSiteLinkage.__cells.get(9);
        if (__link == null) {
            try {
                final MethodType __callsiteType = voidType();
                MethodHandle __bootstrapHandle = bootstrapHandle();
                MethodHandle __arg0 = handleIsAvailable();
                MethodHandle __arg1 = handleFindEntities();
                MethodHandle __arg2 = handleInitialize();
                MethodHandle __arg3 = handleReduceValue();
                __link = CallSiteLinkage.keep(9, CallSiteLinkage.site(__bootstrapHandle, MethodHandles.lookup(), "apply", __callsiteType, -8133934563727602656L, __arg0, __arg1, __arg2, __arg3), null);
            } catch (LinkageError __error) {
                __link = CallSiteLinkage.keep(9, null, __error);
            }
        }
        try {
            ((CallSite) __link.get()).getTarget().invokeExact();
        } catch (Throwable __t) {
            // Any Throwable from the target, including a stored linkage error, leaves unchanged
            // through ThrowableCompat.
            throw ThrowableCompat.rethrowAsUnchecked(__t);
        }
    }

}

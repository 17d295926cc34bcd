/*
 * Caches a WeaponModel per AnimationName id and builds the resource locations for models and
 * textures. Lookups made from inside the class go through four lazily linked call sites, each
 * bootstrapped by InvokeDispatch.v5suI with a key and handles to this class's own public static
 * methods. getModel builds a model from the "apply" and cell 6 "invoke" sites on the first request
 * for an id, and reuses it until clearCache empties the map. getBakedModel takes its location from
 * the "run" site and returns null unless GeckoLibCache already holds a baked model there.
 * Otherwise it asks the holder from the cell 9 site. Handles and sites live in ten slots, each
 * resolved once, with failures cached and rethrown.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public final class GeoModelCache {
    /**
     * Keyed by name.getId() rather than by the AnimationName itself, so two names with the same id
     * share one model.
     */
    private static final Map<String, WeaponModel<GeoAnimatable>> models = new ConcurrentHashMap<>();

    private GeoModelCache() {
    }

    // The public method names below are resolved by name through the call-site handles.
    public static ResourceLocation getModelLocation(AnimationName name) {
        // The namespace is a decoded string; the path comes unchanged from getModelPath.
        return new ResourceLocation(InvokeDispatch.decodeString("9sdSQwbFKcU=", -8324294420352541684L), name.getModelPath());
    }

    public static ResourceLocation getTextureLocation(AnimationName name) {
        return new ResourceLocation(InvokeDispatch.decodeString("ivy8AKqkT4M=", -6009954050792632038L), name.getTexturePath());
    }

    public static WeaponModel<GeoAnimatable> getModel(AnimationName name) {
        // computeIfAbsent on a ConcurrentHashMap builds at most one model per absent id, even
        // under concurrent calls. The first constructor argument comes from the "apply" site and
        // the second from the cell 6 "invoke" site, both given the same name.
        return models.computeIfAbsent(name.getId(), key -> {
        WeaponModel<GeoAnimatable> model = new WeaponModel<>(applyLocation(name), invokeLocation(name));
        return model;
        });
    }

    /**
     * Drops only the cached models; the linked handles and sites stay in CallSiteLinkage.cells, so
     * the next getModel call rebuilds through the same sites.
     */
    public static void clearCache() {
        models.clear();
    }

    public static BakedGeoModel getBakedModel(AnimationName name) {
        ResourceLocation location = runLocation(name);
        // Callers must handle null when no baked model exists at the location. The holder is
        // fetched only after the location is known to be present.
        if (!GeckoLibCache.getBakedModels().containsKey(location)) {
        return null;
        } else {
        WeaponModel holder = invokeHolder(name);
        return holder.getBakedModel(location);
        }
    }

    /**
     * Cell 0: a site named "apply", typed ResourceLocation(AnimationName), given its own key and
     * the texture-location, model-location, getModel and clearCache handles in that order. The
     * bootstrap picks the target, and site() checks its type so that invokeExact below matches.
     */
    private static ResourceLocation applyLocation(AnimationName name) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(0);
        if (holder == null) {
            try {
            CallSite cs = (CallSite)CallSiteLinkage.site(
                bootstrapHandle(),
                new Object[]{MethodHandles.lookup(), "apply", animationToLocationType(), -5740792653711377880L, textureLocationHandle(), modelLocationHandle(), modelHolderHandle(), clearCacheHandle()}
            );
            holder = CallSiteLinkage.keep(0, cs, null);
            } catch (LinkageError e) {
            // Because the error is cached, a failed link is never retried; every later call
            // rethrows it from holder.get().
            holder = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            MethodHandle target = ((CallSite)holder.get()).getTarget();
            ResourceLocation path = (ResourceLocation)target.invokeExact(name);
            return path;
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds InvokeDispatch.v5suI, shared by all four sites in this class.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(1);
        if (holder == null) {
            try {
            MethodHandle handle = MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
            holder = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
            holder = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle)holder.get();
    }

    /**
     * Bootstrap shape: lookup, name, method type, a long key and a handle array, returning a
     * CallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
            CallSite.class,
            new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class}
        );
    }

    private static MethodType animationToLocationType() {
        return MethodType.methodType(ResourceLocation.class, new Class[]{AnimationName.class});
    }

    /**
     * Cell 2 resolves getTextureLocation by name. Renaming it or changing its
     * ResourceLocation(AnimationName) signature makes every site that lists it (cells 0, 6 and 7)
     * fail to link.
     */
    private static MethodHandle textureLocationHandle() {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(2);
        if (holder == null) {
            try {
            MethodHandle handle = MethodHandles.lookup().findStatic(GeoModelCache.class, "getTextureLocation", animationToLocationType());
            holder = CallSiteLinkage.keep(2, handle, null);
            } catch (ReflectiveOperationException e) {
            holder = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(2, null, e);
            }
        }

        return (MethodHandle)holder.get();
    }

    /**
     * Cell 3 resolves getModelLocation, which appears in the handle lists of all four sites.
     */
    private static MethodHandle modelLocationHandle() {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(3);
        if (holder == null) {
            try {
            MethodHandle handle = MethodHandles.lookup().findStatic(GeoModelCache.class, "getModelLocation", animationToLocationType());
            holder = CallSiteLinkage.keep(3, handle, null);
            } catch (ReflectiveOperationException e) {
            holder = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(3, null, e);
            }
        }

        return (MethodHandle)holder.get();
    }

    /**
     * Cell 4 resolves getModel with the raw WeaponModel return type; this still matches the
     * generic method, because its return type erases to WeaponModel.
     */
    private static MethodHandle modelHolderHandle() {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(4);
        if (holder == null) {
            try {
            MethodHandle handle = MethodHandles.lookup().findStatic(GeoModelCache.class, "getModel", animationToHolderType());
            holder = CallSiteLinkage.keep(4, handle, null);
            } catch (ReflectiveOperationException e) {
            holder = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(4, null, e);
            }
        }

        return (MethodHandle)holder.get();
    }

    private static MethodType animationToHolderType() {
        return MethodType.methodType(WeaponModel.class, new Class[]{AnimationName.class});
    }

    /**
     * Cell 5 resolves clearCache as void() for the sites in cells 0, 6 and 9.
     */
    private static MethodHandle clearCacheHandle() {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(5);
        if (holder == null) {
            try {
            MethodHandle handle = MethodHandles.lookup().findStatic(GeoModelCache.class, "clearCache", voidType());
            holder = CallSiteLinkage.keep(5, handle, null);
            } catch (ReflectiveOperationException e) {
            holder = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(5, null, e);
            }
        }

        return (MethodHandle)holder.get();
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class[0]);
    }

    /**
     * Cell 6 has the same type as "apply" and differs only in name, key and handle order: texture,
     * clearCache, model location, then getModel.
     */
    private static ResourceLocation invokeLocation(AnimationName name) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(6);
        if (holder == null) {
            try {
            CallSite cs = (CallSite)CallSiteLinkage.site(
                bootstrapHandle(),
                new Object[]{MethodHandles.lookup(), "invoke", animationToLocationType(), 4370617510441842926L, textureLocationHandle(), clearCacheHandle(), modelLocationHandle(), modelHolderHandle()}
            );
            holder = CallSiteLinkage.keep(6, cs, null);
            } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            MethodHandle target = ((CallSite)holder.get()).getTarget();
            ResourceLocation path = (ResourceLocation)target.invokeExact(name);
            return path;
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7: a site named "run" whose handle list starts with getBakedModel. getBakedModel uses
     * its result as the location it checks in GeckoLibCache.
     */
    private static ResourceLocation runLocation(AnimationName name) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(7);
        if (holder == null) {
            try {
            CallSite cs = (CallSite)CallSiteLinkage.site(
                bootstrapHandle(),
                new Object[]{MethodHandles.lookup(), "run", animationToLocationType(), -7586592527487127907L, bakedModelHandle(), textureLocationHandle(), modelLocationHandle(), modelHolderHandle()}
            );
            holder = CallSiteLinkage.keep(7, cs, null);
            } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            MethodHandle target = ((CallSite)holder.get()).getTarget();
            ResourceLocation path = (ResourceLocation)target.invokeExact(name);
            return path;
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8 resolves getBakedModel as BakedGeoModel(AnimationName). It is needed only while
     * linking the cell 7 and cell 9 sites.
     */
    private static MethodHandle bakedModelHandle() {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(8);
        if (holder == null) {
            try {
            MethodHandle handle = MethodHandles.lookup().findStatic(GeoModelCache.class, "getBakedModel", animationToBakedType());
            holder = CallSiteLinkage.keep(8, handle, null);
            } catch (ReflectiveOperationException e) {
            holder = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(8, null, e);
            }
        }

        return (MethodHandle)holder.get();
    }

    private static MethodType animationToBakedType() {
        return MethodType.methodType(BakedGeoModel.class, new Class[]{AnimationName.class});
    }

    /**
     * Cell 9 is an "invoke" site kept apart from cell 6 because its type is
     * WeaponModel(AnimationName). getBakedModel uses its result to fetch the baked model.
     */
    private static WeaponModel invokeHolder(AnimationName name) {
        CallSiteLinkage holder = CallSiteLinkage.cells.get(9);
        if (holder == null) {
            try {
            CallSite cs = (CallSite)CallSiteLinkage.site(
                bootstrapHandle(),
                new Object[]{MethodHandles.lookup(), "invoke", animationToHolderType(), 5579557623888583384L, modelLocationHandle(), bakedModelHandle(), clearCacheHandle(), modelHolderHandle()}
            );
            holder = CallSiteLinkage.keep(9, cs, null);
            } catch (LinkageError e) {
            holder = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            MethodHandle target = ((CallSite)holder.get()).getTarget();
            WeaponModel path = (WeaponModel)target.invokeExact(name);
            return path;
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links each call site once and caches either the result or the linkage error.
    private static final class CallSiteLinkage {
        /**
         * Ten slots, indices 0 to 9. Each index above belongs to exactly one member; reusing one
         * would make get() return an object of another kind.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a holder only into an empty slot and returns whatever the slot then holds, so
         * racing threads all end up with the first holder stored.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args[2] is the method type passed by each caller, so the target must match it exactly.
         * Any non-Error throwable is wrapped in BootstrapMethodError so callers can cache it as a
         * LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs the bootstrap only when it takes at least two parameters and the first is a Lookup.
         * The result then passes through identity on the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>)args[2]).invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the exception kind picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
         * IncompatibleClassChangeError, and the cause is set to the original cause or to the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }

            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }

            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        /**
         * Rethrows any throwable unwrapped, with T inferred as unchecked. The return type only
         * lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }
}

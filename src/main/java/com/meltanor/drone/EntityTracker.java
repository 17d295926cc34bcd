/*
 * Keeps a client-side registry of GuidedProjectile objects and routes its key and call paths
 * through call sites. Each call site is built once by a bootstrap handle (InvokeDispatch.v5suI)
 * from MethodHandles on this class's own static methods. addEntity gives a projectile a negative
 * temporary id, registers it with the ClientLevel, then invokes the "perform" site. trackEntity
 * and linkTracked share the trackedEntities map, with keys computed through the "dispatch" and
 * "apply" sites. Every handle and site, or the LinkageError raised while building it, is cached in
 * one of LinkCell's eight slots, so later calls reuse the first outcome instead of linking again.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class EntityTracker {

    // Concurrent map keyed by the packed seed and slot of each projectile
    private static final Map<Long, GuidedProjectile> trackedEntities = new ConcurrentHashMap<>();

    /**
     * decrementAndGet returns the new value, so the first id is -1000001, then -1000002, and so
     * on; the ids stay negative and fall by one with each registration.
     */
    private static final AtomicInteger nextTempId = new AtomicInteger(-1000000);

    private EntityTracker() {}

    // Adds the projectile to the client level under a fresh temporary id.
    // The name is resolved reflectively through findStatic.
    public static void addEntity(GuidedProjectile entity) {
        // When m_9236_ does not return a ClientLevel, nothing happens and no id is used up.
        if (entity.m_9236_() instanceof ClientLevel clientLevel) {
            int client_id = nextTempId.decrementAndGet();
            // The id is set on the entity before m_104627_ registers it under the same number, so
            // the level's key and the entity's id match.
            entity.m_20234_(client_id);
            clientLevel.m_104627_(client_id, entity);
            // This runs only after the entity is in the level, so the target of the "perform" site
            // receives a projectile that is already registered.
            performCall(entity);
            return;
        }
    }

    // Packs seed and slot into a single map key; resolved reflectively through findStatic.
    private static long packKey(long seed, int slot) {
        // Shifting by 8 drops the seed's top eight bits, so seeds that differ only there give the
        // same key. The slot is ANDed with the mask that InvokeDispatch.mixLong returns; any mask
        // bits above the low eight let slot bits overlap the shifted seed.
        return (seed << 8) | (slot & InvokeDispatch.mixLong(8292016312204183985L, -4146866400624044178L));
    }

    // Remembers the projectile under its packed key; resolved reflectively through findStatic.
    public static void trackEntity(GuidedProjectile entity) {
        // put replaces any projectile already stored under the same key, so only the last one
        // tracked is kept.
        trackedEntities.put(dispatchCall(entity.getSeed(), entity.getSlot()), entity);
    }

    // Links the local player's projectile to the tracked one with the same key;
    // resolved reflectively through findStatic.
    public static void linkTracked(GuidedProjectile entity) {
        // Projectiles that are already guided are never linked and never consume a tracked entry.
        if (entity.isGuided()) return;

        Minecraft mc = Minecraft.m_91087_();
        // The null check on f_91074_ comes first, so m_20148_ is only called when that field is
        // set.
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(entity.getOwnerUuid())) {
            // remove takes the entry out even when the tracked projectile fails the next check, so
            // each key can be linked at most once.
            GuidedProjectile tracked = trackedEntities.remove(applyCall(entity.getSeed(), entity.getSlot()));
            if (tracked != null && !tracked.m_213877_()) {
                entity.linkTether(tracked);
            }
            return;
        }
    }

    private static void performCall(GuidedProjectile entity) {
        // Slot 0 caches the "perform" call site; the later slots hold the other handles and sites
        // listed in this class.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                // The site's type (GuidedProjectile)void must match the exact type used by
                // invokeExact below; LinkCell.site checks this.
                linked = LinkCell.keep(
                    0,
                    LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", guidedProjectileType(), -7346647576750255973L, trackEntityHandle(), removeEntityHandle(), addEntityHandle()),
                    null
                );
            } catch (LinkageError linkageError) {
                // The linkage failure is cached, so every later call rethrows the same error
                // without trying to link again.
                linked = LinkCell.keep(0, null, linkageError);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(entity);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked or not, is rethrown unchanged rather than
            // wrapped.
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                // The lookup must match the bootstrapType signature exactly, or findStatic fails
                // and the failure is cached in slot 1.
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectionFailure) {
                // Reflection exceptions become LinkageErrors, so each cell holds only one kind of
                // error.
                linked = LinkCell.keep(1, null, LinkCell.failure(reflectionFailure));
            } catch (LinkageError linkageError) {
                linked = LinkCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameters follow the standard bootstrap layout: lookup, name, type, then a long
        // constant and an array of handles.
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType guidedProjectileType() {
        Class<?>[] parameters = new Class<?>[] {GuidedProjectile.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle trackEntityHandle() {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, MethodHandles.lookup().findStatic(EntityTracker.class, "trackEntity", guidedProjectileType()), null);
            } catch (ReflectiveOperationException reflectionFailure) {
                linked = LinkCell.keep(2, null, LinkCell.failure(reflectionFailure));
            } catch (LinkageError linkageError) {
                linked = LinkCell.keep(2, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle removeEntityHandle() {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                // Slot 3 holds a handle to linkTracked, not to any removal method, despite the
                // name of the enclosing method.
                linked = LinkCell.keep(3, MethodHandles.lookup().findStatic(EntityTracker.class, "linkTracked", guidedProjectileType()), null);
            } catch (ReflectiveOperationException reflectionFailure) {
                linked = LinkCell.keep(3, null, LinkCell.failure(reflectionFailure));
            } catch (LinkageError linkageError) {
                linked = LinkCell.keep(3, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle addEntityHandle() {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, MethodHandles.lookup().findStatic(EntityTracker.class, "addEntity", guidedProjectileType()), null);
            } catch (ReflectiveOperationException reflectionFailure) {
                linked = LinkCell.keep(4, null, LinkCell.failure(reflectionFailure));
            } catch (LinkageError linkageError) {
                linked = LinkCell.keep(4, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static long dispatchCall(long seed, int slot) {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(
                    5,
                    LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", longIntType(), -6733179711388385784L, trackEntityHandle(), removeEntityHandle(), addEntityHandle(), packKeyHandle()),
                    null
                );
            } catch (LinkageError linkageError) {
                linked = LinkCell.keep(5, null, linkageError);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(seed, slot);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType longIntType() {
        Class<?>[] parameters = new Class<?>[] {long.class, int.class};
        return MethodType.methodType(long.class, parameters);
    }

    private static MethodHandle packKeyHandle() {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, MethodHandles.lookup().findStatic(EntityTracker.class, "packKey", longIntType()), null);
            } catch (ReflectiveOperationException reflectionFailure) {
                linked = LinkCell.keep(6, null, LinkCell.failure(reflectionFailure));
            } catch (LinkageError linkageError) {
                linked = LinkCell.keep(6, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static long applyCall(long seed, int slot) {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(
                    7,
                    LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", longIntType(), -2929531649660575349L, addEntityHandle(), packKeyHandle(), removeEntityHandle(), trackEntityHandle()),
                    null
                );
            } catch (LinkageError linkageError) {
                linked = LinkCell.keep(7, null, linkageError);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(seed, slot);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static final class LinkCell {
        /**
         * Indices 0 to 7 cover the three call sites, the bootstrap handle and the four method
         * handles used above.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot. When threads race, each builds a cell, but
            // only the first is stored, and a later result never replaces an earlier one.
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            // Callers get back the stored cell, which may not be the one just built, so every
            // thread sees the same outcome.
            return cells.get(cell);
        }

        Object get() {
            // A cell holding an error rethrows that same error instance on every access.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite site)) throw new ClassCastException();
                // arguments[0] is the lookup and arguments[1] the name, so arguments[2] is the
                // requested MethodType that the site's target must equal.
                if (!site.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, without a new wrapper.
            if (thrown.getCause() instanceof LinkageError cause) return cause;
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The later checks overwrite the default. A NoSuchMethodException with no cause, for
            // example, becomes a NoSuchMethodError whose cause is that exception.
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased at run time, so this throws any throwable without wrapping
            // it. It never returns; its RuntimeException return type only lets callers write
            // "throw pass(...)".
            throw (T) thrown;
        }
    }
}

/*
 * Drives drone entities from the client's tick and render events. Each handler returns early
 * unless the level in f_91073_ exists and m_91104_ is false. It then gathers a TickBatch of
 * FlightController2 entities in SERVER_AUTHORITATIVE state and of Detonable entities, and skips
 * removed ones. Per client tick it calls tick or update; per render frame it steers interpolators
 * and calls updateFrame. Batch collection and removal checks go through call sites linked on first
 * use by the InvokeDispatch.v5suI bootstrap and cached in the shared cells array, slots 0 to 10,
 * with each slot filled once.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class DroneTickHandler {

    private DroneTickHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acts once per client tick, in the END phase, so the START event of the same tick is
        // ignored.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (mc.m_91104_()) return;

        // A fresh batch is built every tick, so entities that appeared since the last tick are
        // picked up and nothing is carried over between ticks.
        TickBatch batch = siteCollect(mc);
        for (FlightController2 fc : batch.entities) {
            // Removed entries stay in the batch but are skipped rather than ticked.
            if (siteIsRemovedEntity(fc)) continue;
            fc.tick();
        }
        for (Detonable td : batch.tickables) {
            if (siteIsRemovedTickable(td)) continue;
            td.update();
        }
    }

    /**
     * Zero means no render tick has been seen yet, which makes the first delta 0; only
     * onRenderTick reads and writes it.
     */
    private static long lastRenderNanos = 0;

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // Runs only in the START phase; LOW priority lets handlers with higher priority on the
        // same event run first.
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.m_91087_();

        // The delta is measured before the level and pause checks, so lastRenderNanos advances on
        // every frame, paused ones included; after a pause the first delta spans one frame, not
        // the whole pause.
        long now = System.nanoTime();
        double deltaTime = lastRenderNanos == 0 ? 0
            : (now - lastRenderNanos) / InvokeDispatch.decodeDouble(-7214808672174038204L, -967846346491272470L);
        lastRenderNanos = now;

        if (mc.f_91073_ == null || mc.m_91104_()) return;

        TickBatch batch = siteCollectRender(mc);
        for (FlightController2 fc : batch.entities) {
            if (siteIsRemovedEntityRender(fc)) continue;
            PositionInterpolator interp = fc.getInput();
            // Uninitialised interpolators are left alone, and a disabled controller has its
            // interpolator reset instead of stepped.
            if (!interp.isInitialized()) continue;
            if (!fc.isEnabled()) { interp.reset(); continue; }
            // Half-life comes from getPitchRate and maximum stale time from getRollRate, re-read
            // every frame so changes apply on the next frame.
            interp.setHalfLife(fc.getPitchRate());
            interp.setMaxStaleTime(fc.getRollRate());
            // A false result from step leaves the current target as it is; otherwise the
            // prediction becomes the target, passed with true.
            if (!interp.step(deltaTime, fc.getIntegrator())) continue;
            fc.setTarget(interp.getPrediction(), true);
        }
        for (Detonable td : batch.tickables) {
            if (siteIsRemovedTickableRender(td)) continue;
            td.updateFrame(deltaTime);
        }
    }

    /**
     * Holds the result of one collection pass, and each entity lands in at most one list. For
     * example, a FlightController2 that is not in SERVER_AUTHORITATIVE state but is also Detonable
     * goes into tickables.
     */
    private static final class TickBatch {
        final List<FlightController2> entities = new ArrayList<>();
        final List<Detonable> tickables = new ArrayList<>();
    }

    /**
     * Objects that are not Entity instances always count as not removed.
     */
    private static boolean isRemoved(Object o) {
        return o instanceof Entity e && e.m_213877_();
    }

    /**
     * Walks m_104735_ of the client level, drops entities whose m_213877_ is true and sorts the
     * rest into the two lists; entities matching neither test are left out.
     */
    private static TickBatch collectTickables(Minecraft mc) {
        TickBatch batch = new TickBatch();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e.m_213877_()) continue;
            if (e instanceof FlightController2 fc && fc.getState() == SyncMode.SERVER_AUTHORITATIVE) {
                batch.entities.add(fc);
            } else if (e instanceof Detonable td) {
                batch.tickables.add(td);
            }
        }
        return batch;
    }

    // Lazily links call sites and method handles; a failed link is cached and rethrown on every use.
    private static final class CallSiteLinkage {
        /**
         * The linked CallSite or MethodHandle; null when linking failed.
         */
        final Object value;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * One slot per lazily linked member of this class: 0 and 8 hold batch sites, 1 the
         * bootstrap handle, 2 to 4 and 6 method handles, and 5, 7, 9 and 10 removal sites. An
         * empty slot means not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

        /**
         * compareAndSet fills only an empty slot, so when two threads link at once the first
         * stored result wins and both get it back; a failure stored first is kept even if a later
         * attempt would succeed.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        /**
         * Non-null marks a failed link, and value is then null.
         */
        final LinkageError error;
        /**
         * Throws the same cached error instance on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with args in the order lookup, name, type, key, handles, so args[2]
         * is the expected MethodType. A result that is not a CallSite, or whose target type
         * differs, raises an exception that is not an Error and is therefore wrapped in
         * BootstrapMethodError; Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }
        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as is. IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their Error counterparts and anything else to IncompatibleClassChangeError, with the
         * original cause, or the exception itself, attached as cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) mapped = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) mapped = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) mapped = new NoSuchFieldError(error.getMessage());
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }
        /**
         * Rethrows any Throwable unwrapped without a throws clause, because T is inferred
         * unchecked; the RuntimeException return type only lets callers write throw pass(error) so
         * the catch block ends.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Slot 0: on first call links a site named "apply" of type (Minecraft)TickBatch with a fixed
     * key and three handles. A LinkageError from fetching the bootstrap or from linking is cached
     * here too, so every later call rethrows it.
     */
    private static TickBatch siteCollect(Minecraft minecraft) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", collectTickablesType(), 2535836452644344702L, onRenderTickHandle(), onClientTickHandle(), collectTickablesHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (Minecraft)TickBatch, which
            // the cast and the Minecraft parameter give; site() already checked that the target
            // has this type.
            return (TickBatch) ((CallSite) cell.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 1, shared by every site in this class; a missing or inaccessible v5suI is cached as a
     * mapped LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The parameter order matches the arguments site() passes: lookup, name, type, long key, then
     * the handles.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, params);
    }
    /**
     * Serves both as the type of the batch sites and as the signature used to find
     * collectTickables, so these must stay in step.
     */
    private static MethodType collectTickablesType() {
        Class<?>[] params = new Class<?>[] { Minecraft.class };
        return MethodType.methodType(TickBatch.class, params);
    }

    /**
     * Slot 2: a handle to onRenderTick itself, passed to the bootstrap as an argument.
     */
    private static MethodHandle onRenderTickHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(DroneTickHandler.class, "onRenderTick", onRenderTickType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }
    private static MethodType onRenderTickType() {
        Class<?>[] params = new Class<?>[] { TickEvent.RenderTickEvent.class };
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 3: a handle to onClientTick, likewise passed only as a bootstrap argument.
     */
    private static MethodHandle onClientTickHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(DroneTickHandler.class, "onClientTick", onClientTickType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }
    private static MethodType onClientTickType() {
        Class<?>[] params = new Class<?>[] { TickEvent.ClientTickEvent.class };
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 4: a handle to the private collectTickables, reachable because it is resolved through
     * this class's own lookup.
     */
    private static MethodHandle collectTickablesHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(DroneTickHandler.class, "collectTickables", collectTickablesType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 5: a removal site named "perform" of type (Object)boolean, used for controllers during
     * the client tick.
     */
    private static boolean siteIsRemovedEntity(Object candidate) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", isRemovedType(), 7506815324491957438L, isRemovedHandle(), onClientTickHandle(), onRenderTickHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(candidate);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodType isRemovedType() {
        Class<?>[] params = new Class<?>[] { Object.class };
        return MethodType.methodType(boolean.class, params);
    }
    /**
     * Slot 6: a handle to isRemoved, passed to all four removal sites.
     */
    private static MethodHandle isRemovedHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, MethodHandles.lookup().findStatic(DroneTickHandler.class, "isRemoved", isRemovedType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(6, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(6, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 7: same type as slot 5 but named "run", with its own key and handle order; used for
     * Detonable entries during the client tick.
     */
    private static boolean siteIsRemovedTickable(Object candidate) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", isRemovedType(), 1706314171738586537L, onRenderTickHandle(), isRemovedHandle(), onClientTickHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(candidate);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 8: a separate site for the render path, with a different key and handle order from slot
     * 0, linked and cached on its own.
     */
    private static TickBatch siteCollectRender(Minecraft minecraft) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", collectTickablesType(), 4445819506521107297L, onClientTickHandle(), collectTickablesHandle(), onRenderTickHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (TickBatch) ((CallSite) cell.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 9: the removal check for controllers in the render path.
     */
    private static boolean siteIsRemovedEntityRender(Object candidate) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", isRemovedType(), 8894171533561761956L, isRemovedHandle(), onClientTickHandle(), onRenderTickHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(candidate);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 10: the removal check for Detonable entries in the render path, and the last of the
     * eleven slots.
     */
    private static boolean siteIsRemovedTickableRender(Object candidate) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", isRemovedType(), -8097533799614916114L, isRemovedHandle(), onRenderTickHandle(), onClientTickHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(candidate);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }
}

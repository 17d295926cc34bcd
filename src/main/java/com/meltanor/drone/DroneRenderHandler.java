/*
 * Draws DroneEntity instances on the client in an extra pass, for each drone that matchesDrone
 * accepts. At AFTER_TRANSLUCENT_BLOCKS, onRenderLevelStage stores the pose matrices in the shared
 * renderState. At AFTER_WEATHER it applies that state, walks the level's entities and calls each
 * drone's EntityRenderer with a PoseStack built from the stored matrices. The static rendering
 * flag is true only during that loop. performCheck and matchesDrone are call sites that
 * InvokeDispatch.v5suI builds on first use; the CallLinker.cells slots cache them along with every
 * method handle they need.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Renders drone entities that sit in chunks the client has not loaded.
 *
 * Renders entities directly via EntityRenderer.render() instead of
 * EntityRenderDispatcher.render(), so the dispatcher's culling is skipped.
 */
public class DroneRenderHandler {

    /**
     * Shared across the two stages of a frame: capture fills it, apply and the matrix getters read
     * it, and restore puts the state back. When capture time finds no level, end is called
     * instead.
     */
    private static final RenderStateSnapshot renderState = new RenderStateSnapshot();
    /**
     * Set only inside the drawing loop and cleared in its finally block, so it is back to false
     * even if a renderer throws.
     */
    private static boolean rendering = false;

    /**
     * Passed by handle (cell 7) into the call site that matchesDrone builds, so that check can see
     * whether a drone pass is running.
     */
    public static boolean isRendering() {
        return rendering;
    }

    /**
     * Returns false if performCheck is false or f_91073_ is null. Otherwise the ints from m_14107_
     * are shifted right by 4 to get chunk coordinates, and the result is the negation of m_5563_
     * for that chunk. The arithmetic shift rounds down: 31 gives chunk 1, and -1 gives chunk -1,
     * not 0.
     */
    public static boolean isOutsideLoadedChunk(DroneEntity entity) {
        if (!performCheck()) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return false;
        int cx = Mth.m_14107_(entity.m_20185_()) >> 4;
        int cz = Mth.m_14107_(entity.m_20189_()) >> 4;
        return !mc.f_91073_.m_7726_().m_5563_(cx, cz);
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Matrices are captured at AFTER_TRANSLUCENT_BLOCKS and applied at
        // AFTER_WEATHER, where the drones are drawn.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            // With no level, the snapshot is ended rather than captured.
            if (Minecraft.m_91087_().f_91073_ == null) {
                renderState.end();
                return;
            }
            renderState.capture(event.getPoseStack());
            return;
        }

        // The capture stage has already returned, so every stage other than these two does
        // nothing.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        // Nothing is drawn unless the snapshot reports active state.
        if (!renderState.isActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        float partial = event.getPartialTick();
        Vec3 cam = event.getCamera().m_90583_();
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

        // Applied before the loop and undone by restore in the finally block, so a renderer
        // exception still puts the state back.
        renderState.apply();

        // Records whether any drone was drawn, so the buffer source is flushed only then.
        boolean rendered = false;
        rendering = true;
        try {
            // Each entity from m_104735_ is considered; only a DroneEntity that passes
            // matchesDrone is drawn.
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (!(e instanceof DroneEntity drone)) continue;
                if (!matchesDrone(drone)) continue;

                // Position for this partial tick from the pair f_19790_ and m_20185_, via
                // m_14139_; y and z use their own matching pairs.
                double x = Mth.m_14139_(partial, drone.f_19790_, drone.m_20185_());
                double y = Mth.m_14139_(partial, drone.f_19791_, drone.m_20186_());
                double z = Mth.m_14139_(partial, drone.f_19792_, drone.m_20189_());

                // A new PoseStack per drone, set from the stored matrices, keeps one drone's
                // translation from carrying over to the next.
                PoseStack ps = new PoseStack();
                ps.m_85850_().m_252922_().set(renderState.getPoseMatrix());
                ps.m_85850_().m_252943_().set(renderState.getNormalMatrix());
                // Offset from the camera. For example, a drone at x 110 with cam at x 100 is moved
                // 10 units along x from the stored pose.
                ps.m_85837_(x - cam.f_82479_, y - cam.f_82480_, z - cam.f_82481_);

                // A drone with no renderer is skipped and does not set rendered.
                EntityRenderer<? super DroneEntity> renderer = dispatcher.m_114382_(drone);
                if (renderer == null) continue;

                // Packed light value
                renderer.m_7392_(drone, 0, partial, ps, bufferSource,
                        InvokeDispatch.decodeInt(-1728645609, 3253703196862640229L));

                rendered = true;
            }
        } finally {
            rendering = false;
            // Flushes the batched draws only when at least one drone was rendered.
            if (rendered) bufferSource.m_109911_();
            renderState.restore();
        }
    }

    // Lazily links and caches the dynamic call sites used by this class.
    private static final class CallLinker {
        /**
         * One slot per linked handle or call site. Indices 0 to 9 are used below, so a new entry
         * needs a free index and a larger array. A slot stays null until its first link attempt.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(10);

        /**
         * Holds the linked object, or null with error set when linking failed.
         */
        final Object value;
        final LinkageError error;

        CallLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first writer store. A thread that lost the race
         * gets the winner's entry back, so every caller sees one result per slot.
         */
        static CallLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link stays cached, so each later call throws the same error instead of trying
         * to link again.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with args, whose third element must be the expected MethodType. It
         * rejects a result that is not a CallSite, or one whose target has another type. Errors
         * pass through unchanged; any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, IllegalAccessException
         * becomes IllegalAccessError, and anything else becomes IncompatibleClassChangeError. The
         * original cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) failure = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) failure = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) failure = new NoSuchFieldError(thrown.getMessage());
            failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return failure;
        }

        /**
         * Rethrows any Throwable, checked ones too, through an unchecked generic cast. It never
         * returns; its return type only lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    /**
     * Cell 0 holds a call site named "perform" of type ()boolean, linked with a long constant and
     * handles to four DhRenderSettings methods. Its target is invoked on every call. A link
     * failure is stored and thrown again on each later call.
     */
    private static boolean performCheck() {
        CallLinker l = CallLinker.cells.get(0);
        if (l == null) {
            try {
                l = CallLinker.keep(0, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "perform", booleanNoArgsType(), 4313091156415505607L, renderDistanceHandle(), isDhLoadedHandle(), recommendedRadiusHandle(), clampRadiusHandle()), null);
            } catch (LinkageError t) {
                l = CallLinker.keep(0, null, t);
            }
        }
        try {
            // The (boolean) cast is needed for invokeExact to match the ()boolean type that site
            // checked.
            return (boolean) ((java.lang.invoke.CallSite) l.get()).getTarget().invokeExact();
        } catch (Throwable t) { throw CallLinker.pass(t); }
    }

    /**
     * Cell 1 holds the bootstrap handle that both call sites in this class use.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallLinker l = CallLinker.cells.get(1);
        if (l == null) {
            try {
                l = CallLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(1, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(1, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    /**
     * The bootstrap must take Lookup, String, MethodType, long and MethodHandle[] and return a
     * CallSite; findStatic fails on any other signature.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] ptypes = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class };
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, ptypes);
    }

    private static java.lang.invoke.MethodType booleanNoArgsType() {
        Class<?>[] ptypes = { };
        return java.lang.invoke.MethodType.methodType(boolean.class, ptypes);
    }

    /**
     * Cells 2 to 5 hold handles to DhRenderSettings static methods. They are used only as
     * bootstrap arguments for the "perform" site.
     */
    private static java.lang.invoke.MethodHandle renderDistanceHandle() {
        CallLinker l = CallLinker.cells.get(2);
        if (l == null) {
            try {
                l = CallLinker.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRenderDistance", intNoArgsType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(2, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(2, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodType intNoArgsType() {
        Class<?>[] ptypes = { };
        return java.lang.invoke.MethodType.methodType(int.class, ptypes);
    }

    private static java.lang.invoke.MethodHandle isDhLoadedHandle() {
        CallLinker l = CallLinker.cells.get(3);
        if (l == null) {
            try {
                l = CallLinker.keep(3, java.lang.invoke.MethodHandles.lookup().findStatic(DhRenderSettings.class, "isDhLoaded", booleanNoArgsType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(3, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(3, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodHandle recommendedRadiusHandle() {
        CallLinker l = CallLinker.cells.get(4);
        if (l == null) {
            try {
                l = CallLinker.keep(4, java.lang.invoke.MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRecommendedRadius", intNoArgsType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(4, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(4, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodHandle clampRadiusHandle() {
        CallLinker l = CallLinker.cells.get(5);
        if (l == null) {
            try {
                // clampRadius must be static and take and return int, or the lookup fails and that
                // failure is cached.
                l = CallLinker.keep(5, java.lang.invoke.MethodHandles.lookup().findStatic(DhRenderSettings.class, "clampRadius", intToIntType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(5, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(5, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodType intToIntType() {
        Class<?>[] ptypes = { int.class };
        return java.lang.invoke.MethodType.methodType(int.class, ptypes);
    }

    /**
     * Cell 6 holds a call site "apply" of type (DroneEntity)boolean, bootstrapped with handles to
     * isRendering, isOutsideLoadedChunk and onRenderLevelStage. It returns whatever its target
     * gives for this drone. It is called inside the drawing loop, so isRendering is true at that
     * point.
     */
    private static boolean matchesDrone(DroneEntity drone) {
        CallLinker l = CallLinker.cells.get(6);
        if (l == null) {
            try {
                l = CallLinker.keep(6, CallLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "apply", droneEntityToBooleanType(), -5756496662103461995L, isRenderingHandle(), isOutsideLoadedChunkHandle(), onRenderLevelStageHandle()), null);
            } catch (LinkageError t) {
                l = CallLinker.keep(6, null, t);
            }
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) l.get()).getTarget().invokeExact(drone);
        } catch (Throwable t) { throw CallLinker.pass(t); }
    }

    private static java.lang.invoke.MethodType droneEntityToBooleanType() {
        Class<?>[] ptypes = { DroneEntity.class };
        return java.lang.invoke.MethodType.methodType(boolean.class, ptypes);
    }

    /**
     * Cells 7 to 9 hold handles to this class's own static methods. Their signatures must match
     * the types given here, or the lookup error is cached.
     */
    private static java.lang.invoke.MethodHandle isRenderingHandle() {
        CallLinker l = CallLinker.cells.get(7);
        if (l == null) {
            try {
                l = CallLinker.keep(7, java.lang.invoke.MethodHandles.lookup().findStatic(DroneRenderHandler.class, "isRendering", booleanNoArgsType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(7, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(7, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodHandle isOutsideLoadedChunkHandle() {
        CallLinker l = CallLinker.cells.get(8);
        if (l == null) {
            try {
                l = CallLinker.keep(8, java.lang.invoke.MethodHandles.lookup().findStatic(DroneRenderHandler.class, "isOutsideLoadedChunk", droneEntityToBooleanType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(8, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(8, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodHandle onRenderLevelStageHandle() {
        CallLinker l = CallLinker.cells.get(9);
        if (l == null) {
            try {
                l = CallLinker.keep(9, java.lang.invoke.MethodHandles.lookup().findStatic(DroneRenderHandler.class, "onRenderLevelStage", renderStageEventToVoidType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallLinker.keep(9, null, CallLinker.failure(e));
            } catch (LinkageError t) {
                l = CallLinker.keep(9, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) l.get();
    }

    private static java.lang.invoke.MethodType renderStageEventToVoidType() {
        Class<?>[] ptypes = { RenderLevelStageEvent.class };
        return java.lang.invoke.MethodType.methodType(void.class, ptypes);
    }
}

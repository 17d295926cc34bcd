/*
 * Draws drones into the level during the AFTER_ENTITIES render stage. onRenderLevel walks the
 * client level's entities and skips anything that is not a DroneEntity. In first person, it also
 * skips a charging drone whose UUID matches the id that resolveSite returns for the local player.
 * It hands each remaining drone to renderDrone through performSite. renderDrone then applies
 * signal, arming, age and distance checks, places the pose stack relative to the camera, and draws
 * one bone of the cached GeckoLib model. Every call to another class goes through a call site or
 * method handle that is linked once per slot and held in the shared CallSiteLinkage.cells array.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public class DroneRenderHandler2 {

    /**
     * The same texture backs both render types chosen in renderDrone; only the RenderType factory
     * differs.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("meltanor", "textures/entity/fpv_7d.png");

    /**
     * Although it is named as a distance, renderDrone compares this with appearAge, so it acts as
     * an age limit: a drone with an appear slot is hidden once 140 has elapsed since that slot.
     */
    private static final int MAX_RENDER_DISTANCE = 140;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {

        // The event fires for several stages per frame, so this return keeps drones drawn once,
        // after ordinary entities.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without this object there is no entity collection to walk, so the whole pass is skipped.
        if (mc.f_91073_ == null) return;

        float partialTick = event.getPartialTick();
        // Every drone is culled and translated relative to this camera position.
        Vec3 cameraPos = event.getCamera().m_90583_();

        for (var entity : mc.f_91073_.m_104735_()) {

            if (!(entity instanceof DroneEntity drone)) continue;

            // Skip the drone linked to the local player while in first person
            if (drone.isCharging() && mc.f_91074_ != null &&
                    mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON) {
                // resolveSite takes the local player's UUID. Only an Optional holding this drone's
                // own UUID causes the skip; an empty result or another id lets the drone be drawn.
                // The skip also needs the drone to report isCharging.
                java.util.Optional<java.util.UUID> linkedControllerId = resolveSite(mc.f_91074_.m_20148_());
                if (linkedControllerId.isPresent() && linkedControllerId.get().equals(drone.m_20148_())) {
                    continue;
                }
            }

            // performSite reaches renderDrone through a cached call site whose bootstrap was given
            // both the renderDrone and onRenderLevel handles.
            performSite(drone, partialTick, cameraPos, event.getPoseStack());
        }
    }

    /**
     * Returns early at each check before it touches the pose stack, so the push at the transform
     * step and the pop at the end always pair.
     */
    private static void renderDrone(DroneEntity drone, float partialTick,
                                     Vec3 cameraPos, PoseStack poseStack) {

        if (!drone.isSignalAvailable()) return;

        if (!drone.canArm()) return;

        // A negative selected slot means no appear phase, so appearAge stays 0 and alpha stays
        // 1.0. Example: age 150 and slot 20 give appearAge 130, and the drone is drawn; age 160
        // gives 140, and it returns.
        int age = drone.getKirpichikiShown();
        int appearSlot = drone.getSelectedSlot();
        boolean hasAppearSlot = appearSlot >= 0;
        int appearAge = hasAppearSlot ? age - appearSlot : 0;
        if (appearAge >= MAX_RENDER_DISTANCE) return;

        // Alpha falls linearly as appearAge grows, divided by a float from
        // InvokeDispatch.decodeFloat. Drones without an appear slot stay fully opaque.
        float alpha = hasAppearSlot
                ? 1.0F - appearAge / InvokeDispatch.decodeFloat(1036008474, 5327068328428553367L)
                : 1.0F;

        // These three getters supply the world position used for the cull, the translation and the
        // light lookup alike.
        double x = drone.getThermalLevel();
        double y = drone.getHomeX();
        double z = drone.getHomeZ();

        // Distance cull
        double range = Math.max(InvokeDispatch.decodeDouble(3574344460126331889L, -6634342783793671989L), getRecommendedRadiusSite());
        double dx = x - cameraPos.f_82479_;
        double dy = y - cameraPos.f_82480_;
        double dz = z - cameraPos.f_82481_;
        if (dx * dx + dy * dy + dz * dz > range * range) return;

        // The baked model is read from GeckoLib's cache under DroneModel2.MODEL_LOCATION. A
        // missing entry returns here, still before the pose push.
        BakedGeoModel bakedModel = GeckoLibCache.getBakedModels().get(DroneModel2.MODEL_LOCATION);
        if (bakedModel == null) return;

        // This push is matched by the pop at the end of the method. No return sits between them,
        // so the stack stays balanced.
        poseStack.m_85836_();
        // The offsets repeat the cull's dx, dy and dz, so the model is placed at the drone's
        // position measured from cameraPos.
        poseStack.m_85837_(x - cameraPos.f_82479_, y - cameraPos.f_82480_, z - cameraPos.f_82481_);
        // Rotates the pose about the Axis constant by the negated f_20883_ value of the drone.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-drone.f_20883_));

        // Lighting
        BlockPos blockPos = BlockPos.m_274561_(x, y, z);
        int packedLight = LevelRenderer.m_109541_(drone.m_9236_(), blockPos);

        // The buffer source is taken fresh on each call and flushed only for this render type
        // before the pose is popped.
        MultiBufferSource.BufferSource bufferSource =
                Minecraft.m_91087_().m_91269_().m_110104_();

        // Drones in an appear phase use the first factory's RenderType, which is the one that
        // receives the fading alpha; the others use the second.
        RenderType renderType = hasAppearSlot
                ? RenderType.m_110473_(TEXTURE)
                : RenderType.m_110458_(TEXTURE);

        VertexConsumer consumer = bufferSource.m_6299_(renderType);

        // The name comes from InvokeDispatch.decodeString. Only the bone whose name equals it
        // passes the predicate below.
        String boneName = InvokeDispatch.decodeString("BEs6BV8O2MOnQw==", -2021618607456516980L);

        // invokeSite passes eleven arguments: white tint (1,1,1) with the computed alpha,
        // OverlayTexture.f_118083_ as overlay, and a null Vector3f. Its bootstrap receives the
        // renderModel, renderModelWithNormal and renderModelTinted handles.
        invokeSite(poseStack, bakedModel, name -> boneName.equals(name), consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, alpha, null);

        // Ending the batch here issues the queued vertices while the drone's pose is still on the
        // stack.
        bufferSource.m_109912_(renderType);
        poseStack.m_85849_();
    }

    /**
     * Holds the outcome of one link attempt, as either a value or the LinkageError raised while
     * linking.
     */
    private static final class CallSiteLinkage {
        /**
         * Each slot has a fixed owner: 0 resolve site, 1 bootstrap handle, 2–5 its handles, 6
         * perform site, 7–8 its handles, 9 apply site, 10–13 its handles, 14 invoke site, 15–17
         * its handles.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(18);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot and then returns whatever the slot holds.
         * Racing threads therefore all use the first stored outcome, and a later thread's result
         * is discarded.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] is the expected MethodType. The bootstrap result must be a CallSite whose target
         * has exactly that type. Errors propagate unchanged, and any other Throwable is wrapped in
         * a BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first. Its result is
         * passed through an identity handle for the Class in args[2], so it must be castable to
         * that class.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by its type, or else
         * IncompatibleClassChangeError, with the cause set to the original cause or, failing that,
         * the exception itself.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        /**
         * The unchecked cast rethrows any Throwable without declaring it. The RuntimeException
         * return type lets callers write throw pass(t), though the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Links an "apply" site of type ()int. Its bootstrap receives handles for
     * getRecommendedRadius, isDhLoaded, clampRadius and getRenderDistance on DhRenderSettings.
     */
    private static int getRecommendedRadiusSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "apply",
                        methodType7(),
                        -4488373665488560762L,
                        methodHandle8(),
                        methodHandle9(),
                        methodHandle10(),
                        methodHandle11()), null);
            } catch (LinkageError e) { linked = CallSiteLinkage.keep(9, null, e); }
        }
        try {
            // invokeExact needs the (int) cast to match the site's return type exactly, or the
            // call throws WrongMethodTypeException.
            return (int) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Like every handle getter here, this looks up a static method once and stores it in its slot.
     * Reflective failures are converted by failure() and stored, so linked.get() rethrows them on
     * each later call.
     */
    private static java.lang.invoke.MethodHandle methodHandle8() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, java.lang.invoke.MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRecommendedRadius", methodType7()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(10, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * This no-argument int type serves the apply site and the getRecommendedRadius and
     * getRenderDistance lookups.
     */
    private static java.lang.invoke.MethodType methodType7() {
        Class<?>[] parameterTypes = {};
        return java.lang.invoke.MethodType.methodType(int.class, parameterTypes);
    }

    private static java.lang.invoke.MethodHandle methodHandle9() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, java.lang.invoke.MethodHandles.lookup().findStatic(DhRenderSettings.class, "isDhLoaded", methodType8()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(11, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(11, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * The type is boolean with no arguments, for the isDhLoaded lookup.
     */
    private static java.lang.invoke.MethodType methodType8() {
        Class<?>[] parameterTypes = {};
        return java.lang.invoke.MethodType.methodType(boolean.class, parameterTypes);
    }

    private static java.lang.invoke.MethodHandle methodHandle10() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, java.lang.invoke.MethodHandles.lookup().findStatic(DhRenderSettings.class, "clampRadius", methodType9()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(12, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(12, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * The type takes one int and returns an int, for the clampRadius lookup.
     */
    private static java.lang.invoke.MethodType methodType9() {
        Class<?>[] parameterTypes = {int.class};
        return java.lang.invoke.MethodType.methodType(int.class, parameterTypes);
    }

    private static java.lang.invoke.MethodHandle methodHandle11() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, java.lang.invoke.MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRenderDistance", methodType7()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(13, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * This lookup uses the full eleven-parameter invoke type, which ends in Vector3f.
     */
    private static java.lang.invoke.MethodHandle methodHandle13() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, java.lang.invoke.MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderModelWithNormal", methodType10()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(16, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(16, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * This lookup uses the seven-parameter type, which has only an alpha float and no tint.
     */
    private static java.lang.invoke.MethodHandle methodHandle12() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, java.lang.invoke.MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderModel", methodType11()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(15, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * The parameters run: pose, model, bone predicate, consumer, light, overlay and one float.
     */
    private static java.lang.invoke.MethodType methodType11() {
        Class<?>[] parameterTypes = {com.mojang.blaze3d.vertex.PoseStack.class, BakedGeoModel.class, java.util.function.Predicate.class, com.mojang.blaze3d.vertex.VertexConsumer.class, int.class, int.class, float.class};
        return java.lang.invoke.MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * This lookup uses the ten-parameter type, which adds three color floats but has no Vector3f.
     */
    private static java.lang.invoke.MethodHandle methodHandle14() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, java.lang.invoke.MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderModelTinted", methodType12()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(17, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType methodType12() {
        Class<?>[] parameterTypes = {com.mojang.blaze3d.vertex.PoseStack.class, BakedGeoModel.class, java.util.function.Predicate.class, com.mojang.blaze3d.vertex.VertexConsumer.class, int.class, int.class, float.class, float.class, float.class, float.class};
        return java.lang.invoke.MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Links a "resolve" site of type (UUID)Optional. Its bootstrap receives handles for
     * getControlledDrone, removePendingRemoval, stopRemoteControlOfBody and startFlight on
     * MeltaNorMod.
     */
    private static java.util.Optional resolveSite(java.util.UUID argument0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "resolve",
                        methodType1(),
                        8862739120060012045L,
                        methodHandle2(),
                        methodHandle3(),
                        methodHandle4(),
                        methodHandle5()), null);
            } catch (LinkageError e) { linked = CallSiteLinkage.keep(0, null, e); }
        }
        try {
            // The Optional cast matches the site's return type, so invokeExact accepts the call.
            return (java.util.Optional) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(argument0);
        } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * The same (UUID)Optional type serves the resolve site and the getControlledDrone lookup.
     */
    private static java.lang.invoke.MethodType methodType1() {
        Class<?>[] parameterTypes = {java.util.UUID.class};
        return java.lang.invoke.MethodType.methodType(java.util.Optional.class, parameterTypes);
    }

    private static java.lang.invoke.MethodHandle methodHandle2() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", methodType1()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(2, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodHandle methodHandle3() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, java.lang.invoke.MethodHandles.lookup().findStatic(MeltaNorMod.class, "removePendingRemoval", methodType2()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(3, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * The type takes a UUID and returns a boolean, for the removePendingRemoval lookup.
     */
    private static java.lang.invoke.MethodType methodType2() {
        Class<?>[] parameterTypes = {java.util.UUID.class};
        return java.lang.invoke.MethodType.methodType(boolean.class, parameterTypes);
    }

    private static java.lang.invoke.MethodHandle methodHandle4() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, java.lang.invoke.MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControlOfBody", methodType3()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(4, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * The type takes one int and returns void, for the stopRemoteControlOfBody lookup.
     */
    private static java.lang.invoke.MethodType methodType3() {
        Class<?>[] parameterTypes = {int.class};
        return java.lang.invoke.MethodType.methodType(void.class, parameterTypes);
    }

    private static java.lang.invoke.MethodHandle methodHandle5() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, java.lang.invoke.MethodHandles.lookup().findStatic(MeltaNorMod.class, "startFlight", methodType4()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(5, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * The type takes a Player and a DroneEntity, for the startFlight lookup.
     */
    private static java.lang.invoke.MethodType methodType4() {
        Class<?>[] parameterTypes = {net.minecraft.world.entity.player.Player.class, DroneEntity.class};
        return java.lang.invoke.MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * The site type equals renderDrone's own signature. The void invokeExact carries the four
     * arguments through unchanged.
     */
    private static void performSite(DroneEntity argument0, float argument1, net.minecraft.world.phys.Vec3 argument2, com.mojang.blaze3d.vertex.PoseStack argument3) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "perform",
                        methodType5(),
                        5868222291568523724L,
                        methodHandle6(),
                        methodHandle7()), null);
            } catch (LinkageError e) { linked = CallSiteLinkage.keep(6, null, e); }
        }
        try {
            ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(argument0, argument1, argument2, argument3);
        } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * The perform site and the renderDrone lookup share this type, so the site check compares
     * against it.
     */
    private static java.lang.invoke.MethodType methodType5() {
        Class<?>[] parameterTypes = {DroneEntity.class, float.class, net.minecraft.world.phys.Vec3.class, com.mojang.blaze3d.vertex.PoseStack.class};
        return java.lang.invoke.MethodType.methodType(void.class, parameterTypes);
    }

    private static java.lang.invoke.MethodHandle methodHandle6() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, java.lang.invoke.MethodHandles.lookup().findStatic(DroneRenderHandler2.class, "renderDrone", methodType5()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(7, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * onRenderLevel is looked up with its event-only type, which differs from the perform site's
     * type.
     */
    private static java.lang.invoke.MethodHandle methodHandle7() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, java.lang.invoke.MethodHandles.lookup().findStatic(DroneRenderHandler2.class, "onRenderLevel", methodType6()), null);
            } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { linked = CallSiteLinkage.keep(8, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType methodType6() {
        Class<?>[] parameterTypes = {net.minecraftforge.client.event.RenderLevelStageEvent.class};
        return java.lang.invoke.MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Links an "invoke" site whose type is methodType10. The arguments pass straight through to
     * whichever target the bootstrap selects.
     */
    private static void invokeSite(com.mojang.blaze3d.vertex.PoseStack argument0, BakedGeoModel argument1, java.util.function.Predicate argument2, com.mojang.blaze3d.vertex.VertexConsumer argument3, int argument4, int argument5, float argument6, float argument7, float argument8, float argument9, Vector3f argument10) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "invoke",
                        methodType10(),
                        -8862553380822782833L,
                        methodHandle12(),
                        methodHandle13(),
                        methodHandle14()), null);
            } catch (LinkageError e) { linked = CallSiteLinkage.keep(14, null, e); }
        }
        try {
            ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(argument0, argument1, argument2, argument3, argument4, argument5, argument6, argument7, argument8, argument9, argument10);
        } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * The invoke site and the renderModelWithNormal lookup share this type.
     */
    private static java.lang.invoke.MethodType methodType10() {
        Class<?>[] parameterTypes = {com.mojang.blaze3d.vertex.PoseStack.class, BakedGeoModel.class, java.util.function.Predicate.class, com.mojang.blaze3d.vertex.VertexConsumer.class, int.class, int.class, float.class, float.class, float.class, float.class, Vector3f.class};
        return java.lang.invoke.MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * The bootstrap handle is looked up once in slot 1 and reused by all four call sites. A
     * failure here is stored and surfaces when any site first links.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * The parameter order matches the arguments passed to site(): lookup, name, type, a long, then
     * the method handles.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameterTypes = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class};
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, parameterTypes);
    }

}

/*
 * Draws the blur layers of nearby drone models in a late world render pass, reusing camera
 * matrices captured earlier in the same frame. onRenderLevelStage snapshots the pose at
 * AFTER_TRANSLUCENT_BLOCKS, then at AFTER_WEATHER applies that snapshot, walks the level's
 * entities, filters drones, works out a fade value and a ramp t for each, and hands the rest to
 * renderDrone, which positions, orients, culls and draws the bones named in BLUR_LAYER_NAMES. Most
 * helper calls go through lazily linked call sites: each stores its linked CallSite, MethodHandle
 * or LinkageError in a fixed slot of CallSiteLinker.cells, so linking runs once and a failure is
 * rethrown on every later call. The blur RenderType is built once per texture and kept in
 * renderTypeCache.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * All state and methods are static, so state that spans the two render stages of a frame lives in
 * blurState, and the RenderType and call-site caches persist between frames.
 */
public class DroneBlurRenderer {

    /**
     * Keyed by texture location; entries are created on first use by renderTypeFor and nothing
     * here removes them, so each texture keeps one RenderType object.
     */
    private static final Map<ResourceLocation, RenderType> renderTypeCache = new HashMap<>();

    // These methods are resolved by name through the call-site handles below.
    private static RenderType renderTypeFor(ResourceLocation texture) {
        // computeIfAbsent calls buildRenderType only for a texture not yet present; a second drone
        // with the same texture gets the cached RenderType.
        return renderTypeCache.computeIfAbsent(texture, BlurRenderStateShard::buildRenderType);
    }

    private static final float fadeMinThrottle = 0.25f;
    private static final float fadeMaxThrottle = 0.55f;

    /**
     * Passed to the model renderer through its contains method, so names match by exact,
     * case-sensitive equality; Set.of throws during class initialisation if a name is repeated.
     */
    private static final Set<String> BLUR_LAYER_NAMES = Set.of(
            "vintleftfrontblur", "vintrightfrontblur",
            "vintleftbackblur",  "vintrightbackblur"
    );

    /**
     * Shared between the two stages of one frame: filled by capture, then read through isActive,
     * apply, getPoseMatrix, getNormalMatrix and restore.
     */
    private static final RenderStateSnapshot blurState = new RenderStateSnapshot();

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The first stage only records the pose; returning here keeps the drawing code out of this
        // stage.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            Minecraft mc = Minecraft.m_91087_();
            // With f_91073_ null the snapshot is ended instead of captured, and nothing is drawn
            // in this call.
            if (mc.f_91073_ == null) {
                blurState.end();
                return;
            }
            blurState.capture(event.getPoseStack());
            return;
        }
        // Every stage other than the two handled here returns at once, so drawing happens only in
        // the AFTER_WEATHER call.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        // No drawing unless blurState reports an active capture from the earlier stage.
        if (!blurState.isActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        // The level is checked again because this is a separate event call from the capture, and
        // the loop below dereferences it.
        if (mc.f_91073_ == null) return;

        float partialTick = event.getPartialTick();
        Vec3 cameraPos = event.getCamera().m_90583_();

        // apply and restore bracket the whole entity loop, so every drone is drawn under the same
        // applied state; drones that are skipped or culled change nothing between them.
        blurState.apply();

        // A fresh PoseStack is seeded with the captured pose and normal matrices, so drones are
        // placed using the capture stage's matrices rather than this event's own pose stack.
        PoseStack poseStack = new PoseStack();
        poseStack.m_85850_().m_252922_().set(blurState.getPoseMatrix());
        poseStack.m_85850_().m_252943_().set(blurState.getNormalMatrix());

        // Entities that are not DroneEntity, or whose canDisarm returns false, are dropped before
        // any fade work.
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!(entity instanceof DroneEntity drone)) continue;
            if (!drone.canDisarm()) continue;

            // A supported or charging drone belonging to the local player is hidden only while the
            // camera is FIRST_PERSON; in other camera modes, or with f_91074_ null, it falls
            // through and is drawn.
            if (drone.isSupported() || drone.isCharging()) {
                if (mc.f_91074_ != null && mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON) {
                    // The raw Optional is mapped to a UUID comparison; an empty Optional gives
                    // false, so a player with no result hides nothing. The Boolean cast is needed
                    // because the Optional is untyped.
                    boolean isPlayersDrone = (Boolean) findLinkedDroneOptional(mc.f_91074_.m_20148_())
                            .map(id -> id.equals(drone.m_20148_()))
                            .orElse(false);
                    if (isPlayersDrone) continue;
                }
            }

            // The fade value comes from the call site in cell 6, whose candidate handles include
            // computeFadeFactor.
            float fadeFactor = fadeFactorSite(drone);
            // Drones whose fade is below the threshold from InvokeDispatch.decodeFloat are not
            // drawn at all.
            if (fadeFactor < InvokeDispatch.decodeFloat(878146398, -5264573849309128965L)) continue;

            // t is pinned to 1.0 above one threshold; below it, the fade minus one constant is
            // divided by another, a linear ramp. t becomes the fourth float after the light values
            // passed to the model renderer.
            float t = (fadeFactor > InvokeDispatch.decodeFloat(-910784761, -5107898733935430453L)) ? 1.0F : (fadeFactor - InvokeDispatch.decodeFloat(-858295099, -1324636209461669636L)) / InvokeDispatch.decodeFloat(-1626139038, 3237634743574193413L);
            renderDroneSite(drone, partialTick, cameraPos, poseStack, fadeFactor, t);
        }

        // Runs once after the loop, undoing the state set by apply.
        blurState.restore();
    }

    /**
     * Works out the world position for this partial tick, swaps in the local player's position
     * when the drone is the one that player controls, culls by distance, then pushes a pose,
     * orients it, applies the weight rotation, samples light and draws the blur bones before
     * popping; every path that pushes also pops.
     */
    private static void renderDrone(DroneEntity drone, float partialTick, Vec3 cameraPos, PoseStack poseStack, float fadeFactor, float t) {
        // Each axis is computed by Mth.m_14139_ from partialTick and a pair of the drone's own
        // values for that axis.
        double x = Mth.m_14139_(partialTick, drone.f_19790_, drone.m_20185_());
        double y = Mth.m_14139_(partialTick, drone.f_19791_, drone.m_20186_());
        double z = Mth.m_14139_(partialTick, drone.f_19792_, drone.m_20189_());

        Minecraft mc = Minecraft.m_91087_();
        // resolveBodyForPlayer runs only when f_91074_ exists; its result both gates
        // isPlayersDrone and later supplies the forward, left and up vectors.
        PhysicsBody playerDrone = mc.f_91074_ != null
                ? resolveBodyForPlayer(mc.f_91074_.m_20148_())
                : null;
        // The drone counts as the player's only if a PhysicsBody was found and
        // findControlledDroneOptional yields this drone's UUID; an empty Optional gives false.
        boolean isPlayersDrone = playerDrone != null
                && mc.f_91074_ != null
                && (Boolean) findControlledDroneOptional(mc.f_91074_.m_20148_())
                .map(id -> id.equals(drone.m_20148_()))
                .orElse(false);

        // The controlled drone is drawn at the player's position, computed with the same per-axis
        // call on the player's values, rather than at its own.
        if (isPlayersDrone) {
            x = Mth.m_14139_(partialTick, mc.f_91074_.f_19790_, mc.f_91074_.m_20185_());
            y = Mth.m_14139_(partialTick, mc.f_91074_.f_19791_, mc.f_91074_.m_20186_());
            z = Mth.m_14139_(partialTick, mc.f_91074_.f_19792_, mc.f_91074_.m_20189_());
        }

        // Distance culling applies only to other drones; the controlled drone always passes this
        // point.
        if (!isPlayersDrone) {
            // The radius never falls below the decodeDouble floor, even when resolveRenderRadius
            // returns less.
            double radius = Math.max(InvokeDispatch.decodeDouble(7720523822650914355L, 1305965664937780864L), resolveRenderRadius());
            double dx = x - cameraPos.f_82479_;
            double dy = y - cameraPos.f_82480_;
            double dz = z - cameraPos.f_82481_;
            // Squared distances avoid a square root. With radius 64 and an offset of (30, 40, 50):
            // 900 + 1600 + 2500 = 5000, above 4096, so the drone is skipped before any pose is
            // pushed.
            if (dx * dx + dy * dy + dz * dz > radius * radius) return;
        }

        // The same poseStack is reused for every drone in the loop, so this push must be matched
        // by m_85849_ on each exit below.
        poseStack.m_85836_();
        // The translation uses the same camera offset as the culling check above.
        poseStack.m_85837_(x - cameraPos.f_82479_, y - cameraPos.f_82480_, z - cameraPos.f_82481_);

        // The rotation source is chosen in order: the controlled drone's body axes, else the
        // drone's stored orientation, else three separate angle rotations.
        if (isPlayersDrone && playerDrone != null) {
            Vector3f fwd   = playerDrone.getForward();
            Vector3f left  = playerDrone.getLeft();
            Vector3f up    = playerDrone.getUp();
            // JOML's mRC setters name column then row, so the columns become -up, left and -fwd:
            // local X maps to -up, Y to left and Z to -fwd. setFromNormalized expects an
            // orthonormal rotation matrix; non-unit or skewed vectors give a wrong quaternion.
            Matrix3f rotMat = new Matrix3f();
            rotMat.m00(-up.x);    rotMat.m01(-up.y);    rotMat.m02(-up.z);
            rotMat.m10 (left.x);  rotMat.m11(left.y);   rotMat.m12(left.z);
            rotMat.m20(-fwd.x);   rotMat.m21(-fwd.y);   rotMat.m22(-fwd.z);
            poseStack.m_252781_(new Quaternionf().setFromNormalized(rotMat));
        } else if (drone.hasOrientation()) {
            // getPrevOrientation already takes partialTick, so its quaternion is applied as it is.
            poseStack.m_252781_(drone.getPrevOrientation(partialTick));
        } else {
            // Fallback rotations about Axis.f_252436_ (a decodeFloat constant minus the m_14189_
            // result), then f_252529_, then f_252403_, applied in this order; reordering them
            // changes the result because rotations do not commute.
            float assistYRot = Mth.m_14189_(partialTick, drone.f_20884_, drone.f_20883_);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(InvokeDispatch.decodeFloat(-471739271, 7897413545361491281L) - assistYRot));

            float interpolatedXRot = Mth.m_14179_(partialTick, drone.f_19860_, drone.m_146909_());
            poseStack.m_252781_(Axis.f_252529_.m_252977_(interpolatedXRot));

            float interpolatedYRot = drone.getInterpolatedYaw(partialTick);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(interpolatedYRot));
        }

        // A weight of exactly zero skips the extra rotation about Axis.f_252436_; any other value
        // rotates by that amount.
        float weight = drone.getWeight();
        if (weight != 0.0f) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(weight));
        }

        // Light is sampled at a point shifted on y from the drone's position by a decodeDouble
        // amount, then read through LevelRenderer.m_109541_ for the drone's level.
        BlockPos lightPos = BlockPos.m_274561_(x, y + InvokeDispatch.decodeDouble(-9098930961370727676L, -5438467011126162039L), z);
        int combinedLight = LevelRenderer.m_109541_(drone.m_9236_(), lightPos);

        // Models come from GeckoLibCache by the drone's model location; a missing entry pops the
        // pose pushed above before returning, so the next drone starts from the seeded matrices.
        BakedGeoModel model = GeckoLibCache.getBakedModels().get(drone.getModelLocation());
        if (model == null) { poseStack.m_85849_(); return; }

        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        // The render type comes through cell 24, whose candidates include renderTypeFor with its
        // per-texture cache.
        RenderType blurRenderType = renderTypeForSite(drone.getTextureLocation());
        VertexConsumer consumer = bufferSource.m_6299_(blurRenderType);

        // Passes BLUR_LAYER_NAMES::contains as the bone filter, then light,
        // OverlayTexture.f_118083_, three 1.0 values, t, and the vector (0, 1, 0); the call site
        // requires exactly this eleven-argument type.
        renderModelSite(poseStack, model, BLUR_LAYER_NAMES::contains,
                consumer, combinedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, t, new Vector3f(0, 1, 0));
        // Called with the same render type straight after drawing, once for each drone that
        // reaches this point.
        bufferSource.m_109912_(blurRenderType);

        poseStack.m_85849_();
    }

    /**
     * Returns 0 or a fade level: the local player's owned, enabled body uses throttle input, and
     * otherwise hovering drones use a constant or their signal strength.
     */
    private static float computeFadeFactor(DroneEntity drone) {
        Minecraft mc = Minecraft.m_91087_();

        // Applies only when findOwnedDroneOptional yields this drone's UUID; an empty result goes
        // on to the hover checks.
        if (mc.f_91074_ != null && (Boolean) findOwnedDroneOptional(mc.f_91074_.m_20148_())
                .map(id -> id.equals(drone.m_20148_()))
                .orElse(false)) {

            PhysicsBody playerDrone = resolveBodySite(mc.f_91074_.m_20148_());
            // A missing or disabled body also falls through to the hover checks instead of
            // returning.
            if (playerDrone != null && playerDrone.isEnabled()) {
                // Contact returns 0 at once, before the throttle is read.
                if (playerDrone.isInContact()) return 0f;
                float throttle = readThrottleSite();
                // A throttle of -1 gives 0, 0 gives 0.5 and 1 gives 1; results outside are bounded
                // by m_14036_ to 0 and 1, then Math.max lifts them to the decodeFloat floor.
                return Math.max(InvokeDispatch.decodeFloat(-1148354240, -3114008607287549392L), Mth.m_14036_((throttle + 1f) / 2f, 0f, 1f));
            }
        }

        // Order matters: a hovering drone with an orientation gets the fixed constant and never
        // reaches the signal-strength branch.
        if (drone.isHovering() && drone.hasOrientation()) {
            return InvokeDispatch.decodeFloat(419128111, -8599036156231024615L);
        }

        if (drone.isHovering()) {
            // Other hovering drones follow getSignalStrength, never below the decodeFloat floor.
            return Math.max(InvokeDispatch.decodeFloat(-558290868, -4670339469986878390L), drone.getSignalStrength());
        }

        // Drones that are neither hovering nor the player's enabled body get 0.
        return 0f;
    }


    /**
     * One immutable cell per link site, holding either the linked object or the LinkageError
     * raised while linking; each slot of cells is written at most once, so every caller of a site
     * sees the same result.
     */
    private static final class CallSiteLinker {
        /**
         * 42 slots, indexed 0 to 41 by the methods below; each index belongs to exactly one
         * method, so a new site needs a new index and a larger array.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(42);
        final Object value; final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet from null means the first thread to finish linking wins; a losing thread
         * drops its own result and returns the winner's cell, so racing threads still share one
         * CallSite or handle.
         */
        static CallSiteLinker keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteLinker(value, error));
            return cells.get(site);
        }
        /**
         * A stored failure is rethrown on every call, so a site that failed to link is not
         * retried.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Invokes the bootstrap with lookup, name, type, a long and candidate handles. The result
         * must be a CallSite whose target type equals args[2], the requested MethodType; otherwise
         * the ClassCastException or WrongMethodTypeException is wrapped in BootstrapMethodError,
         * while Errors pass through unchanged.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals((java.lang.invoke.MethodType) args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }
        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup; the result goes
         * through MethodHandles.identity for the class in args[2], which fails with a wrapped
         * ClassCastException if the value is not of that class.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }
        /**
         * Maps a reflective failure to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError; a cause that is already
         * a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        /**
         * Rethrows any Throwable unchecked: T is inferred as RuntimeException at the call, so
         * checked exceptions from invokeExact escape without wrapping. The return type only lets
         * callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }

    /**
     * Subclassing RenderStateShard gives access to the protected static shard fields used in
     * buildRenderType.
     */
    private static class BlurRenderStateShard extends RenderStateShard {
        /**
         * Passes a decodeString name and two empty setup and clear actions to the superclass.
         */
        private BlurRenderStateShard() {
            super(InvokeDispatch.decodeString("+Xi/kbg=", -8788175568431581237L), () -> {
            }, () -> {
            });
        }

        /**
         * Builds a QUADS RenderType in DefaultVertexFormat.f_85812_ with buffer size 256 and both
         * boolean flags true, sampling the given texture with TextureStateShard's blur and mipmap
         * flags off, plus the inherited shards f_173065_, f_110139_, f_110158_, f_110152_,
         * f_110154_ and f_110115_; m_110691_(true) completes the state.
         */
        static RenderType buildRenderType(ResourceLocation texture) {
            return RenderType.m_173215_(
                    InvokeDispatch.decodeString("39dPKCa6oEIzHAQsLzn7pk/VgCGrZw==", -1657313124191941847L),
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    256,
                    true,
                    true,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(f_173065_)
                            .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                            .m_110685_(f_110139_)
                            .m_110661_(f_110158_)
                            .m_110671_(f_110152_)
                            .m_110677_(f_110154_)
                            .m_110687_(f_110115_)
                            .m_110691_(true)
            );
        }
    }

    /**
     * Cell 0: a UUID-to-Optional site named invoke, linked once with the link, rememberChunk,
     * getControlledDrone and clearReturnPosition handles as candidates; getControlledDrone is the
     * only one whose type equals the site type.
     */
    private static Optional findLinkedDroneOptional(UUID p0) {
        CallSiteLinker s = CallSiteLinker.cells.get(0);
        // Linking runs only while the cell is empty; a LinkageError from site is stored instead,
        // so later calls rethrow it through get.
        if (s == null) {
            try { s = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidToOptionalType(), 3096574818211158945L, linkDroneHandle(), updateDroneHandle(), findLinkedControllerHandle(), onPlayerHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(0, null, error); }
        }
        // The Optional cast makes the call's type UUID to Optional, which invokeExact needs to
        // equal the target type checked in site; anything the target throws is rethrown unchanged
        // through pass.
        try { return (Optional) ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(p0); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * Cell 1: the static InvokeDispatch.v5suI with the bootstrap signature, shared by every call
     * site in this class.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(1);
        if (s == null) {
            try { s = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(1, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * The signature the bootstrap must have for the lookup in cell 1 to find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, args);
    }

    /**
     * Shared by the sites in cells 0, 16 and 30 and by the getControlledDrone lookup; a new
     * MethodType is built on each call.
     */
    private static MethodType uuidToOptionalType() {
        Class<?>[] args = {UUID.class};
        return MethodType.methodType(Optional.class, args);
    }

    /**
     * Cell 2: static MeltaNorMod.link(UUID, UUID), a cell 0 candidate.
     */
    private static MethodHandle linkDroneHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(2);
        if (s == null) {
            try { s = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(MeltaNorMod.class, "link", uuidPairVoidType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(2, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType uuidPairVoidType() {
        Class<?>[] args = {UUID.class, UUID.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 3: MeltaNorMod.rememberChunk(UUID, double, double), a cell 0 candidate.
     */
    private static MethodHandle updateDroneHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(3);
        if (s == null) {
            try { s = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(MeltaNorMod.class, "rememberChunk", uuidDoubleX2Type()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(3, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType uuidDoubleX2Type() {
        Class<?>[] args = {UUID.class, double.class, double.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 4: MeltaNorMod.getControlledDrone(UUID) returning Optional, reused as a candidate by
     * the sites in cells 0, 16 and 30.
     */
    private static MethodHandle findLinkedControllerHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(4);
        if (s == null) {
            try { s = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidToOptionalType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(4, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 5: MeltaNorMod.clearReturnPosition(Player), a cell 0 candidate.
     */
    private static MethodHandle onPlayerHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(5);
        if (s == null) {
            try { s = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", playerVoidType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(5, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType playerVoidType() {
        Class<?>[] args = {Player.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 6: a site named apply from DroneEntity to float, with computeFadeFactor and
     * onRenderLevelStage as candidates; the float cast keeps the invokeExact type exact.
     */
    private static float fadeFactorSite(DroneEntity p0) {
        CallSiteLinker s = CallSiteLinker.cells.get(6);
        if (s == null) {
            try { s = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", droneToFloatType(), 9040661187432065883L, computeFadeFactorHandle(), onRenderLevelStageHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(6, null, error); }
        }
        try { return (float) ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(p0); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * Used both as the cell 6 site type and for finding computeFadeFactor, so the two always
     * agree.
     */
    private static MethodType droneToFloatType() {
        Class<?>[] args = {DroneEntity.class};
        return MethodType.methodType(float.class, args);
    }

    /**
     * Cell 7: the private computeFadeFactor; MethodHandles.lookup() inside this class has private
     * access to it.
     */
    private static MethodHandle computeFadeFactorHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(7);
        if (s == null) {
            try { s = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(DroneBlurRenderer.class, "computeFadeFactor", droneToFloatType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(7, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(7, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 8: onRenderLevelStage, passed as a candidate to the sites in cells 6, 9 and 24.
     */
    private static MethodHandle onRenderLevelStageHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(8);
        if (s == null) {
            try { s = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(DroneBlurRenderer.class, "onRenderLevelStage", renderEventType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(8, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(8, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType renderEventType() {
        Class<?>[] args = {RenderLevelStageEvent.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 9: a void site named dispatch taking the six renderDrone arguments; invokeExact is
     * called as a statement so its type has a void return.
     */
    private static void renderDroneSite(DroneEntity p0, float p1, Vec3 p2, PoseStack p3, float p4, float p5) {
        CallSiteLinker s = CallSiteLinker.cells.get(9);
        if (s == null) {
            try { s = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", renderDroneType(), 7029587399021681911L, onRenderLevelStageHandle(), renderDroneHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(9, null, error); }
        }
        try { ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * Shared by the cell 9 site and the renderDrone lookup, so a change to renderDrone's
     * parameters must be mirrored here.
     */
    private static MethodType renderDroneType() {
        Class<?>[] args = {DroneEntity.class, float.class, Vec3.class, PoseStack.class, float.class, float.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 10: the private renderDrone, a cell 9 candidate.
     */
    private static MethodHandle renderDroneHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(10);
        if (s == null) {
            try { s = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(DroneBlurRenderer.class, "renderDrone", renderDroneType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(10, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(10, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 11: a UUID-to-PhysicsBody site named resolve over four MeltaNorMod handles; renderDrone
     * uses it to find the local player's body.
     */
    private static PhysicsBody resolveBodyForPlayer(UUID p0) {
        CallSiteLinker s = CallSiteLinker.cells.get(11);
        if (s == null) {
            try { s = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToBodyType(), 687711672912047287L, removePendingRemovalHandle(), isManualControlHandle(), releaseDroneControlHandle(), getDroneStateHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(11, null, error); }
        }
        try { return (PhysicsBody) ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(p0); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * Shared by the sites in cells 11 and 33 and by the getDroneState lookup.
     */
    private static MethodType uuidToBodyType() {
        Class<?>[] args = {UUID.class};
        return MethodType.methodType(PhysicsBody.class, args);
    }

    /**
     * Cell 12: MeltaNorMod.removePendingRemoval(UUID) returning boolean, a candidate in cells 11
     * and 30.
     */
    private static MethodHandle removePendingRemovalHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(12);
        if (s == null) {
            try { s = CallSiteLinker.keep(12, MethodHandles.lookup().findStatic(MeltaNorMod.class, "removePendingRemoval", uuidToBooleanType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(12, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(12, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType uuidToBooleanType() {
        Class<?>[] args = {UUID.class};
        return MethodType.methodType(boolean.class, args);
    }

    /**
     * Cell 13: MeltaNorMod.isManualControl(UUID) returning boolean.
     */
    private static MethodHandle isManualControlHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(13);
        if (s == null) {
            try { s = CallSiteLinker.keep(13, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isManualControl", uuidToBooleanType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(13, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(13, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 14: MeltaNorMod.unlinkDrone(UUID), shared by the cell 11 and 16 sites.
     */
    private static MethodHandle releaseDroneControlHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(14);
        if (s == null) {
            try { s = CallSiteLinker.keep(14, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unlinkDrone", uuidVoidType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(14, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(14, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType uuidVoidType() {
        Class<?>[] args = {UUID.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 15: MeltaNorMod.getDroneState(UUID), the only candidate in cells 11 and 33 whose type
     * equals those sites' UUID-to-PhysicsBody type.
     */
    private static MethodHandle getDroneStateHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(15);
        if (s == null) {
            try { s = CallSiteLinker.keep(15, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState", uuidToBodyType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(15, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(15, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 16: a UUID-to-Optional site named perform; renderDrone compares its value with the
     * drone's UUID.
     */
    private static Optional findControlledDroneOptional(UUID p0) {
        CallSiteLinker s = CallSiteLinker.cells.get(16);
        if (s == null) {
            try { s = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToOptionalType(), 2553135380385189851L, findPlayerDroneHandle(), setManualControlHandle(), releaseDroneControlHandle(), findLinkedControllerHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(16, null, error); }
        }
        try { return (Optional) ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(p0); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * Cell 17: MeltaNorMod.findDrone(Player, UUID); its two-argument type differs from the
     * one-argument site type that site checks.
     */
    private static MethodHandle findPlayerDroneHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(17);
        if (s == null) {
            try { s = CallSiteLinker.keep(17, MethodHandles.lookup().findStatic(MeltaNorMod.class, "findDrone", playerUuidToOptionalType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(17, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(17, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType playerUuidToOptionalType() {
        Class<?>[] args = {Player.class, UUID.class};
        return MethodType.methodType(Optional.class, args);
    }

    /**
     * Cell 18: MeltaNorMod.setManualControl(UUID, boolean).
     */
    private static MethodHandle setManualControlHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(18);
        if (s == null) {
            try { s = CallSiteLinker.keep(18, MethodHandles.lookup().findStatic(MeltaNorMod.class, "setManualControl", uuidBooleanVoidType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(18, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(18, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType uuidBooleanVoidType() {
        Class<?>[] args = {UUID.class, boolean.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 19: a no-argument int site named run over four DhRenderSettings handles; renderDrone
     * takes the larger of its result and a decodeDouble floor.
     */
    private static int resolveRenderRadius() {
        CallSiteLinker s = CallSiteLinker.cells.get(19);
        if (s == null) {
            try { s = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgIntType(), -8359020866553861931L, clampRadiusHandle(), isDhLoadedHandle(), getRenderDistanceHandle(), getRecommendedRadiusHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(19, null, error); }
        }
        try { return (int) ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * The cell 19 site type, and the lookup type of getRenderDistance and getRecommendedRadius.
     */
    private static MethodType noArgIntType() {
        Class<?>[] args = {};
        return MethodType.methodType(int.class, args);
    }

    /**
     * Cell 20: DhRenderSettings.clampRadius(int) returning int.
     */
    private static MethodHandle clampRadiusHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(20);
        if (s == null) {
            try { s = CallSiteLinker.keep(20, MethodHandles.lookup().findStatic(DhRenderSettings.class, "clampRadius", intToIntType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(20, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(20, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType intToIntType() {
        Class<?>[] args = {int.class};
        return MethodType.methodType(int.class, args);
    }

    /**
     * Cell 21: DhRenderSettings.isDhLoaded() returning boolean.
     */
    private static MethodHandle isDhLoadedHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(21);
        if (s == null) {
            try { s = CallSiteLinker.keep(21, MethodHandles.lookup().findStatic(DhRenderSettings.class, "isDhLoaded", noArgBooleanType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(21, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(21, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType noArgBooleanType() {
        Class<?>[] args = {};
        return MethodType.methodType(boolean.class, args);
    }

    /**
     * Cell 22: DhRenderSettings.getRenderDistance(), one of two cell 19 candidates whose type
     * equals the site type.
     */
    private static MethodHandle getRenderDistanceHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(22);
        if (s == null) {
            try { s = CallSiteLinker.keep(22, MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRenderDistance", noArgIntType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(22, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(22, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 23: DhRenderSettings.getRecommendedRadius(), the other matching cell 19 candidate.
     */
    private static MethodHandle getRecommendedRadiusHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(23);
        if (s == null) {
            try { s = CallSiteLinker.keep(23, MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRecommendedRadius", noArgIntType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(23, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(23, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 24: a site named run from ResourceLocation to RenderType, with renderTypeFor among its
     * candidates.
     */
    private static RenderType renderTypeForSite(ResourceLocation p0) {
        CallSiteLinker s = CallSiteLinker.cells.get(24);
        if (s == null) {
            try { s = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", resourceToRenderTypeType(), 4245431877023500337L, renderTypeForHandle(), onRenderLevelStageHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(24, null, error); }
        }
        try { return (RenderType) ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(p0); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * Shared by the cell 24 site and the renderTypeFor lookup.
     */
    private static MethodType resourceToRenderTypeType() {
        Class<?>[] args = {ResourceLocation.class};
        return MethodType.methodType(RenderType.class, args);
    }

    /**
     * Cell 25: the private renderTypeFor and its per-texture cache.
     */
    private static MethodHandle renderTypeForHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(25);
        if (s == null) {
            try { s = CallSiteLinker.keep(25, MethodHandles.lookup().findStatic(DroneBlurRenderer.class, "renderTypeFor", resourceToRenderTypeType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(25, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(25, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 26: a void eleven-argument site named run; the raw Predicate and BakedGeoModel types
     * must match modelWithNormalType exactly for invokeExact.
     */
    private static void renderModelSite(PoseStack p0, software.bernie.geckolib.cache.object.BakedGeoModel p1, java.util.function.Predicate p2, VertexConsumer p3, int p4, int p5, float p6, float p7, float p8, float p9, Vector3f p10) {
        CallSiteLinker s = CallSiteLinker.cells.get(26);
        if (s == null) {
            try { s = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", modelWithNormalType(), -2521713417552626924L, renderModelHandle(), renderModelWithNormalHandle(), renderModelTintedHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(26, null, error); }
        }
        try { ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * The cell 26 site type and the renderModelWithNormal lookup type; changing one changes both.
     */
    private static MethodType modelWithNormalType() {
        Class<?>[] args = {PoseStack.class, software.bernie.geckolib.cache.object.BakedGeoModel.class, java.util.function.Predicate.class, VertexConsumer.class, int.class, int.class, float.class, float.class, float.class, float.class, Vector3f.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 27: GeoModelRenderer.renderModel with seven parameters ending in one float.
     */
    private static MethodHandle renderModelHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(27);
        if (s == null) {
            try { s = CallSiteLinker.keep(27, MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderModel", modelBaseType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(27, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(27, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Seven parameters, four fewer than the cell 26 site type.
     */
    private static MethodType modelBaseType() {
        Class<?>[] args = {PoseStack.class, software.bernie.geckolib.cache.object.BakedGeoModel.class, java.util.function.Predicate.class, VertexConsumer.class, int.class, int.class, float.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 28: GeoModelRenderer.renderModelWithNormal, the only cell 26 candidate whose type
     * equals the site type.
     */
    private static MethodHandle renderModelWithNormalHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(28);
        if (s == null) {
            try { s = CallSiteLinker.keep(28, MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderModelWithNormal", modelWithNormalType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(28, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(28, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 29: GeoModelRenderer.renderModelTinted, with four trailing floats and no vector.
     */
    private static MethodHandle renderModelTintedHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(29);
        if (s == null) {
            try { s = CallSiteLinker.keep(29, MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderModelTinted", modelTintedType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(29, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(29, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType modelTintedType() {
        Class<?>[] args = {PoseStack.class, software.bernie.geckolib.cache.object.BakedGeoModel.class, java.util.function.Predicate.class, VertexConsumer.class, int.class, int.class, float.class, float.class, float.class, float.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 30: a UUID-to-Optional site named invoke with four candidates; computeFadeFactor uses
     * it to test ownership.
     */
    private static Optional findOwnedDroneOptional(UUID p0) {
        CallSiteLinker s = CallSiteLinker.cells.get(30);
        if (s == null) {
            try { s = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidToOptionalType(), 2590083467078901873L, addPendingRemovalHandle(), removePendingRemovalHandle(), findLinkedControllerHandle(), isRemoteControlledHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(30, null, error); }
        }
        try { return (Optional) ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(p0); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * Cell 31: MeltaNorMod.markPendingRemoval(UUID).
     */
    private static MethodHandle addPendingRemovalHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(31);
        if (s == null) {
            try { s = CallSiteLinker.keep(31, MethodHandles.lookup().findStatic(MeltaNorMod.class, "markPendingRemoval", uuidVoidType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(31, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(31, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 32: MeltaNorMod.isFlown(UUID) returning boolean.
     */
    private static MethodHandle isRemoteControlledHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(32);
        if (s == null) {
            try { s = CallSiteLinker.keep(32, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isFlown", uuidToBooleanType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(32, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(32, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 33: a UUID-to-PhysicsBody site named perform used by computeFadeFactor; it is a
     * separate slot from cell 11 although both take the player's UUID.
     */
    private static PhysicsBody resolveBodySite(UUID p0) {
        CallSiteLinker s = CallSiteLinker.cells.get(33);
        if (s == null) {
            try { s = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidToBodyType(), 797318192177289951L, clearRemoteEntityIdHandle(), moveDroneHandle(), getDroneStateHandle(), releaseChunkTicketHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(33, null, error); }
        }
        try { return (PhysicsBody) ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(p0); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * Cell 34: MeltaNorMod.unbindPilotBody(UUID).
     */
    private static MethodHandle clearRemoteEntityIdHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(34);
        if (s == null) {
            try { s = CallSiteLinker.keep(34, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unbindPilotBody", uuidVoidType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(34, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(34, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 35: MeltaNorMod.moveDrone(UUID, double, double, double).
     */
    private static MethodHandle moveDroneHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(35);
        if (s == null) {
            try { s = CallSiteLinker.keep(35, MethodHandles.lookup().findStatic(MeltaNorMod.class, "moveDrone", uuidDoubleX3Type()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(35, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(35, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType uuidDoubleX3Type() {
        Class<?>[] args = {UUID.class, double.class, double.class, double.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 36: MeltaNorMod.releaseChunk(UUID, ServerLevel).
     */
    private static MethodHandle releaseChunkTicketHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(36);
        if (s == null) {
            try { s = CallSiteLinker.keep(36, MethodHandles.lookup().findStatic(MeltaNorMod.class, "releaseChunk", uuidServerLevelType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(36, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(36, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType uuidServerLevelType() {
        Class<?>[] args = {UUID.class, ServerLevel.class};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 37: a no-argument float site named resolve over four ClientInputHandler handles;
     * computeFadeFactor reads the throttle from it.
     */
    private static float readThrottleSite() {
        CallSiteLinker s = CallSiteLinker.cells.get(37);
        if (s == null) {
            try { s = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", noArgFloatType(), 4477266366379176898L, getKeyStatesHandle(), readRollHandle(), resetInputHandle(), readThrottleHandle()), null); }
            catch (LinkageError error) { s = CallSiteLinker.keep(37, null, error); }
        }
        try { return (float) ((java.lang.invoke.CallSite) s.get()).getTarget().invokeExact(); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    /**
     * The cell 37 site type, and the lookup type of pitchStick and getThrottle.
     */
    private static MethodType noArgFloatType() {
        Class<?>[] args = {};
        return MethodType.methodType(float.class, args);
    }

    /**
     * Cell 38: ClientInputHandler.readJoystickButtons(int) returning boolean[].
     */
    private static MethodHandle getKeyStatesHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(38);
        if (s == null) {
            try { s = CallSiteLinker.keep(38, MethodHandles.lookup().findStatic(ClientInputHandler.class, "readJoystickButtons", intToBoolArrayType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(38, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(38, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType intToBoolArrayType() {
        Class<?>[] args = {int.class};
        return MethodType.methodType(boolean[].class, args);
    }

    /**
     * Cell 39: ClientInputHandler.pitchStick() returning float, one of two cell 37 candidates
     * whose type equals the site type.
     */
    private static MethodHandle readRollHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(39);
        if (s == null) {
            try { s = CallSiteLinker.keep(39, MethodHandles.lookup().findStatic(ClientInputHandler.class, "pitchStick", noArgFloatType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(39, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(39, null, error); }
        }
        return (MethodHandle) s.get();
    }

    /**
     * Cell 40: ClientInputHandler.pollCapture() with no result.
     */
    private static MethodHandle resetInputHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(40);
        if (s == null) {
            try { s = CallSiteLinker.keep(40, MethodHandles.lookup().findStatic(ClientInputHandler.class, "pollCapture", noArgVoidType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(40, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(40, null, error); }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType noArgVoidType() {
        Class<?>[] args = {};
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 41, the last of the 42 slots: ClientInputHandler.getThrottle() returning float, the
     * other cell 37 candidate matching the site type.
     */
    private static MethodHandle readThrottleHandle() {
        CallSiteLinker s = CallSiteLinker.cells.get(41);
        if (s == null) {
            try { s = CallSiteLinker.keep(41, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getThrottle", noArgFloatType()), null); }
            catch (ReflectiveOperationException error) { s = CallSiteLinker.keep(41, null, CallSiteLinker.failure(error)); }
            catch (LinkageError error) { s = CallSiteLinker.keep(41, null, error); }
        }
        return (MethodHandle) s.get();
    }

}

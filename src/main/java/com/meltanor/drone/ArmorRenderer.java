/*
 * Draws an extra BedrockModel on GeckoLib armor, at the pose of one bone of the armor model.
 * First, actuallyRender clears two matrix fields and lets the superclass draw the armor; during
 * that pass, renderRecursively copies the configured bone's matrices into those fields. Then
 * renderBoneModel looks up the attached model, its texture and a transform, and draws the model
 * there. Every lookup and the draw run through call sites linked lazily from a bootstrap handle in
 * InvokeDispatch plus candidate method handles. Sites, handles and linking errors are cached in
 * the shared CallSiteLinker slots, and each stub owns one slot.
 */
package com.meltanor.drone;

import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockModel;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.util.RenderUtils;

public class ArmorRenderer extends GeoArmorRenderer<ArmorItem2> {
    /**
     * Copy of the configured bone's pose matrix, taken during the superclass pass. Null means the
     * bone has not been reached in the current actuallyRender call, and renderBoneModel then draws
     * nothing.
     */
    private Matrix4f boneMatrix;
    /**
     * Normal matrix copied alongside boneMatrix; renderRecursively sets both together and
     * actuallyRender clears both together.
     */
    private Matrix3f boneNormalMatrix;

    public ArmorRenderer() {
        super(new DroneModel());
    }

    @Override
    public void actuallyRender(PoseStack poseStack, ArmorItem2 animatable, BakedGeoModel model,
            RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
            boolean isReRender, float partialTick, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        // Clearing both fields first keeps a pose captured in an earlier frame from being reused
        // when the configured bone is not reached this time.
        boneMatrix = null;
        boneNormalMatrix = null;
        // renderRecursively runs for the bones drawn during this superclass call; when it passes
        // the configured bone, the two fields are filled before this call returns.
        super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        // Runs after the armor is drawn, with the same pose stack and light; if no bone matched,
        // it returns straight away.
        renderBoneModel(poseStack, bufferSource, packedLight);
    }

    // Captures the pose of the configured bone so the attached model can be drawn there afterwards.
    @Override
    public void renderRecursively(PoseStack poseStack, ArmorItem2 animatable, GeoBone bone,
            RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
            boolean isReRender, float partialTick, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        // The test reads the config through getAnimatable() rather than the animatable parameter,
        // and matches only when config().boneName() equals the bone's name exactly. The capture
        // happens before the superclass call, so it records this bone's pose rather than a
        // child's.
        if (getAnimatable().config().boneName().equals(bone.getName())) {
            poseStack.m_85836_();
            // prepMatrixForBone applies this bone's transforms to the stack, so the matrices read
            // next describe the bone's pose.
            RenderUtils.prepMatrixForBone(poseStack, bone);
            // Copied into new JOML matrices, so later changes to the objects returned through
            // m_85850_() during rendering do not alter the stored pose.
            boneMatrix = new Matrix4f(poseStack.m_85850_().m_252922_());
            boneNormalMatrix = new Matrix3f(poseStack.m_85850_().m_252943_());
            poseStack.m_85849_();
        }
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Each lookup that can fail ends the method early with nothing drawn: no captured pose, no
     * bone reference in the config, no ammo for the referenced name, or no model for its location.
     * The name from boneRef selects the ammo, model, texture and transform, while the pose comes
     * from the bone named by config.boneName().
     */
    private void renderBoneModel(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (boneMatrix == null) {
            return;
        }
        ArmorConfig config = getAnimatable().config();
        Optional<BoneRef> boneRef = config.boneRef();
        if (boneRef.isEmpty()) {
            return;
        }
        String boneName = boneRef.get().boneName();
        // findAmmo returns an untyped Optional, so its value is cast to AmmoType. A value of
        // another class would throw ClassCastException here rather than take the null branch.
        AmmoType source = (AmmoType) findAmmo(boneName).orElse(null);
        if (source == null) {
            return;
        }
        BedrockModel bedrockModel = getModel(modelLocationOf(source));
        if (bedrockModel == null) {
            return;
        }
        // orElse takes an already computed value, so boneTransformFor runs on every call, even
        // when the config has a transform for boneName. The fallback is keyed by
        // config.boneName(), the bone the model is attached to, not by the referenced boneName.
        BoneTransform transform = config.boneTransform(boneName)
                .orElse(boneTransformFor(config.boneName()));
        ResourceLocation texture = textureLocationOf(source);

        // The matrices returned through m_85850_() are then overwritten with the stored copies.
        // The transform below therefore starts from the captured bone pose rather than from
        // whatever the stack held after the armor pass.
        poseStack.m_85836_();
        poseStack.m_85850_().m_252922_().set(boneMatrix);
        poseStack.m_85850_().m_252943_().set(boneNormalMatrix);
        // Each offset component is divided by a value from InvokeDispatch.decodeFloat, and only x
        // is negated. For example, with transform.x() of 2 and a divisor d, the first argument is
        // -2 / d, while y and z keep their sign.
        poseStack.m_252880_(-transform.x() / InvokeDispatch.decodeFloat(130926707, -3364029056558857005L), transform.y() / InvokeDispatch.decodeFloat(357227181, 565423025691095229L),
                transform.z() / InvokeDispatch.decodeFloat(80826496, -8979036325172532280L));
        // Rotations are applied in the order X, Y, Z, each only when its angle is nonzero. Y and Z
        // are passed negated while X keeps its sign, so a rotY of 90 becomes -90 here.
        if (transform.rotX() != 0.0F) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(transform.rotX()));
        }
        if (transform.rotY() != 0.0F) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-transform.rotY()));
        }
        if (transform.rotZ() != 0.0F) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-transform.rotZ()));
        }
        // Scaling is uniform on all three axes and is skipped only at exactly 1.0F; a scale of 0
        // is still applied.
        if (transform.scale() != 1.0F) {
            poseStack.m_85841_(transform.scale(), transform.scale(), transform.scale());
        }
        // The bind pose is applied before every draw, so the drawing does not depend on whatever
        // pose was last applied to this model object.
        bedrockModel.applyPose(bedrockModel.getBindPose());
        // The render type is built from the same texture passed as the second argument. The
        // overlay is fixed at OverlayTexture.f_118083_ rather than the packedOverlay the armor was
        // drawn with.
        performRender(bedrockModel, texture, RenderType.m_110458_(texture), poseStack, bufferSource, packedLight,
                OverlayTexture.f_118083_);
        // Pairs with the m_85836_ call above; every path that reaches the draw also reaches this
        // call unless performRender throws.
        poseStack.m_85849_();
    }

    // Each of the following links its call site once through the bootstrap handle and then invokes its target.
    private static Optional findAmmo(String boneName) {
        // Slot 0 holds the findAmmo site. When the slot is empty, the site is built from these
        // arguments in order: the bootstrap handle, a lookup on this class, the name resolve, the
        // String-to-Optional type, a long key and the handles from slots 2 to 5. A LinkageError
        // raised while linking is stored in the slot instead, so every later call rethrows it
        // without linking again.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "resolve", findAmmoType(), 9166111091931604486L,
                        findAmmoHandle(), clearRegistryHandle(), loadAmmoHandle(), loadNbtHandle()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type, String to Optional, which the cast and the
            // String argument supply. Changing either makes the call throw
            // WrongMethodTypeException at run time.
            return (Optional) ((CallSite) linker.get()).getTarget().invokeExact(boneName);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, is rethrown unchanged through pass. The
            // throw keyword is only there for Java's definite-return rules, since pass itself
            // never returns.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static BedrockModel getModel(ResourceLocation location) {
        // Slot 6 caches the getModel site, linked with the BedrockModelCache handles from slots 7
        // and 8.
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "resolve", getModelType(), 9168837412656015818L,
                        getModelHandle(), clearModelCacheHandle()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (BedrockModel) ((CallSite) linker.get()).getTarget().invokeExact(location);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static ResourceLocation modelLocationOf(AmmoType source) {
        // Slot 9 caches this site, linked with the handles from slots 10, 11, 12 and 13. Slot 13
        // looks up GeoModelCache2.getModelLocation.
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "apply", locationType(), -3023483345651106658L,
                        clearRendererCacheHandle(), bakedModelOfHandle(), rendererForHandle(), textureOfHandle()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (ResourceLocation) ((CallSite) linker.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static BoneTransform boneTransformFor(String boneName) {
        // Slot 14 caches this site, linked under the name run with the single
        // BoneTransform.forBone handle from slot 15.
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "run", boneTransformType(), -3197135924998941750L,
                        boneTransformForHandle()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (BoneTransform) ((CallSite) linker.get()).getTarget().invokeExact(boneName);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static ResourceLocation textureLocationOf(AmmoType source) {
        // Slot 16 caches this site. It uses the same locationType as slot 9 but a different key
        // and handle order, and it includes slot 17, which looks up
        // GeoModelCache2.getTextureLocation.
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "apply", locationType(), 802370792993569535L,
                        bakedModelOfHandle(), animationOfHandle(), textureOfHandle(), rendererForHandle()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (ResourceLocation) ((CallSite) linker.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void performRender(BedrockModel model, ResourceLocation texture, RenderType renderType, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Slot 18 caches this site, linked under the name perform with the four
        // BedrockModelRenderHelper handles from slots 19 to 22.
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(), "perform", renderModelWithTypeType(), -5695155794493761006L,
                        renderModelWithTypeHandle(), setBonesVisibleHandle(), renderModelHandle(), renderModelTransformedHandle()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(18, null, error);
            }
        }
        // With no cast, invokeExact is typed as returning void, which matches the void return in
        // renderModelWithTypeType.
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(model, texture, renderType, poseStack, bufferSource, packedLight, packedOverlay);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Holds, per slot, a linked call site or method handle, or the error raised while linking it.
    private static final class CallSiteLinker {
        /**
         * Twenty-three slots, indices 0 to 22, each read and written by exactly one stub in the
         * outer class; for example, slot 0 is the findAmmo site and slot 2 a handle it is linked
         * with. Reusing an index would make two stubs read each other's object and fail their
         * casts.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);

        /**
         * A stored entry has either a value, which is a CallSite or a MethodHandle, or an error,
         * which is set only when linking failed.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet stores the entry only if the slot is still empty, so when two threads
            // link the same slot, the first one wins. The loser's freshly built entry is dropped,
            // both return the stored one, and every caller ends up on the same site or error.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored linking error is rethrown on each access, so one failed link makes every
            // later call of that stub fail the same way.
            if (error != null) throw error;
            return value;
        }

        /**
         * args follow the parameter order in bootstrapType: lookup, name, MethodType, long key,
         * then the method handles.
         */
        static Object site(MethodHandle method, Object... args) {
            try {
                Object result = method.invokeWithArguments(args);
                // The result must be a CallSite whose target type equals the requested type in
                // args[2], which the caller's invokeExact relies on. These check exceptions, like
                // any non-Error throwable, are wrapped in BootstrapMethodError, a LinkageError, so
                // the caller stores them. Other Errors pass through unchanged, and one that is not
                // a LinkageError escapes the stub without being stored.
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Erasure makes the cast to T unchecked, so any throwable, checked ones included, is
         * rethrown without wrapping. The RuntimeException return type lets callers write throw
         * pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A cause that already is one is
         * returned as it is; otherwise IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. For example, a
         * NoSuchMethodException with message m and no cause becomes a NoSuchMethodError with
         * message m, caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError out = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) out = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) out = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) out = new NoSuchFieldError(ex.getMessage());
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }
    }

    /**
     * Slot 1 caches InvokeDispatch.v5suI, found with bootstrapType on a lookup from this class.
     * Every site stub calls this inside its LinkageError catch, so a failed lookup here also ends
     * up stored in each site's own slot.
     */
    private static MethodHandle bootstrap() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // Matches the argument list site passes: Lookup, String, MethodType, long and an array of
        // method handles, returning a CallSite.
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class});
    }

    /**
     * Used both as the findAmmo site type and as the signature looked up for
     * WeaponRegistry.findAmmo, which keeps the two equal.
     */
    private static MethodType findAmmoType() {
        return MethodType.methodType(Optional.class, new Class[]{String.class});
    }

    /**
     * Slots 2 to 5 hold the four WeaponRegistry handles passed to the findAmmo site. Each is
     * stored once with the same catch-and-store pattern as bootstrap.
     */
    private static MethodHandle findAmmoHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(WeaponRegistry.class, "findAmmo", findAmmoType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Shared by the three no-argument handles for WeaponRegistry.reload,
     * BedrockModelCache.clearCache and GeoModelCache2.clearCache.
     */
    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class[0]);
    }

    private static MethodHandle clearRegistryHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(WeaponRegistry.class, "reload", voidType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(3, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType loadAmmoType() {
        return MethodType.methodType(void.class, new Class[]{String.class, JsonObject.class});
    }

    private static MethodHandle loadAmmoHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmoJson", loadAmmoType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(4, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType loadNbtType() {
        return MethodType.methodType(void.class, new Class[]{ListTag.class});
    }

    private static MethodHandle loadNbtHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmo", loadNbtType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(5, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Serves both the getModel site in slot 6 and the BedrockModelCache.getModel handle in slot 7.
     */
    private static MethodType getModelType() {
        return MethodType.methodType(BedrockModel.class, new Class[]{ResourceLocation.class});
    }

    private static MethodHandle getModelHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(BedrockModelCache.class, "getModel", getModelType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(7, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodHandle clearModelCacheHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(BedrockModelCache.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(8, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Shared by the sites in slots 9 and 16 and the handles in slots 13 and 17, all mapping an
     * AmmoType to a ResourceLocation.
     */
    private static MethodType locationType() {
        return MethodType.methodType(ResourceLocation.class, new Class[]{AmmoType.class});
    }

    private static MethodHandle clearRendererCacheHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(GeoModelCache2.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(10, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Type of GeoModelCache2.getBakedModel, whose handle in slot 11 is passed to both location
     * sites.
     */
    private static MethodType bakedModelType() {
        return MethodType.methodType(BakedGeoModel.class, new Class[]{AmmoType.class});
    }

    private static MethodHandle bakedModelOfHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getBakedModel", bakedModelType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(11, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Type of GeoModelCache2.getModel, which returns a WeaponModel; its handle in slot 12 also
     * goes to both location sites.
     */
    private static MethodType rendererType() {
        return MethodType.methodType(WeaponModel.class, new Class[]{AmmoType.class});
    }

    private static MethodHandle rendererForHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getModel", rendererType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(12, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Looks up getModelLocation, even though this method is named textureOfHandle.
     */
    private static MethodHandle textureOfHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getModelLocation", locationType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(13, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Serves both the site in slot 14 and BoneTransform.forBone in slot 15.
     */
    private static MethodType boneTransformType() {
        return MethodType.methodType(BoneTransform.class, new Class[]{String.class});
    }

    private static MethodHandle boneTransformForHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, MethodHandles.lookup().findStatic(BoneTransform.class, "forBone", boneTransformType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(15, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Looks up getTextureLocation, even though this method is named animationOfHandle.
     */
    private static MethodHandle animationOfHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getTextureLocation", locationType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(17, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(17, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Equals the performRender signature, so the site in slot 18 is invoked with performRender's
     * arguments exactly; renderModelWithType in slot 19 is looked up with it too.
     */
    private static MethodType renderModelWithTypeType() {
        return MethodType.methodType(void.class, new Class[]{BedrockModel.class, ResourceLocation.class, RenderType.class, PoseStack.class, MultiBufferSource.class, int.class, int.class});
    }

    private static MethodHandle renderModelWithTypeHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModelWithType", renderModelWithTypeType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(19, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(19, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * setBonesVisible takes a raw Collection and a boolean; its handle in slot 20 is one of the
     * four given to the performRender site.
     */
    private static MethodType setBonesVisibleType() {
        return MethodType.methodType(void.class, new Class[]{BedrockModel.class, Collection.class, boolean.class});
    }

    private static MethodHandle setBonesVisibleHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "setBonesVisible", setBonesVisibleType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(20, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(20, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Same as renderModelWithTypeType without the RenderType argument; used for renderModel in
     * slot 21.
     */
    private static MethodType renderModelType() {
        return MethodType.methodType(void.class, new Class[]{BedrockModel.class, ResourceLocation.class, PoseStack.class, MultiBufferSource.class, int.class, int.class});
    }

    private static MethodHandle renderModelHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModel", renderModelType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(21, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(21, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Starts with a Matrix4f and takes a BoneTransform but no overlay argument; used for
     * renderModelTransformed in slot 22.
     */
    private static MethodType renderModelTransformedType() {
        return MethodType.methodType(void.class, new Class[]{Matrix4f.class, BedrockModel.class, ResourceLocation.class, BoneTransform.class, PoseStack.class, MultiBufferSource.class, int.class});
    }

    private static MethodHandle renderModelTransformedHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModelTransformed", renderModelTransformedType()), null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(22, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(22, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }
}

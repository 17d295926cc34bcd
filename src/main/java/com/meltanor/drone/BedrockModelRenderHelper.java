/*
 * Renders a BedrockModel through a PoseStack and sets which of its bones are visible. renderModel
 * and renderModelTransformed reset the model to its bind pose, pick a RenderType from the texture,
 * and hand the draw to a private call site whose target comes from a bootstrap method on
 * InvokeDispatch. renderModelTransformed first replaces the top pose with a supplied matrix and
 * applies a BoneTransform. Each lazily built call site, method handle or linkage failure is stored
 * once in a shared seven-slot array in CallSiteLinkage, and later calls reuse it. setBonesVisible
 * stands apart and only walks bone parent links.
 */
package com.meltanor.drone;

import com.github.mcmodderanchor.simplebedrockmodel.v1.client.renderer.BedrockModelRenderTypes;
import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockBone;
import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockModel;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * BedrockModel rendering and bone visibility helpers.
 */
public final class BedrockModelRenderHelper {

    private BedrockModelRenderHelper() {}

    /**
     * Resets the model to its bind pose and renders it with an entity-cutout render type.
     */
    public static void renderModel(BedrockModel bedrockModel, ResourceLocation texturePath,
                                    PoseStack poseStack, MultiBufferSource bufferSource,
                                    int packedLight, int packedOverlay) {
        // The draw starts from the bind pose rather than from whatever pose was last applied to
        // the model.
        bedrockModel.applyPose(bedrockModel.getBindPose());

        RenderType renderType = RenderType.m_110452_(texturePath);

        // Dispatches through call-site slot 0, whose target is whatever the bootstrap links,
        // checked only to have the seven-argument type of renderModelWithType.
        renderSiteDirect(bedrockModel, texturePath, renderType, poseStack, bufferSource, packedLight, packedOverlay);
    }

    /**
     * Renders the model with the given render type.
     */
    public static void renderModelWithType(BedrockModel bedrockModel, ResourceLocation texturePath,
                                            RenderType renderType, PoseStack poseStack,
                                            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Both the caller's render type and a polyMeshCutout type built from the same texture are
        // passed to renderToBuffer.
        bedrockModel.renderToBuffer(
            poseStack, bufferSource, renderType,
            BedrockModelRenderTypes.polyMeshCutout(texturePath),
            packedLight, packedOverlay
        );
    }

    /**
     * Renders the model from the given matrix after applying the transform's offset, rotations and scale.
     */
    public static void renderModelTransformed(
            Matrix4f viewModel, BedrockModel bedrockModel, ResourceLocation texturePath,
            BoneTransform transform, PoseStack poseStack, MultiBufferSource bufferSource, int light) {

        // Paired with the m_85849_ call at the end, so the replaced matrices and added transforms
        // stay within this call.
        poseStack.m_85836_();

        // Overwrites the top pose matrix with viewModel rather than multiplying, so transforms
        // already on the stack do not apply to this draw.
        poseStack.m_85850_().m_252922_().set(viewModel);
        // The normal matrix is rebuilt from the upper-left 3x3 of viewModel so that it agrees with
        // the replaced pose.
        poseStack.m_85850_().m_252943_().set(new Matrix3f(viewModel));

        // X is negated and Y and Z are not; each axis is divided by its own decoded constant
        // before translating.
        poseStack.m_252880_(
            -transform.getX() / InvokeDispatch.decodeFloat(1021201272, 2322735526936113334L),
            transform.getY() / InvokeDispatch.decodeFloat(-1344498741, -4520910594334962020L),
            transform.getZ() / InvokeDispatch.decodeFloat(1478513532, -4493977005309216350L)
        );

        // Rotations are applied only when nonzero, in X, Y, Z order; Y and Z angles are negated
        // and X is not, so rotationY 30 is passed as -30.
        if (transform.getRotationX() != 0) {
            poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(transform.getRotationX()));
        }
        if (transform.getRotationY() != 0) {
            poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(-transform.getRotationY()));
        }
        if (transform.getRotationZ() != 0) {
            poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(-transform.getRotationZ()));
        }

        // Uniform scale on all three axes, skipped only when it is exactly 1.0f.
        if (transform.getScale() != 1.0f) {
            poseStack.m_85841_(transform.getScale(), transform.getScale(), transform.getScale());
        }

        // As in renderModel, the model is reset to its bind pose before drawing.
        bedrockModel.applyPose(bedrockModel.getBindPose());

        // Uses a different RenderType factory from the m_110452_ call in renderModel.
        RenderType renderType = RenderType.m_110470_(texturePath);

        // Dispatches through call-site slot 6 with the overlay fixed to OverlayTexture.f_118083_
        // instead of a caller value.
        siteTransformed(bedrockModel, texturePath, renderType, poseStack, bufferSource,
            light, OverlayTexture.f_118083_);

        poseStack.m_85849_();
    }

    // ==================== Bone Visibility ====================

    /**
     * Sets the visibility of the named bones, and of every ancestor whose children are all included.
     */
    public static void setBonesVisible(BedrockModel model, Collection<String> boneNames, boolean visible) {
        // Build parent-child relationship map.
        java.util.Map<BedrockBone, java.util.List<BedrockBone>> childrenOf = new java.util.IdentityHashMap<>();
        // Root bones, whose parent is null, get no entry. The identity maps key bones by object
        // rather than by equals.
        for (BedrockBone bone : model.getBoneMap().values()) {
            if (bone.parent != null) {
                childrenOf.computeIfAbsent(bone.parent, k -> new java.util.ArrayList<>()).add(bone);
            }
        }

        // When every child of a parent is in the set, include the parent as well.
        java.util.Set<BedrockBone> toProcess = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        // Example: parent P with children A and B, names [A, B]. At A, B is still missing, so the
        // walk stops. At B both children are present, so P is added and P's parent is checked
        // next.
        for (String boneName : boneNames) {
            BedrockBone bone = model.getBone(boneName);
            // Names with no matching bone are skipped without error.
            if (bone == null) continue;
            toProcess.add(bone);
            // Move upward: for each ancestor, include it only if every one of its children is already included.
            BedrockBone parent = bone.parent;
            while (parent != null) {
                java.util.List<BedrockBone> children = childrenOf.get(parent);
                // After a parent is added the walk moves up one more level, so a chain whose
                // children are all covered is added up to the first ancestor that still has an
                // uncovered child.
                if (children != null && toProcess.containsAll(children)) {
                    toProcess.add(parent);
                    parent = parent.parent;
                } else {
                    break;
                }
            }
        }

        // Only collected bones change; children of a named bone that were not named themselves
        // keep their visibility. Empty or entirely unknown names change nothing.
        for (BedrockBone bone : toProcess) {
            bone.visible = visible;
        }
    }

    // ==================== Call sites ====================

    /**
     * Invokes through a call site linked lazily by the DynamicLinker bootstrap.
     */
    private static void renderSiteDirect(BedrockModel model, ResourceLocation texturePath,
                                          RenderType renderType, PoseStack poseStack,
                                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Slot 0 holds either the linked CallSite or the LinkageError raised while linking it.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                // Bootstrap arguments are this class's lookup, the name "invoke", the
                // seven-argument type, a long constant and four handles in this order; each handle
                // comes from its own cached slot.
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "invoke", typeRenderModelWithType(),
                    7907977786182390485L,
                    renderModelHandle(), setBonesVisibleHandle(),
                    renderModelTransformedHandle(), renderModelWithTypeHandle()), null);
            } catch (java.lang.LinkageError e) {
                // Because the error is cached, every later call rethrows the same LinkageError
                // from get() instead of linking again.
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(model, texturePath, renderType, poseStack, bufferSource, packedLight, packedOverlay);
        } catch (Throwable t) {
            // pass rethrows t unchanged, checked exceptions included, so callers see exactly what
            // the target threw.
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                // Resolves the static v5suI on InvokeDispatch using this class's lookup and the
                // five-parameter bootstrap type.
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                    InvokeDispatch.class, "v5suI", typeBootstrap()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so get() only ever throws errors.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (java.lang.LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }
    private static MethodType typeBootstrap() {
        Class<?>[] classes = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            long.class,
            MethodHandle[].class
        };
        // Bootstrap signature: (Lookup, String, MethodType, long, MethodHandle[]) returning
        // CallSite.
        return MethodType.methodType(CallSite.class, classes);
    }
    private static MethodType typeRenderModelWithType() {
        Class<?>[] classes = {
            BedrockModel.class,
            ResourceLocation.class,
            RenderType.class,
            PoseStack.class,
            MultiBufferSource.class, int.class, int.class
        };
        // Shared by call sites 0 and 6 and by renderModelWithType; site() requires the linked
        // target to have exactly this type.
        return MethodType.methodType(void.class, classes);
    }
    private static MethodHandle renderModelHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                // Slot 2 caches the handle to renderModel; slots 3 to 5 follow the same pattern
                // for the other public methods.
                link = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModel", typeRenderModel()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (java.lang.LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) link.get();
    }
    private static MethodType typeRenderModel() {
        Class<?>[] classes = {
            BedrockModel.class,
            ResourceLocation.class,
            PoseStack.class,
            MultiBufferSource.class, int.class, int.class
        };
        // Six parameters, matching renderModel, which has no RenderType argument.
        return MethodType.methodType(void.class, classes);
    }
    private static MethodHandle setBonesVisibleHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "setBonesVisible", typeSetBonesVisible()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e));
            } catch (java.lang.LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        return (MethodHandle) link.get();
    }
    private static MethodType typeSetBonesVisible() {
        Class<?>[] classes = {
            BedrockModel.class,
            Collection.class,
            boolean.class
        };
        // Uses the raw Collection class, since method types match on erased parameter types.
        return MethodType.methodType(void.class, classes);
    }
    private static MethodHandle renderModelTransformedHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModelTransformed", typeRenderModelTransformed()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e));
            } catch (java.lang.LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        return (MethodHandle) link.get();
    }
    private static MethodType typeRenderModelTransformed() {
        Class<?>[] classes = {
            org.joml.Matrix4f.class,
            BedrockModel.class,
            ResourceLocation.class,
            BoneTransform.class,
            PoseStack.class,
            MultiBufferSource.class, int.class
        };
        // Matches renderModelTransformed: Matrix4f first and a single light int.
        return MethodType.methodType(void.class, classes);
    }
    private static MethodHandle renderModelWithTypeHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModelWithType", typeRenderModelWithType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e));
            } catch (java.lang.LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        return (MethodHandle) link.get();
    }
    private static void siteTransformed(BedrockModel model, ResourceLocation texturePath,
                                         RenderType renderType, PoseStack poseStack,
                                         MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                // Same bootstrap and method type as slot 0, but with a different long constant and
                // the handles in a different order, starting with renderModelTransformed.
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "invoke", typeRenderModelWithType(),
                    -3716911927282365156L,
                    renderModelTransformedHandle(), setBonesVisibleHandle(),
                    renderModelWithTypeHandle(), renderModelHandle()), null);
            } catch (java.lang.LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(model, texturePath, renderType, poseStack, bufferSource, packedLight, packedOverlay);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Holds one cached value or one cached LinkageError per slot of a shared seven-slot array used
     * by every call-site and handle getter; the first object stored in a slot is kept for good.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(7);
        private final Object value;
        private final java.lang.LinkageError error;
        CallSiteLinkage(Object v, java.lang.LinkageError e) { value = v; error = e; }
        static CallSiteLinkage keep(int i, Object v, java.lang.LinkageError e) {
            // compareAndSet only replaces null, so when two threads race the later object is
            // dropped and both get the one already stored.
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }
        /**
         * A cached failure is thrown again on each call; on success the value is returned
         * unchecked and callers cast it.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * args[0] is the lookup, args[1] the name, args[2] the expected MethodType, then the extra
         * bootstrap arguments.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object cs = boot.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                // The target's type must equal args[2] exactly; a different but compatible type is
                // still rejected.
                if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle boot, Object... args) {
            try {
                // The bootstrap handle must take at least two parameters, the first a Lookup;
                // args[2] is cast to Class here rather than to MethodType.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle of type args[2], so a
                // result of the wrong class fails there.
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static java.lang.LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the error type follows the
            // exception type, falling back to IncompatibleClassChangeError. Example:
            // NoSuchMethodException with no cause becomes NoSuchMethodError whose cause is that
            // exception.
            if (e.getCause() instanceof java.lang.LinkageError) return (java.lang.LinkageError) e.getCause();
            java.lang.LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) x = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) x = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) x = new NoSuchFieldError(e.getMessage());
            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }
        /**
         * The unchecked cast to T is erased, so t is rethrown as is without being declared; the
         * RuntimeException return type lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}

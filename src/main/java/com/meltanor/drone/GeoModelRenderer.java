/*
 * Renders a GeckoLib baked model into a vertex consumer. It walks the model's top-level bones,
 * applies each bone's and cube's transforms on the pose stack, and emits one vertex per quad
 * corner with the given colour, light and overlay. The entry points and the bone, child-bone and
 * cube steps never call one another by name. Each call goes through a call site or method handle
 * that is resolved on first use (call sites through the InvokeDispatch bootstrap) and cached in a
 * shared slot array in LinkageSupport. Arguments must therefore match the MethodType built for
 * each slot exactly. One pose stack is shared and mutated along the whole traversal.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.util.RenderUtils;

public final class GeoModelRenderer {

    private GeoModelRenderer() {

    }

    /**
     * Passes a white colour (1, 1, 1) and a null camera vector, so every quad keeps its own
     * transformed normal.
     */
    public static void renderModel(PoseStack poseStack, BakedGeoModel model, Predicate<String> visibleBone, VertexConsumer buffer, int packedLight, int packedOverlay, float alpha) {
        linkWithNormal(poseStack, model, visibleBone, buffer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, alpha, null);
    }

    /**
     * Same as renderModel, but with a caller-chosen colour; the camera vector is still null.
     */
    public static void renderModelTinted(PoseStack poseStack, BakedGeoModel model, Predicate<String> visibleBone, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        callTinted(poseStack, model, visibleBone, buffer, packedLight, packedOverlay, red, green, blue, alpha, null);
    }

    /**
     * Renders each top-level bone through callBone; the children of each bone are reached from
     * renderBone, not from this loop. A model with no top-level bones emits nothing.
     */
    public static void renderModelWithNormal(PoseStack poseStack, BakedGeoModel model, Predicate<String> visibleBone, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha, Vector3f emissivePolygonCamera) {
        for (GeoBone bone : model.topLevelBones())
            callBone(poseStack, bone, visibleBone, buffer, packedLight, packedOverlay, red, green, blue, alpha, emissivePolygonCamera);
    }

    /**
     * Cubes are drawn only when visibleBone accepts the bone's name, but the children are visited
     * either way, so a hidden bone still passes its transform down to its children. The bone's
     * m_85836_/m_85849_ pair encloses prepMatrixForBone, the cubes and the children, so the bone's
     * matrix changes reach its descendants and are undone before its siblings. These calls must
     * stay paired and in this order.
     */
    private static void renderBone(PoseStack poseStack, GeoBone bone, Predicate<String> visibleBone, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha, Vector3f emissivePolygonCamera) {
        poseStack.m_85836_();
        RenderUtils.prepMatrixForBone(poseStack, bone);

        if (visibleBone.test(bone.getName()))
            for (GeoCube cube : bone.getCubes()) {
                // This inner pair keeps the pivot and rotation that renderCube applies from
                // leaking into the next cube or into the child bones.
                poseStack.m_85836_();
                callCube(poseStack, cube, buffer, packedLight, packedOverlay, red, green, blue, alpha, emissivePolygonCamera);
                poseStack.m_85849_();
            }

        for (GeoBone child : bone.getChildBones())
            callChildBone(poseStack, child, visibleBone, buffer, packedLight, packedOverlay, red, green, blue, alpha, emissivePolygonCamera);

        poseStack.m_85849_();
    }

    /**
     * Works on a stack entry that the caller has already bracketed. It moves to the cube's pivot,
     * rotates, and moves back, so the rotation happens about the pivot rather than the origin.
     * Both matrices are read only after these steps, so they include the cube's own rotation.
     */
    private static void renderCube(PoseStack poseStack, GeoCube cube, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha, Vector3f emissivePolygonCamera) {
        RenderUtils.translateToPivotPoint(poseStack, cube);
        RenderUtils.rotateMatrixAroundCube(poseStack, cube);
        RenderUtils.translateAwayFromPivotPoint(poseStack, cube);

        Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
        Matrix4f positionMatrix = poseStack.m_85850_().m_252922_();

        for (GeoQuad quad : cube.quads()) {
            // Null entries in the quad array are skipped instead of drawn.
            if (quad == null)
                continue;

            Vector3f normal;

            // A non-null camera vector replaces every quad's normal for the whole cube, and the
            // flat-cube correction is then not applied. JOML's transform writes its result into
            // the vector it is given. Copying into a new Vector3f keeps the caller's vector and
            // the quad's stored normal unchanged across quads and frames.
            if (emissivePolygonCamera != null)
                normal = normalMatrix.transform(new Vector3f(emissivePolygonCamera));
            else {
                normal = normalMatrix.transform(new Vector3f(quad.normal()));
                RenderUtils.fixInvertedFlatCube(cube, normal);
            }

            for (GeoVertex vertex : quad.vertices()) {
                Vector3f position = vertex.position();
                // Positions are transformed as homogeneous points with w = 1 so the matrix
                // translation is applied; w is not used afterwards.
                Vector4f positionVector = positionMatrix.transform(new Vector4f(position.x(), position.y(), position.z(), 1.0F));
                // All corners of a quad share the one normal computed above. Note the argument
                // order: overlay comes before light here, the reverse of this class's parameter
                // lists.
                buffer.m_5954_(positionVector.x(), positionVector.y(), positionVector.z(), red, green, blue, alpha, vertex.texU(), vertex.texV(), packedOverlay, packedLight, normal.x(), normal.y(), normal.z());
            }
        }
    }

    /**
     * Uses slot 0. On the first call it builds a call site from the bootstrap handle, the name
     * "run", the 11-parameter type, a numeric key and three candidate handles, and then caches it.
     * A LinkageError during that step is cached in place of the site, so every later call rethrows
     * the same error from get().
     */
    private static void linkWithNormal(PoseStack poseStack, BakedGeoModel model, Predicate visibleBone, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha, Vector3f emissivePolygonCamera) {
        LinkageSupport linked = LinkageSupport.cells.get(0);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(0, LinkageSupport.site(bootstrapHandle(), MethodHandles.lookup(), "run", typeModelWithNormal(), -5553978642565700621L, renderModelWithNormalHandle(), renderModelTintedHandle(), renderModelHandle()), null);
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(0, null, linkageError);
            }

        try {
            ((CallSite)linked.get()).getTarget().invokeExact(poseStack, model, visibleBone, buffer, packedLight, packedOverlay, red, green, blue, alpha, emissivePolygonCamera);
            return;
        } catch (Throwable throwable) {
            // pass rethrows the original throwable unchanged, including checked ones; the throw
            // keyword only satisfies the compiler, because pass itself never returns.
            throw LinkageSupport.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the handle to InvokeDispatch.v5suI, looked up with the five-parameter bootstrap
     * type. Every call-site slot fetches it through here. A lookup failure is stored, then thrown
     * from get() and cached again by the calling slot.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageSupport linked = LinkageSupport.cells.get(1);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", typeBootstrap()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = LinkageSupport.keep(1, null, LinkageSupport.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(1, null, linkageError);
            }

        return (MethodHandle)linked.get();
    }

    /**
     * The shape a bootstrap method needs: lookup, name, requested type, a long key and an array of
     * candidate handles, returning a CallSite.
     */
    private static MethodType typeBootstrap() {
        Class[] parameters = new Class[5];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = Long.TYPE;
        parameters[4] = MethodHandle[].class;
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType typeModelWithNormal() {
        Class[] parameters = new Class[11];
        parameters[0] = PoseStack.class;
        parameters[1] = BakedGeoModel.class;
        parameters[2] = Predicate.class;
        parameters[3] = VertexConsumer.class;
        parameters[4] = Integer.TYPE;
        parameters[5] = Integer.TYPE;
        parameters[6] = Float.TYPE;
        parameters[7] = Float.TYPE;
        parameters[8] = Float.TYPE;
        parameters[9] = Float.TYPE;
        parameters[10] = Vector3f.class;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slots 2, 3, 4, 7 and 9 each hold one direct handle to a render method in this class, each
     * found under the MethodType its own type method builds. If a signature here drifts from the
     * real method, findStatic fails with NoSuchMethodException, which is converted to a
     * NoSuchMethodError and cached.
     */
    private static MethodHandle renderModelWithNormalHandle() {
        LinkageSupport linked = LinkageSupport.cells.get(2);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(2, MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderModelWithNormal", typeModelWithNormal()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = LinkageSupport.keep(2, null, LinkageSupport.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(2, null, linkageError);
            }

        return (MethodHandle)linked.get();
    }

    private static MethodHandle renderModelTintedHandle() {
        LinkageSupport linked = LinkageSupport.cells.get(3);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(3, MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderModelTinted", typeModelTinted()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = LinkageSupport.keep(3, null, LinkageSupport.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(3, null, linkageError);
            }

        return (MethodHandle)linked.get();
    }

    private static MethodType typeModelTinted() {
        Class[] parameters = new Class[10];
        parameters[0] = PoseStack.class;
        parameters[1] = BakedGeoModel.class;
        parameters[2] = Predicate.class;
        parameters[3] = VertexConsumer.class;
        parameters[4] = Integer.TYPE;
        parameters[5] = Integer.TYPE;
        parameters[6] = Float.TYPE;
        parameters[7] = Float.TYPE;
        parameters[8] = Float.TYPE;
        parameters[9] = Float.TYPE;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle renderModelHandle() {
        LinkageSupport linked = LinkageSupport.cells.get(4);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(4, MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderModel", typeModel()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = LinkageSupport.keep(4, null, LinkageSupport.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(4, null, linkageError);
            }

        return (MethodHandle)linked.get();
    }

    private static MethodType typeModel() {
        Class[] parameters = new Class[7];
        parameters[0] = PoseStack.class;
        parameters[1] = BakedGeoModel.class;
        parameters[2] = Predicate.class;
        parameters[3] = VertexConsumer.class;
        parameters[4] = Integer.TYPE;
        parameters[5] = Integer.TYPE;
        parameters[6] = Float.TYPE;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 5: the same scheme as linkWithNormal, but with the name "apply", its own key, and the
     * three candidate handles in a different order. The call always uses the 11-parameter type, so
     * renderModelTinted's arguments are passed on with a null camera vector.
     */
    private static void callTinted(PoseStack poseStack, BakedGeoModel model, Predicate visibleBone, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha, Vector3f emissivePolygonCamera) {
        LinkageSupport linked = LinkageSupport.cells.get(5);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(5, LinkageSupport.site(bootstrapHandle(), MethodHandles.lookup(), "apply", typeModelWithNormal(), 3364268822320014467L, renderModelHandle(), renderModelWithNormalHandle(), renderModelTintedHandle()), null);
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(5, null, linkageError);
            }

        try {
            ((CallSite)linked.get()).getTarget().invokeExact(poseStack, model, visibleBone, buffer, packedLight, packedOverlay, red, green, blue, alpha, emissivePolygonCamera);
            return;
        } catch (Throwable throwable) {
            throw LinkageSupport.pass(throwable);
        }
    }

    /**
     * Slot 6: dispatches a single top-level bone using the bone-shaped type. Its candidates
     * include the renderBone handle besides the three model handles.
     */
    private static void callBone(PoseStack poseStack, GeoBone bone, Predicate visibleBone, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha, Vector3f emissivePolygonCamera) {
        LinkageSupport linked = LinkageSupport.cells.get(6);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(6, LinkageSupport.site(bootstrapHandle(), MethodHandles.lookup(), "apply", typeBone(), -1705364306496695464L, renderBoneHandle(), renderModelWithNormalHandle(), renderModelTintedHandle(), renderModelHandle()), null);
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(6, null, linkageError);
            }

        try {
            ((CallSite)linked.get()).getTarget().invokeExact(poseStack, bone, visibleBone, buffer, packedLight, packedOverlay, red, green, blue, alpha, emissivePolygonCamera);
            return;
        } catch (Throwable throwable) {
            throw LinkageSupport.pass(throwable);
        }
    }

    /**
     * Same layout as typeModelWithNormal, except that parameter 1 is a GeoBone instead of a
     * BakedGeoModel.
     */
    private static MethodType typeBone() {
        Class[] parameters = new Class[11];
        parameters[0] = PoseStack.class;
        parameters[1] = GeoBone.class;
        parameters[2] = Predicate.class;
        parameters[3] = VertexConsumer.class;
        parameters[4] = Integer.TYPE;
        parameters[5] = Integer.TYPE;
        parameters[6] = Float.TYPE;
        parameters[7] = Float.TYPE;
        parameters[8] = Float.TYPE;
        parameters[9] = Float.TYPE;
        parameters[10] = Vector3f.class;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle renderBoneHandle() {
        LinkageSupport linked = LinkageSupport.cells.get(7);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(7, MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderBone", typeBone()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = LinkageSupport.keep(7, null, LinkageSupport.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(7, null, linkageError);
            }

        return (MethodHandle)linked.get();
    }

    /**
     * Slot 8: the cube step, called by renderBone once per cube while the cube's bracket is open;
     * its candidate list adds the renderCube handle.
     */
    private static void callCube(PoseStack poseStack, GeoCube cube, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha, Vector3f emissivePolygonCamera) {
        LinkageSupport linked = LinkageSupport.cells.get(8);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(8, LinkageSupport.site(bootstrapHandle(), MethodHandles.lookup(), "perform", typeCube(), -5651874661738547633L, renderModelHandle(), renderModelTintedHandle(), renderModelWithNormalHandle(), renderCubeHandle()), null);
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(8, null, linkageError);
            }

        try {
            ((CallSite)linked.get()).getTarget().invokeExact(poseStack, cube, buffer, packedLight, packedOverlay, red, green, blue, alpha, emissivePolygonCamera);
            return;
        } catch (Throwable throwable) {
            throw LinkageSupport.pass(throwable);
        }
    }

    /**
     * The cube type has no Predicate. Visibility is already decided per bone, so there are ten
     * parameters instead of eleven.
     */
    private static MethodType typeCube() {
        Class[] parameters = new Class[10];
        parameters[0] = PoseStack.class;
        parameters[1] = GeoCube.class;
        parameters[2] = VertexConsumer.class;
        parameters[3] = Integer.TYPE;
        parameters[4] = Integer.TYPE;
        parameters[5] = Float.TYPE;
        parameters[6] = Float.TYPE;
        parameters[7] = Float.TYPE;
        parameters[8] = Float.TYPE;
        parameters[9] = Vector3f.class;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle renderCubeHandle() {
        LinkageSupport linked = LinkageSupport.cells.get(9);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(9, MethodHandles.lookup().findStatic(GeoModelRenderer.class, "renderCube", typeCube()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = LinkageSupport.keep(9, null, LinkageSupport.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(9, null, linkageError);
            }

        return (MethodHandle)linked.get();
    }

    /**
     * Slot 10: used for child bones. It shares the bone type with callBone but has its own slot,
     * name, key and candidate order, so both sites are linked and cached separately.
     */
    private static void callChildBone(PoseStack poseStack, GeoBone bone, Predicate visibleBone, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha, Vector3f emissivePolygonCamera) {
        LinkageSupport linked = LinkageSupport.cells.get(10);

        if (linked == null)
            try {
                linked = LinkageSupport.keep(10, LinkageSupport.site(bootstrapHandle(), MethodHandles.lookup(), "run", typeBone(), 5076097334318560476L, renderModelHandle(), renderModelWithNormalHandle(), renderBoneHandle(), renderModelTintedHandle()), null);
            } catch (LinkageError linkageError) {
                linked = LinkageSupport.keep(10, null, linkageError);
            }

        try {
            ((CallSite)linked.get()).getTarget().invokeExact(poseStack, bone, visibleBone, buffer, packedLight, packedOverlay, red, green, blue, alpha, emissivePolygonCamera);
            return;
        } catch (Throwable throwable) {
            throw LinkageSupport.pass(throwable);
        }
    }

    // Lazily resolved call sites and method handles, cached once per slot together with any linkage failure.
    private static final class LinkageSupport {

        /**
         * Eleven slots, indices 0 to 10, one for each call site or handle used above. Each slot is
         * written at most once, because keep only stores into an empty cell.
         */
        static final AtomicReferenceArray<LinkageSupport> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        LinkageSupport(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If two threads link the same slot at once, compareAndSet lets only the first result in.
         * Rereading the cell makes both threads use that stored entry, whether it holds a value or
         * an error.
         */
        static LinkageSupport keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageSupport(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every access rather than retried, so a slot that
         * failed once fails the same way from then on.
         */
        Object get() {
            if (error != null)
                throw error;

            return value;
        }

        /**
         * args follows the bootstrap layout: lookup, name, type, key, then the handles. That is
         * why args[2] is the requested MethodType the target is checked against. A wrong result
         * class or a mismatched target type is a runtime exception, so it gets wrapped in
         * BootstrapMethodError below. Because BootstrapMethodError is a LinkageError, the callers
         * cache it.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);

                if (!(site instanceof CallSite))
                    throw new ClassCastException();

                if (!((CallSite)site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();

                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching linkage error so it can be
         * cached. A cause that is already a LinkageError is returned as is. Otherwise the default
         * IncompatibleClassChangeError is replaced by a more specific error, and the last matching
         * check wins. For example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError)exception.getCause();

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());

            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());

            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());

            error.initCause(exception.getCause() == null ? exception : exception.getCause());

            return error;
        }

        /**
         * T is inferred as RuntimeException at each call site, so checked throwables are rethrown
         * without being declared or wrapped. The declared return type lets callers write throw
         * pass(...) so the compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}

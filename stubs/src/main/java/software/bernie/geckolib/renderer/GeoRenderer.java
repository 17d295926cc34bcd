// Stand-in for GeckoLib 4 (1.20.1): only what the fpvdrone mod calls.
package software.bernie.geckolib.renderer;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.RenderUtils;

// Walks a baked model bone by bone, writes its cubes to the buffer and records every bone in GeoRenderLog.
// T erases to Object, so the GeoAnimatable-typed entrances (the compiled bridge forms, which decompiled renderers
// override) can sit next to the typed methods; the render path enters through them and they lead to the typed ones.
public interface GeoRenderer<T extends Object & GeoAnimatable> {
    GeoModel<T> getGeoModel();

    T getAnimatable();

    default RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110458_(texture);
    }

    @SuppressWarnings("unchecked")
    default RenderType getRenderType(GeoAnimatable animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return getRenderType((T) animatable, texture, bufferSource, partialTick);
    }

    // Runs the animation controllers, then renders the model inside a new GeoRenderLog record.
    default void renderModel(PoseStack poseStack, T animatable, long instanceId, boolean moving, ResourceLocation texture,
            MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        GeoModel<T> geoModel = getGeoModel();
        ResourceLocation modelLocation = geoModel.getModelResource(animatable);
        BakedGeoModel model = geoModel.getBakedModel(modelLocation);
        List<String> animations = geoModel.handleAnimations(animatable, instanceId,
                new AnimationState<>(animatable, partialTick, moving)).stream().map(RawAnimation::toString).toList();
        RenderType renderType = getRenderType((GeoAnimatable) animatable, texture, bufferSource, partialTick);
        if (buffer == null && renderType != null) {
            buffer = bufferSource.m_6299_(renderType);
        }
        GeoRenderLog.begin(animatable, modelLocation, texture, animations);
        try {
            actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, false, partialTick,
                    packedLight, packedOverlay, 1, 1, 1, 1);
        } finally {
            GeoRenderLog.end();
        }
    }

    default void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        for (GeoBone bone : model.topLevelBones()) {
            renderRecursively(poseStack, (GeoAnimatable) animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    default void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        RenderUtils.prepMatrixForBone(poseStack, bone);
        GeoRenderLog.bone(bone, poseStack.m_85850_().m_252922_());
        if (!bone.isHidden() && buffer != null) {
            renderCubesOfBone(poseStack, bone, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, (GeoAnimatable) animatable, child, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    @SuppressWarnings("unchecked")
    default void renderRecursively(PoseStack poseStack, GeoAnimatable animatable, GeoBone bone, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        renderRecursively(poseStack, (T) animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    default void renderCubesOfBone(PoseStack poseStack, GeoBone bone, VertexConsumer buffer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        for (GeoCube cube : bone.getCubes()) {
            poseStack.m_85836_();
            RenderUtils.translateToPivotPoint(poseStack, cube);
            RenderUtils.rotateMatrixAroundCube(poseStack, cube);
            RenderUtils.translateAwayFromPivotPoint(poseStack, cube);
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
            for (GeoQuad quad : cube.quads()) {
                if (quad == null) {
                    continue;
                }
                Vector3f normal = normalMatrix.transform(new Vector3f(quad.normal()));
                RenderUtils.fixInvertedFlatCube(cube, normal);
                for (GeoVertex vertex : quad.vertices()) {
                    Vector4f position = pose.transform(new Vector4f(vertex.position(), 1));
                    buffer.m_5954_(position.x(), position.y(), position.z(), red, green, blue, alpha, vertex.texU(),
                            vertex.texV(), packedOverlay, packedLight, normal.x(), normal.y(), normal.z());
                }
            }
            poseStack.m_85849_();
        }
    }
}

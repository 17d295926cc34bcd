package com.meltanor.drone;

import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockBone;
import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.util.RenderUtils;

public class AttachmentRenderer extends GeoEntityRenderer<RampEntity> {

    private static final Map<String, WeaponModel<GeoAnimatable>> modelCache = new ConcurrentHashMap<>();

    // Pose of the attachment bone, captured in renderRecursively.
    private Matrix4f savedPose;
    private Matrix3f savedNormal;

    private boolean nested = false;

    public AttachmentRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DroneGeoModel());
        this.f_114477_ = 0f;
    }

    @Override
    public RenderType getRenderType(RampEntity entity, ResourceLocation tex,
                                    MultiBufferSource buf, float ptt) {
        return RenderType.m_110452_(tex);
    }

    @Override
    protected void applyRotations(RampEntity entity, PoseStack ms, float ageInTicks,
                                  float rotationYaw, float partialTick) {
        float smoothYaw = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
        ms.m_252781_(Axis.f_252436_.m_252977_(InvokeDispatch.decodeFloat(1225180384, -722878129353113263L) - smoothYaw));
    }

    @Override
    public void actuallyRender(PoseStack poseStack, RampEntity entity, BakedGeoModel model,
                               RenderType renderType, MultiBufferSource bufferSource,
                               VertexConsumer vertexConsumer,
                               boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        if (!nested) {
            savedPose = null;
            savedNormal = null;
        }

        super.actuallyRender(poseStack, entity, model, renderType, bufferSource,
                vertexConsumer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);

        if (!nested && entity.hasInstalledDrone()) {
            renderOverlayModel(entity, poseStack, bufferSource, packedLight, partialTick);
        }
    }

    @Override
    public void m_7392_(RampEntity entity, float rotationYaw, float partialTick,
                        PoseStack ms, MultiBufferSource buf, int packedLight) {
        super.m_7392_(entity, rotationYaw, partialTick, ms, buf, packedLight);
        if (!nested && f_114476_.m_114377_() && !Minecraft.m_91087_().m_91299_() && !entity.m_20145_()) {
            renderHitbox(entity, ms, buf, partialTick);
        }
    }

    private void renderHitbox(RampEntity entity, PoseStack ms, MultiBufferSource buf, float partialTick) {
        List<CollisionBox> boxes = entity.getPartPoses(partialTick);
        if (boxes.isEmpty()) return;

        double camX = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
        double camY = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
        double camZ = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());

        com.mojang.blaze3d.vertex.VertexConsumer vc = buf.m_6299_(RenderType.m_110504_());
        Matrix4f pose = ms.m_85850_().m_252922_();
        Matrix3f normal = ms.m_85850_().m_252943_();

        int[][] edges = {
                {0,4},{1,5},{2,6},{3,7},
                {0,2},{1,3},{4,6},{5,7},
                {0,1},{2,3},{4,5},{6,7}
        };

        for (CollisionBox box : boxes) {
            Vec3[] corners = box.getCorners();
            Vector3f[] lc = new Vector3f[8];
            for (int i = 0; i < 8; i++) {
                lc[i] = new Vector3f(
                        (float) (corners[i].f_82479_ - camX),
                        (float) (corners[i].f_82480_ - camY),
                        (float) (corners[i].f_82481_ - camZ));
            }
            for (int[] e : edges) {
                drawLineSite(vc, pose, normal, lc[e[0]], lc[e[1]], false);
            }
        }
    }

    @Override
    public void renderRecursively(PoseStack poseStack, RampEntity entity, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer vertexConsumer,
                                  boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay,
                                  float red, float green, float blue, float alpha) {
        if (!nested
                && entity.getDroneStats()
                .getTransform(entity.getInstalledDrone())
                .getBoneName().equals(bone.getName())) {
            poseStack.m_85836_();
            RenderUtils.prepMatrixForBone(poseStack, bone);
            savedPose   = new Matrix4f(poseStack.m_85850_().m_252922_());
            savedNormal = new Matrix3f(poseStack.m_85850_().m_252943_());
            poseStack.m_85849_();
        }

        super.renderRecursively(poseStack, entity, bone, renderType, bufferSource,
                vertexConsumer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    private void renderOverlayModel(RampEntity entity, PoseStack ms,
                                    MultiBufferSource buf, int light, float partialTick) {
        if (savedPose == null) return;
        DroneConfig cfg = loadConfigSite(entity.getInstalledDrone());

        ResourceLocation modelLoc =
                new ResourceLocation(InvokeDispatch.decodeString("8HKwOTenLY4=", -7681018859669347597L), cfg.getModelPath());
        ResourceLocation texLoc =
                new ResourceLocation(InvokeDispatch.decodeString("ZQJ3OuPmxo0=", -7560842682175308332L), cfg.getTexturePath());

        var loaded = loadModelSite(modelLoc);
        if (loaded == null) return;

        ms.m_85836_();
        ms.m_85850_().m_252922_().set(savedPose);
        ms.m_85850_().m_252943_().set(savedNormal);

        BoneTransform xf = entity.getDroneStats().getTransform(entity.getInstalledDrone());
        float[] offsets  = offsetsSite();
        float ax = xf.getX() + offsets[0], ay = xf.getY() + offsets[1], az = xf.getZ() + offsets[2];
        ms.m_252880_(-ax / InvokeDispatch.decodeFloat(-478008256, 3922105369307110790L),
                ay / InvokeDispatch.decodeFloat(542558348, 4240857201063255120L),
                az / InvokeDispatch.decodeFloat(-442749923, -2583486948611571038L));
        if (xf.getPitch() != 0) ms.m_252781_(Axis.f_252403_.m_252977_(xf.getPitch()));
        if (xf.getYaw()   != 0) ms.m_252781_(Axis.f_252436_.m_252977_(-xf.getYaw()));
        if (xf.getRoll()  != 0) ms.m_252781_(Axis.f_252529_.m_252977_(-xf.getRoll()));
        if (xf.getScale() != 1) ms.m_85841_(xf.getScale(), xf.getScale(), xf.getScale());
        loaded.applyPose(loaded.getBindPose());

        for (Map.Entry<String, BedrockBone> entry : loaded.getBoneMap().entrySet()) {
            entry.getValue().visible =
                    !entry.getKey().toLowerCase(Locale.ROOT).contains(InvokeDispatch.decodeString("RT7LgA==", 2417270411894487231L));
        }

        if (cfg.hasParts()) {
            List<SlotEntry> slots  = cfg.getParts().getSlots();
            List<AttachPoint> aps  = cfg.getParts().getAttachPoints();
            for (int i = 0; i < aps.size(); i++) {
                AttachPoint ap  = aps.get(i);
                List<String> names = slots.stream()
                        .filter(s -> ap.getSlotNames().contains(s.getName()))
                        .map(s -> s.getTransform().getBoneName())
                        .toList();
                boolean hb = entity.getHitboxes(i);
                setBonesVisibleSite(loaded, names, hb);
            }
        }

        renderModelWithTypeSite(loaded, texLoc, RenderType.m_110452_(texLoc),
                ms, buf, light, OverlayTexture.f_118083_);
        renderSlotModelsSite(entity, cfg, new Matrix4f(ms.m_85850_().m_252922_()), ms, buf, light);

        if (f_114476_.m_114377_() && !Minecraft.m_91087_().m_91299_()) {
            renderDebugBoxes(entity, cfg, ms, buf);
        }
        ms.m_85849_();
    }

    // Renders the slot models; resolved by name from renderSlotModelsHandle.
    private static void renderSlotModels(RampEntity entity, DroneConfig cfg, Matrix4f base,
                              PoseStack ms, MultiBufferSource buf, int light) {
        if (!cfg.hasParts() || !entity.hasRocketPods()) return;
        DroneConfig.PartsConfig parts  = cfg.getParts();
        List<SlotEntry>         slots  = parts.getSlots();
        for (int si = 0; si < slots.size(); si++) {
            if (!entity.hasRocketLoaded(si)) continue;
            SlotEntry se = slots.get(si);
            AmmoType rKey = (AmmoType) findSlotModelSite(se.buildKey(parts.getSlotPrefix())).orElse(null);
            if (rKey == null) continue;
            var r = modelForLocationSite(modelLocationSite(rKey));
            if (r == null) continue;
            ResourceLocation tex = textureLocationSite(rKey);
            BoneTransform ext = se.getTransform();
            Matrix4f mat = new Matrix4f(base)
                    .mul(composeTransformSite(cfg.getBoneName(),
                            ext.getBoneName()));
            renderAttachedSite(mat, r, tex, ext, ms, buf, light);
        }
    }

    private void renderDebugBoxes(RampEntity entity, DroneConfig cfg,
                                  PoseStack ms, MultiBufferSource buf) {
        String bone = cfg.getBoneName();
        if (bone.isEmpty()) return;
        List<BoxData> boxes = collisionListSite(bone);
        if (boxes.isEmpty()) return;
        if (cfg.hasParts()) {
            Set<String> hidden = cfg.getParts().getHiddenNames();
            boxes = boxes.stream()
                    .filter(b -> !hidden.contains(b.getName())
                            || entity.getHitboxes(cfg.getParts().getHitboxIndex(b.getName())))
                    .toList();
        }
        List<BoxData> interactive = interactListSite(bone);
        List<BoxData> all = interactive.isEmpty() ? boxes
                : Stream.concat(boxes.stream(), interactive.stream()).toList();
        drawBoxesSite(all, ms, buf, excludedBonesSite(cfg));
    }

    // Collects the excluded bone names; resolved by name from collectExcludedHandle.
    private static Set<String> collectExcluded(DroneConfig cfg) {
        List<ActionContext> contexts = cfg.getExcludedContexts();
        if (contexts.isEmpty()) return Set.of();
        Set<String> result = new HashSet<>();
        for (ActionContext context : contexts) result.add(context.getName());
        return result;
    }

    // Draws the debug boxes; resolved by name from drawBoxesHandle.
    private static void drawBoxes(List<BoxData> boxes, PoseStack ms, MultiBufferSource buf, Set<String> excluded) {
        VertexConsumer vc = buf.m_6299_(RenderType.m_110504_());
        Matrix4f        pose   = ms.m_85850_().m_252922_();
        Matrix3f        normal = ms.m_85850_().m_252943_();

        for (BoxData box : boxes) {
            boolean inactive = excluded.contains(box.getName());
            Vector3f   c = box.getCenter();
            Vector3f   h = box.getHalfExtents();
            Quaternionf r = box.getRotation();

            Vector3f[] corners = new Vector3f[8];
            for (int i = 0; i < 8; i++) {
                Vector3f local = new Vector3f(
                        (i & 1) == 0 ? -h.x() : h.x(),
                        (i & 2) == 0 ? -h.y() : h.y(),
                        (i & 4) == 0 ? -h.z() : h.z());
                r.transform(local);
                local.add(c);
                corners[i] = local;
            }

            for (int i = 0; i < 8; i++) {
                if ((i & 1) == 0) drawEdgeXSite(vc, pose, normal, corners[i], corners[i | 1], inactive);
                if ((i & 2) == 0) drawEdgeYSite(vc, pose, normal, corners[i], corners[i | 2], inactive);
                if ((i & 4) == 0) drawEdgeZSite(vc, pose, normal, corners[i], corners[i | 4], inactive);
            }
        }
    }

    // Draws one line segment; resolved by name from drawLineHandle.
    private static void drawLine(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                              Vector3f a, Vector3f b, boolean inactive) {
        float dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        float len = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        if (len < InvokeDispatch.decodeFloat(-105300210, 4816839755840012247L)) return;
        float nx = dx / len, ny = dy / len, nz = dz / len;
        float r = inactive ? 1f    : InvokeDispatch.decodeFloat(1909004254, 2662953743654149971L);
        float g = inactive ? InvokeDispatch.decodeFloat(367355643, -7793061985161597266L) : 1f;
        float bl = inactive ? 0f    : InvokeDispatch.decodeFloat(-2067570461, 2191524196265227372L);
        vc.m_252986_(pose, a.x, a.y, a.z).m_85950_(r, g, bl, 1f).m_252939_(normal, nx, ny, nz).m_5752_();
        vc.m_252986_(pose, b.x, b.y, b.z).m_85950_(r, g, bl, 1f).m_252939_(normal, nx, ny, nz).m_5752_();
    }

    // Clears the model cache; resolved by name from clearCacheHandle.
    public static void clearCache() {
        modelCache.clear();
    }

    private static void drawLineSite(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Vector3f from, Vector3f to, boolean inactive) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", drawLineType(), -3499995077286349029L, clearCacheHandle(), drawLineHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(consumer, pose, normal, from, to, inactive);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType drawLineType() {
        Class<?>[] parameters = new Class[]{VertexConsumer.class, Matrix4f.class, Matrix3f.class, Vector3f.class, Vector3f.class, Boolean.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle clearCacheHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(AttachmentRenderer.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle drawLineHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(AttachmentRenderer.class, "drawLine", drawLineType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static DroneConfig loadConfigSite(String name) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stringToConfigType(), 204191244980002723L, configLookupHandle(), loadTagsHandle(), saveTagsHandle(), profilesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (DroneConfig) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType stringToConfigType() {
        Class<?>[] parameters = new Class[]{String.class};
        return MethodType.methodType(DroneConfig.class, parameters);
    }

    private static MethodHandle configLookupHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(DroneProfiles.class, "get", stringToConfigType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle loadTagsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, MethodHandles.lookup().findStatic(DroneProfiles.class, "load", listTagVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(6, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType listTagVoidType() {
        Class<?>[] parameters = new Class[]{ListTag.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle saveTagsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(DroneProfiles.class, "save", tagsSupplierType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType tagsSupplierType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(ListTag.class, parameters);
    }

    private static MethodHandle profilesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(DroneProfiles.class, "getAll", profilesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(8, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType profilesType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Map.class, parameters);
    }

    private static BedrockModel loadModelSite(ResourceLocation location) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", resourceToModelType(), -4223131373894504462L, modelGetHandle(), modelCacheClearHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (BedrockModel) ((CallSite) linked.get()).getTarget().invokeExact(location);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType resourceToModelType() {
        Class<?>[] parameters = new Class[]{ResourceLocation.class};
        return MethodType.methodType(BedrockModel.class, parameters);
    }

    private static MethodHandle modelGetHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(BedrockModelCache.class, "getModel", resourceToModelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle modelCacheClearHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(BedrockModelCache.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(11, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static float[] offsetsSite() {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", floatArrayType(), -3186398509879901864L, applyOffsetHandle(), scratchHandle(), targetHandle(), stationHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType floatArrayType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(float[].class, parameters);
    }

    private static MethodHandle applyOffsetHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "applyOffset", applyOffsetType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(13, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType applyOffsetType() {
        Class<?>[] parameters = new Class[]{BoneTransform.class, Integer.TYPE};
        return MethodType.methodType(BoneTransform.class, parameters);
    }

    private static MethodHandle scratchHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getRampOffsets", floatArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(14, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle targetHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getTarget", targetType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(15, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType targetType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(DebugAttachTuner.AttachTarget.class, parameters);
    }

    private static MethodHandle stationHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, MethodHandles.lookup().findStatic(DebugAttachTuner.class, "getStationIndex", intType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(16, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType intType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static void setBonesVisibleSite(BedrockModel model, Collection bones, boolean visible) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", setBonesVisibleType(), -5081341773043161164L, renderModelHandle(), setBonesVisibleHandle(), renderTransformedHandle(), renderWithTypeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(model, bones, visible);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType setBonesVisibleType() {
        Class<?>[] parameters = new Class[]{BedrockModel.class, Collection.class, Boolean.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle renderModelHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModel", renderModelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(18, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType renderModelType() {
        Class<?>[] parameters = new Class[]{BedrockModel.class, ResourceLocation.class, PoseStack.class, MultiBufferSource.class, Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle setBonesVisibleHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "setBonesVisible", setBonesVisibleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(19, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle renderTransformedHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModelTransformed", renderTransformedType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(20, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType renderTransformedType() {
        Class<?>[] parameters = new Class[]{Matrix4f.class, BedrockModel.class, ResourceLocation.class, BoneTransform.class, PoseStack.class, MultiBufferSource.class, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle renderWithTypeHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModelWithType", renderWithTypeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(21, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType renderWithTypeType() {
        Class<?>[] parameters = new Class[]{BedrockModel.class, ResourceLocation.class, RenderType.class, PoseStack.class, MultiBufferSource.class, Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static void renderModelWithTypeSite(BedrockModel model, ResourceLocation texture, RenderType renderType, PoseStack stack, MultiBufferSource source, int light, int overlay) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", renderWithTypeType(), 866783985236584577L, renderWithTypeHandle(), setBonesVisibleHandle(), renderTransformedHandle(), renderModelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(model, texture, renderType, stack, source, light, overlay);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void renderSlotModelsSite(RampEntity entity, DroneConfig cfg, Matrix4f base, PoseStack stack, MultiBufferSource source, int light) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", renderSlotModelsType(), 6285012520389617316L, clearCacheHandle(), renderSlotModelsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(entity, cfg, base, stack, source, light);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType renderSlotModelsType() {
        Class<?>[] parameters = new Class[]{RampEntity.class, DroneConfig.class, Matrix4f.class, PoseStack.class, MultiBufferSource.class, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle renderSlotModelsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, MethodHandles.lookup().findStatic(AttachmentRenderer.class, "renderSlotModels", renderSlotModelsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(24, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static Optional findSlotModelSite(String key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stringToOptionalType(), 7050591838249078329L, extrasHandle(), loadNbtHandle(), registerProjectileHandle(), findAmmoHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }

        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType stringToOptionalType() {
        Class<?>[] parameters = new Class[]{String.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle extrasHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getExtraAttachments", stringToListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(26, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType stringToListType() {
        Class<?>[] parameters = new Class[]{String.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle loadNbtHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmo", listTagVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(27, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle registerProjectileHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, MethodHandles.lookup().findStatic(WeaponRegistry.class, "registerProjectile", registerProjectileType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(28, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType registerProjectileType() {
        Class<?>[] parameters = new Class[]{String.class, Detonator.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle findAmmoHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, MethodHandles.lookup().findStatic(WeaponRegistry.class, "findAmmo", stringToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(29, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static BedrockModel modelForLocationSite(ResourceLocation location) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", resourceToModelType(), -3320207009296972662L, modelCacheClearHandle(), modelGetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }

        try {
            return (BedrockModel) ((CallSite) linked.get()).getTarget().invokeExact(location);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static ResourceLocation modelLocationSite(AmmoType key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", modelKeyToLocationType(), 6066573110362583132L, textureOfHandle(), rendererForHandle(), geoClearHandle(), bakedModelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }

        try {
            return (ResourceLocation) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType modelKeyToLocationType() {
        Class<?>[] parameters = new Class[]{AmmoType.class};
        return MethodType.methodType(ResourceLocation.class, parameters);
    }

    private static MethodHandle textureOfHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getModelLocation", modelKeyToLocationType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(32, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle rendererForHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getModel", modelKeyToRendererType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(33, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType modelKeyToRendererType() {
        Class<?>[] parameters = new Class[]{AmmoType.class};
        return MethodType.methodType(WeaponModel.class, parameters);
    }

    private static MethodHandle geoClearHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, MethodHandles.lookup().findStatic(GeoModelCache2.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(34, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle bakedModelHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getBakedModel", modelKeyToBakedType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(35, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType modelKeyToBakedType() {
        Class<?>[] parameters = new Class[]{AmmoType.class};
        return MethodType.methodType(BakedGeoModel.class, parameters);
    }

    private static ResourceLocation textureLocationSite(AmmoType key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", modelKeyToLocationType(), 8468274968950093845L, bakedModelHandle(), textureOfHandle(), animationOfHandle(), geoClearHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }

        try {
            return (ResourceLocation) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle animationOfHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getTextureLocation", modelKeyToLocationType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(37, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static void renderAttachedSite(Matrix4f matrix, BedrockModel model, ResourceLocation texture, BoneTransform transform, PoseStack stack, MultiBufferSource source, int light) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", renderTransformedType(), 4105195421282102966L, renderTransformedHandle(), renderModelHandle(), renderWithTypeHandle(), setBonesVisibleHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(matrix, model, texture, transform, stack, source, light);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Matrix4f composeTransformSite(String parentBone, String childBone) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", twoStringsToMatrixType(), -7305556107741669845L, composeTransformHandle(), interactBoxesHandle(), pivotTransformHandle(), hasCollisionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }

        try {
            return (Matrix4f) ((CallSite) linked.get()).getTarget().invokeExact(parentBone, childBone);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType twoStringsToMatrixType() {
        Class<?>[] parameters = new Class[]{String.class, String.class};
        return MethodType.methodType(Matrix4f.class, parameters);
    }

    private static MethodHandle composeTransformHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40, MethodHandles.lookup().findStatic(CollisionShapes.class, "getPivotTransform", twoStringsToMatrixType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(40, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle interactBoxesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41, MethodHandles.lookup().findStatic(CollisionShapes.class, "getBodyShapes", stringToListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(41, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle pivotTransformHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42, MethodHandles.lookup().findStatic(CollisionShapes.class, "getPartTransform", twoStringsToMatrixType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(42, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle hasCollisionHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43, MethodHandles.lookup().findStatic(CollisionShapes.class, "hasCollision", stringToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(43, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType stringToBooleanType() {
        Class<?>[] parameters = new Class[]{String.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    private static List collisionListSite(String bone) {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stringToListType(), 77158586023261682L, composeTransformHandle(), hasCollisionHandle(), bodyBoxesHandle(), interactBoxesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }

        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(bone);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bodyBoxesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45, MethodHandles.lookup().findStatic(CollisionShapes.class, "getAllShapes", stringToListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(45, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static List interactListSite(String bone) {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", stringToListType(), 8321133388183389200L, bodyBoxesHandle(), allBoxesHandle(), reloadCollisionHandle(), interactBoxesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }

        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(bone);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle allBoxesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47, MethodHandles.lookup().findStatic(CollisionShapes.class, "getInteractShapes", stringToListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(47, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle reloadCollisionHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48, MethodHandles.lookup().findStatic(CollisionShapes.class, "clearCaches", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(48, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static void drawBoxesSite(List boxes, PoseStack stack, MultiBufferSource source, Set excluded) {
        CallSiteCache linked = CallSiteCache.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", drawBoxesType(), -7301095641582429046L, drawBoxesHandle(), clearCacheHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(boxes, stack, source, excluded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType drawBoxesType() {
        Class<?>[] parameters = new Class[]{List.class, PoseStack.class, MultiBufferSource.class, Set.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodHandle drawBoxesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50, MethodHandles.lookup().findStatic(AttachmentRenderer.class, "drawBoxes", drawBoxesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(50, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static Set excludedBonesSite(DroneConfig cfg) {
        CallSiteCache linked = CallSiteCache.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", configToSetType(), -9109498164705062667L, collectExcludedHandle(), clearCacheHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }

        try {
            return (Set) ((CallSite) linked.get()).getTarget().invokeExact(cfg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType configToSetType() {
        Class<?>[] parameters = new Class[]{DroneConfig.class};
        return MethodType.methodType(Set.class, parameters);
    }

    private static MethodHandle collectExcludedHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(52, MethodHandles.lookup().findStatic(AttachmentRenderer.class, "collectExcluded", configToSetType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(52, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(52, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static void drawEdgeXSite(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Vector3f from, Vector3f to, boolean inactive) {
        CallSiteCache linked = CallSiteCache.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", drawLineType(), 2198204522613371546L, clearCacheHandle(), drawLineHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(53, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(consumer, pose, normal, from, to, inactive);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void drawEdgeYSite(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Vector3f from, Vector3f to, boolean inactive) {
        CallSiteCache linked = CallSiteCache.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", drawLineType(), -8893492445429178654L, clearCacheHandle(), drawLineHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(54, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(consumer, pose, normal, from, to, inactive);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void drawEdgeZSite(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Vector3f from, Vector3f to, boolean inactive) {
        CallSiteCache linked = CallSiteCache.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(55, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", drawLineType(), -2772474500256666437L, drawLineHandle(), clearCacheHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(55, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(consumer, pose, normal, from, to, inactive);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per index.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(56);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    MethodType type = ((CallSite) made).getTarget().type();
                    if (!type.equals((MethodType) arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                    return identity.invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

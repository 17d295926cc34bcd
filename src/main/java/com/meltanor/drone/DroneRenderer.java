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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.util.RenderUtils;

public class DroneRenderer extends GeoEntityRenderer<DroneEntity> {

    private static final float renderRange = 22f;
    private static final Map<ResourceLocation, ResourceLocation> damagedTextureCache = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> renderTypeCache = new ConcurrentHashMap<>();

    public DroneRenderer(EntityRendererProvider.Context context) {
        super(context, new DroneModel3());
        f_114477_ = 0f;
    }

    public ResourceLocation resolveTexture(DroneEntity entity) {
        ResourceLocation base = super.m_5478_(entity);
        if (entity != null && entity.isDamaged()) {
            return callDamagedTexture(base);
        }
        return base;
    }

    private static ResourceLocation getDamagedTexture(ResourceLocation base) {
        return damagedTextureCache.computeIfAbsent(base, src -> {
            String path = src.m_135815_();
            String damagedPath = path.endsWith(InvokeDispatch.decodeString("IVDCOw==",-1616284229044658790L))
                    ? path.substring(0, path.length() - 4) + "_damaged.png"
                    : path + "_damaged";
            return new ResourceLocation(src.m_135827_(), damagedPath);
        });
    }

    private static RenderType getDamagedRenderType(ResourceLocation texture) {
        return renderTypeCache.computeIfAbsent(texture, DamagedRenderStateShard::createDamagedRenderType);
    }

    public RenderType chooseRenderType(DroneEntity drone, ResourceLocation texture, MultiBufferSource buffers, float frame) {
        if (drone.isDamaged() || drone.isDisplayOnly() || !callIsInsideBlock(drone, frame)) {
            return RenderType.m_110452_(texture);
        }
        return callRenderTypeFor(texture);
    }

    private static boolean isInsideBlock(DroneEntity drone, float frame) {
        double x = Mth.m_14139_(frame, drone.f_19790_, drone.m_20185_());
        double y = Mth.m_14139_(frame, drone.f_19791_, drone.m_20186_());
        double z = Mth.m_14139_(frame, drone.f_19792_, drone.m_20189_());
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        return drone.m_9236_().m_8055_(pos).m_60804_(drone.m_9236_(), pos);
    }

    /** Steps back against the drone's motion (or downward when still) and uses the light of the first non-solid block. */
    private static int sampleLightAhead(DroneEntity drone, float frame, int fallback) {
        double x = Mth.m_14139_(frame, drone.f_19790_, drone.m_20185_());
        double y = Mth.m_14139_(frame, drone.f_19791_, drone.m_20186_());
        double z = Mth.m_14139_(frame, drone.f_19792_, drone.m_20189_());
        Vec3 origin = new Vec3(x, y, z);
        Vec3 motion = drone.m_20184_();
        Vec3 dir = motion.m_82556_() > InvokeDispatch.decodeDouble(8877468960832988375L, 5941024006921988724L)
                ? motion.m_82541_() : new Vec3(0, 1, 0);
        for (double step = InvokeDispatch.decodeDouble(-8631355707575145983L, 2895995243374256873L);
             step <= InvokeDispatch.decodeDouble(-766664824784716206L, -1521971824599550627L);
             step += InvokeDispatch.decodeDouble(3109316212143438564L, 368721082749815169L)) {
            BlockPos pos = BlockPos.m_274446_(origin.m_82546_(dir.m_82490_(step)));
            if (!drone.m_9236_().m_8055_(pos).m_60804_(drone.m_9236_(), pos)) {
                return LevelRenderer.m_109541_(drone.m_9236_(), pos);
            }
        }
        return fallback;
    }

    /** Uses the light of the first non-solid block at the drone's position or up to 4 blocks above it. */
    private static int sampleLightAt(DroneEntity drone, float frame, int fallback) {
        double x = Mth.m_14139_(frame, drone.f_19790_, drone.m_20185_());
        double y = Mth.m_14139_(frame, drone.f_19791_, drone.m_20186_());
        double z = Mth.m_14139_(frame, drone.f_19792_, drone.m_20189_());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        int by = Mth.m_14107_(y);
        for (int up = 0; up <= 4; up++) {
            pos.m_122178_(bx, by + up, bz);
            if (!drone.m_9236_().m_8055_(pos).m_60804_(drone.m_9236_(), pos)) {
                return LevelRenderer.m_109541_(drone.m_9236_(), pos);
            }
        }
        return fallback;
    }

    public void renderDrone(DroneEntity drone, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        // Inside a solid block the packed light would be dark, so borrow it from a nearby open block.
        int effective = light;
        if (drone.isDisplayOnly() || drone.isDamaged()) {
            effective = sampleLightAt(drone, pt, light);
        } else if (isInsideBlock(drone, pt)) {
            effective = sampleLightAhead(drone, pt, light);
        }
        super.m_7392_(drone, yaw, pt, pose, buffers, effective);
        if (f_114476_.m_114377_() && !Minecraft.m_91087_().m_91299_() && !drone.m_20145_()) {
            renderHitboxes(drone, pt, pose, buffers);
        }
    }

    private void renderHitboxes(DroneEntity drone, float pt, PoseStack pose, MultiBufferSource buffers) {
        List<CollisionBox> boxes = callBuildBoxes(drone, pt);
        if (boxes.isEmpty()) {
            return;
        }

        double x = Mth.m_14139_(pt, drone.f_19790_, drone.m_20185_());
        double y = Mth.m_14139_(pt, drone.f_19791_, drone.m_20186_());
        double z = Mth.m_14139_(pt, drone.f_19792_, drone.m_20189_());
        Vec3 camera = new Vec3(x, y, z);

        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();

        final int[][] edges = {
                {0, 4}, {1, 5}, {2, 6}, {3, 7},
                {0, 2}, {1, 3}, {4, 6}, {5, 7},
                {0, 1}, {2, 3}, {4, 5}, {6, 7}
        };

        for (CollisionBox box : boxes) {
            Vec3[] corners = box.getCorners();
            Vector3f[] relCorners = new Vector3f[8];
            for (int i = 0; i < 8; ++i) {
                relCorners[i] = new Vector3f(
                        (float) (corners[i].f_82479_ - camera.f_82479_),
                        (float) (corners[i].f_82480_ - camera.f_82480_),
                        (float) (corners[i].f_82481_ - camera.f_82481_)
                );
            }
            for (int[] edge : edges) {
                callDrawLine(lines, matrix, normal, relCorners[edge[0]], relCorners[edge[1]]);
            }
        }
    }

    private static void drawLine(VertexConsumer lines, Matrix4f matrix, Matrix3f normal, Vector3f a, Vector3f b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float dz = b.z - a.z;
        float len = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        if (len < InvokeDispatch.decodeFloat(-1423586785, 8251947384785918421L)) {
            return;
        }
        float nx = dx / len, ny = dy / len, nz = dz / len;
        lines.m_252986_(matrix, a.x, a.y, a.z).m_85950_(InvokeDispatch.decodeFloat(1266560487, 2810827312114137726L), 1f, InvokeDispatch.decodeFloat(1526864438, -4009668649836956563L), 1f).m_252939_(normal, nx, ny, nz).m_5752_();
        lines.m_252986_(matrix, b.x, b.y, b.z).m_85950_(InvokeDispatch.decodeFloat(-1984948773, 4965691732771221261L), 1f, InvokeDispatch.decodeFloat(-93608511, 2540085204054875168L), 1f).m_252939_(normal, nx, ny, nz).m_5752_();
    }

    protected void applyDroneRotations(DroneEntity drone, PoseStack pose, float bob, float yaw, float pt) {
        pose.m_252781_(callLookRotation(
                Mth.m_14189_(pt, drone.f_19859_, drone.m_146908_()),
                Mth.m_14179_(pt, drone.f_19860_, drone.m_146909_()),
                drone.getRoll(pt)
        ));
        // Shift the model along Y and Z after rotating.
        pose.m_252880_(0.0F, InvokeDispatch.decodeFloat(895660918, -6611489813005056484L), InvokeDispatch.decodeFloat(-1881681984, 2383136789052292422L));
    }

    public void renderBone(PoseStack pose, DroneEntity drone, GeoBone bone, RenderType type, MultiBufferSource buffers, VertexConsumer consumer, boolean flag1, float v, int i1, int i2, float v1, float v2, float v3, float v4) {
        String name = bone.getName().toLowerCase(Locale.ROOT);
        boolean isSpinBone = name.equals(InvokeDispatch.decodeString("u/00RbM=",1284704282970356516L));
        boolean isOverlayBone = name.contains(InvokeDispatch.decodeString("fkYIwg==",-2295997120613317434L));

        if (!isSpinBone && !isOverlayBone) {
            // Bones with an angle from the entity turn about their own axis
            Float rot = getBoneAngle(drone, name);
            if (rot != null) {
                Vector3f axis = getBoneAxis(bone);
                pose.m_85836_();
                RenderUtils.translateToPivotPoint(pose, bone);
                pose.m_252781_(new Quaternionf().fromAxisAngleRad(axis.x, axis.y, axis.z, (float) Math.toRadians(rot)));
                RenderUtils.translateAwayFromPivotPoint(pose, bone);
                super.renderRecursively(pose, drone, bone, type, buffers, consumer, flag1, v, i1, i2, v1, v2, v3, v4);
                pose.m_85849_();
                return;
            }
            super.renderRecursively(pose, drone, bone, type, buffers, consumer, flag1, v, i1, i2, v1, v2, v3, v4);
            return;
        }
        boolean hideOverlay = isOverlayBone && drone.isOverlayHidden();

        if (!hideOverlay) {
            float angle = drone.getSpinAngle(v);
            pose.m_85836_();
            RenderUtils.translateToPivotPoint(pose, bone);
            pose.m_252781_(Axis.f_252403_.m_252977_(angle));
            RenderUtils.translateAwayFromPivotPoint(pose, bone);
            if (isOverlayBone) {
                // Drawn with its own render type and flushed right away.
                bone.setHidden(false);
                ResourceLocation tex = resolveTexture(drone);
                RenderType rt = callDamagedRenderType(tex);
                super.renderRecursively(pose, drone, bone, rt, buffers, buffers.m_6299_(rt), flag1, v, i1, i2, v1, v2, v3, v4);
                if (buffers instanceof MultiBufferSource.BufferSource bs) {
                    bs.m_109912_(rt);
                }
            } else {
                super.renderRecursively(pose, drone, bone, type, buffers, consumer, flag1, v, i1, i2, v1, v2, v3, v4);
            }
            pose.m_85849_();
        } else {
            bone.setHidden(true);
        }
    }

    /**
     * Rotation axis of a bone: the local X axis turned by the first cube's rotation
     * (X, then Y, then Z), or plain X when the cube is not rotated.
     */
    private Vector3f getBoneAxis(GeoBone bone) {
        if (!bone.getCubes().isEmpty()) {
            Vec3 rot = ((GeoCube) bone.getCubes().get(0)).rotation();
            if (rot.m_82556_() > InvokeDispatch.decodeDouble(5099270282263948399L, -778445843920541739L)) {
                Quaternionf q = new Quaternionf()
                        .rotationZ((float) rot.m_7094_())
                        .rotateY((float) rot.m_7098_())
                        .rotateX((float) rot.m_7096_());
                return q.transform(new Vector3f(1, 0, 0)).normalize();
            }
        }
        return new Vector3f(1, 0, 0);
    }

    private Float getBoneAngle(DroneEntity d, String name) {
        float p = d.getPitchInput();
        float r = d.getRollInput();
        float y = d.getYawInput();
        int index = -1;
        switch (name.hashCode()) {
            case -1342969040:
                if (name.equals(InvokeDispatch.decodeString("Cloy3cry322jNOnF7vByvJ4=",-9101693337168057236L))) {
                    index = 2;
                }
                break;
            case -655368425:
                if (name.equals(InvokeDispatch.decodeString("W684WpA7xdzimWnnE0w9rKslWw==",-8186272836156804271L))) {
                    index = 1;
                }
                break;
            case 1321844992:
                if (name.equals(InvokeDispatch.decodeString("NegorOXrJDh5cNGGpNZF1/sS",7030168976538219936L))) {
                    index = 0;
                }
                break;
            case 1779838521:
                if (name.equals(InvokeDispatch.decodeString("b3HjP5jmwotdSUZ7lPbOCrXV",-6745806311016864757L))) {
                    index = 3;
                }
                break;
            default:
                break;
        }
        return switch (index) {
            case 0 -> (p + r) * InvokeDispatch.decodeFloat(-304942454, 4911555709777235234L);
            case 1 -> (p - r) * InvokeDispatch.decodeFloat(-462144771, -9079976218408226731L);
            case 2 -> (p + y) * InvokeDispatch.decodeFloat(678762852, -8484712417152202240L);
            case 3 -> (p - y) * InvokeDispatch.decodeFloat(-228041284, 8039695323134374269L);
            default -> null;
        };
    }

    protected void applyRotations(Entity entity, PoseStack pose, float bob, float yaw, float pt) {
        applyDroneRotations((DroneEntity) entity, pose, bob, yaw, pt);
    }

    @Override
    public void renderRecursively(PoseStack pose, Entity entity, GeoBone bone, RenderType type, MultiBufferSource buffers, VertexConsumer consumer, boolean flag1, float v, int i1, int i2, float v1, float v2, float v3, float v4) {
        renderBone(pose, (DroneEntity) entity, bone, type, buffers, consumer, flag1, v, i1, i2, v1, v2, v3, v4);
    }

    @Override
    public void m_7392_(Entity entity, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        renderDrone((DroneEntity) entity, yaw, pt, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(Entity entity) {
        return resolveTexture((DroneEntity) entity);
    }

    public void renderRecursively(PoseStack pose, GeoAnimatable animatable, GeoBone bone, RenderType type, MultiBufferSource buffers, VertexConsumer consumer, boolean flag1, float v, int i1, int i2, float v1, float v2, float v3, float v4) {
        renderBone(pose, (DroneEntity) animatable, bone, type, buffers, consumer, flag1, v, i1, i2, v1, v2, v3, v4);
    }

    public RenderType getRenderType(GeoAnimatable animatable, ResourceLocation texture, MultiBufferSource buffers, float v) {
        return chooseRenderType((DroneEntity) animatable, texture, buffers, v);
    }

    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return resolveTexture((DroneEntity) animatable);
    }

    private static ResourceLocation callDamagedTexture(ResourceLocation base) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", locationToLocationType(), 8318337527341010537L, damagedTextureHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (ResourceLocation) ((CallSite) cache.get()).getTarget().invokeExact(base);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, params);
    }

    private static MethodType locationToLocationType() {
        Class<?>[] params = new Class<?>[] { ResourceLocation.class };
        return MethodType.methodType(ResourceLocation.class, params);
    }

    private static MethodHandle damagedTextureHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(DroneRenderer.class, "getDamagedTexture", locationToLocationType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static boolean callIsInsideBlock(DroneEntity p0, float p1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", isInsideBlockType(), -6776181259866928175L, isInsideBlockHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType isInsideBlockType() {
        Class<?>[] params = new Class<?>[] { DroneEntity.class, float.class };
        return MethodType.methodType(boolean.class, params);
    }

    private static MethodHandle isInsideBlockHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(DroneRenderer.class, "isInsideBlock", isInsideBlockType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(4, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static RenderType callRenderTypeFor(ResourceLocation p0) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", locationToRenderType(), -3983755528403226759L, renderTypeForHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (RenderType) ((CallSite) cache.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType locationToRenderType() {
        Class<?>[] params = new Class<?>[] { ResourceLocation.class };
        return MethodType.methodType(RenderType.class, params);
    }

    private static MethodHandle renderTypeForHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, MethodHandles.lookup().findStatic(DamageRenderTypes.class, "create", locationToRenderType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(6, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static List callBuildBoxes(DroneEntity p0, float p1) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", buildBoxesType(), -8949537537838596259L, resolvePartsHandle(), buildBoxesHandle(), defaultOffsetHandle(), clearCacheHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (List) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType buildBoxesType() {
        Class<?>[] params = new Class<?>[] { DroneEntity.class, float.class };
        return MethodType.methodType(List.class, params);
    }

    private static MethodHandle resolvePartsHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(SweepCollision.class, "resolveParts", resolvePartsType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(8, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType resolvePartsType() {
        Class<?>[] params = new Class<?>[] { DroneEntity.class };
        return MethodType.methodType(List.class, params);
    }

    private static MethodHandle buildBoxesHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(SweepCollision.class, "buildBoxes", buildBoxesType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(9, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodHandle defaultOffsetHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(SweepCollision.class, "defaultOffset", offsetType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(10, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType offsetType() {
        Class<?>[] params = new Class<?>[] {  };
        return MethodType.methodType(Vector3f.class, params);
    }

    private static MethodHandle clearCacheHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(SweepCollision.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(11, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType voidType() {
        Class<?>[] params = new Class<?>[] {  };
        return MethodType.methodType(void.class, params);
    }

    private static void callDrawLine(VertexConsumer p0, Matrix4f p1, Matrix3f p2, Vector3f p3, Vector3f p4) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", drawLineType(), -8243407218057120386L, drawLineHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType drawLineType() {
        Class<?>[] params = new Class<?>[] { VertexConsumer.class, Matrix4f.class, Matrix3f.class, Vector3f.class, Vector3f.class };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle drawLineHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(DroneRenderer.class, "drawLine", drawLineType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(13, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(13, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static Quaternionf callLookRotation(float p0, float p1, float p2) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", quaternionType(), 1470238239143064446L, sweepCollidesHandle(), hasTrailHandle(), clearCacheHandle(), lookRotationHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (Quaternionf) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType quaternionType() {
        Class<?>[] params = new Class<?>[] { float.class, float.class, float.class };
        return MethodType.methodType(Quaternionf.class, params);
    }

    private static MethodHandle sweepCollidesHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(SweepCollision.class, "sweepCollides", sweepCollidesType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(15, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(15, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType sweepCollidesType() {
        Class<?>[] params = new Class<?>[] { DroneEntity.class, float.class, float.class };
        return MethodType.methodType(boolean.class, params);
    }

    private static MethodHandle hasTrailHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, MethodHandles.lookup().findStatic(SweepCollision.class, "hasCollision", hasTrailType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(16, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(16, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType hasTrailType() {
        Class<?>[] params = new Class<?>[] { DroneEntity.class };
        return MethodType.methodType(boolean.class, params);
    }

    private static MethodHandle lookRotationHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, MethodHandles.lookup().findStatic(SweepCollision.class, "lookRotation", quaternionType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(17, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(17, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static RenderType callDamagedRenderType(ResourceLocation p0) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", locationToRenderType(), -7743172438014427521L, damagedRenderTypeHandle()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (RenderType) ((CallSite) cache.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle damagedRenderTypeHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, MethodHandles.lookup().findStatic(DroneRenderer.class, "getDamagedRenderType", locationToRenderType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(19, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(19, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static final class DamagedRenderStateShard extends RenderStateShard {
        private DamagedRenderStateShard() {
            super(InvokeDispatch.decodeString("t8FCxec=",-1087776486863015970L), () -> {}, () -> {});
        }

        static RenderType createDamagedRenderType(ResourceLocation texture) {
            return RenderType.m_173215_(
                    InvokeDispatch.decodeString("44WuF5IJfI2UF0z54CUmG5fjZbuvRhyul4iMXyOi0w==",-8214531032560958021L),
                    DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, true,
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
}

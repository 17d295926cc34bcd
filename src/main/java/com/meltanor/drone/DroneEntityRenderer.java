package com.meltanor.drone;

import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockBone;
import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockCube;
import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockModel;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;

public class DroneEntityRenderer extends EntityRenderer<LoiteringMunitionEntity> {

    private static final float MAX_DISTANCE    = 22.0f;
    private static final float MODEL_Y_OFFSET  = 0.25f;
    private static final float LABEL_HEIGHT    = 0.55f;
    private static final float MODEL_SCALE     = 2.5f;

    private static final Map<ResourceLocation, RenderType> RENDER_TYPE_CACHE   = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, ResourceLocation> DAMAGED_TEXTURE_CACHE = new ConcurrentHashMap<>();

    // Looked up by name from the call-site linkage below.
    private static RenderType getBlendRenderType(ResourceLocation tex) {
        return RENDER_TYPE_CACHE.computeIfAbsent(tex, DroneRenderStateShard::buildRenderType);
    }

    // Looked up by name from the call-site linkage below.
    private static ResourceLocation getDamagedTexture(ResourceLocation base) {
        return DAMAGED_TEXTURE_CACHE.computeIfAbsent(base, t -> {
            String path = t.m_135815_();
            String newPath = path.endsWith(InvokeDispatch.decodeString("yNFmxw==", 3512617584969005924L))
                    ? path.substring(0, path.length() - 4) + "_damaged.png"
                    : path + "_damaged";
            return new ResourceLocation(t.m_135827_(), newPath);
        });
    }

    public DroneEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0f;
    }

    public ResourceLocation getTextureLocation(LoiteringMunitionEntity DroneEntity) {
        ResourceLocation base = DroneEntity.getTexture();
        return DroneEntity.isDamaged() ? siteDamagedTexture(base) : base;
    }

    @Override
    public ResourceLocation m_5478_(Entity entity) {
        return getTextureLocation((LoiteringMunitionEntity) entity);
    }

    @Override
    public void m_7392_(Entity entity, float yaw, float partialTick, PoseStack matrixStack, MultiBufferSource bufferSource, int packedLight) {
        renderModel((LoiteringMunitionEntity) entity, yaw, partialTick, matrixStack, bufferSource, packedLight);
    }

    public void renderModel(LoiteringMunitionEntity DroneEntity, float yaw, float partialTick, PoseStack matrixStack, MultiBufferSource bufferSource, int packedLight) {
        BedrockModel droneModel = BedrockModelCache.getModel(DroneEntity.getModelLocation());
        if (droneModel == null) return;

        Minecraft mc = Minecraft.m_91087_();
        boolean isFpvView = ActionTargets.isActive() && ActionTargets.getDroneId() == DroneEntity.m_19879_() && mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
        boolean shouldDisableModelInFPV = DroneEntity.getConfig().getViewConfig().hidesCameraInFirstPerson();

        boolean shouldRenderModel = !isFpvView || shouldDisableModelInFPV;
        boolean shouldHideCamera = isFpvView && shouldDisableModelInFPV;

        if (shouldRenderModel) {
            int smoothedLight;

            if (DroneEntity.isCrashed() || DroneEntity.isDamaged()) {
                smoothedLight = sampleLightAbove(DroneEntity, partialTick, packedLight);
            } else if (isInsideBlock(DroneEntity, partialTick)) {
                smoothedLight = sampleLightAlongVelocity(DroneEntity, partialTick, packedLight);
            } else {
                smoothedLight = packedLight;
            }

            matrixStack.m_85836_();

            float RenderYaw = Mth.m_14189_(partialTick, DroneEntity.f_19859_, DroneEntity.m_146908_());
            float RenderPitch = Mth.m_14179_(partialTick, DroneEntity.f_19860_, DroneEntity.m_146909_());
            float RenderRoll = DroneEntity.getRoll(partialTick);

            Quaternionf rotation = SweepCollision.lookRotation(RenderYaw, RenderPitch, RenderRoll);
            matrixStack.m_252781_(rotation);

            matrixStack.m_252880_(0f, -MODEL_Y_OFFSET, -0.6875f);

            droneModel.applyPose(droneModel.getBindPose());
            applyBoneRotations(droneModel, DroneEntity, partialTick);

            setBoneVisible(droneModel, "rotor", false);
            setBoneVisible(droneModel, "rotor_blur", false);
            applyPartGroups(droneModel, DroneEntity);

            if (shouldDisableModelInFPV) {
                applyPilotYaw(droneModel, DroneEntity, RenderYaw);
            }

            setBoneVisible(droneModel, "camera", !shouldHideCamera);
            ResourceLocation tex = getTextureLocation(DroneEntity);

            BedrockModelRenderHelper.renderModelWithType(droneModel, tex, RenderType.m_110452_(tex),
                    matrixStack, bufferSource, smoothedLight, OverlayTexture.f_118083_);

            Matrix4f fuselageTransform = new Matrix4f(matrixStack.m_85850_().m_252922_());
            renderRotors(droneModel, DroneEntity, fuselageTransform, partialTick, matrixStack, bufferSource, smoothedLight, tex);
            renderAttachments(DroneEntity, fuselageTransform, partialTick, matrixStack, bufferSource, smoothedLight);

            matrixStack.m_85849_();
            applyAimRotation(DroneEntity, droneModel, partialTick, RenderYaw, RenderPitch, RenderRoll);
            updateBoneEffect(DroneEntity, droneModel, partialTick, RenderYaw, RenderPitch, RenderRoll);
        }

        if (f_114476_.m_114377_() && !mc.m_91299_() && !DroneEntity.m_20145_()) {
            renderHitboxes(DroneEntity, partialTick, matrixStack, bufferSource);
        }
    }

    private void renderHitboxes(LoiteringMunitionEntity DroneEntity, float partialTick,
                                PoseStack matrixStack, MultiBufferSource bufferSource) {
        List<CollisionBox> boxes = DroneEntity.getHitboxes(partialTick);
        if (boxes.isEmpty()) return;

        double ex = Mth.m_14139_(partialTick, DroneEntity.f_19790_, DroneEntity.m_20185_());
        double ey = Mth.m_14139_(partialTick, DroneEntity.f_19791_, DroneEntity.m_20186_());
        double ez = Mth.m_14139_(partialTick, DroneEntity.f_19792_, DroneEntity.m_20189_());

        Set<String> collisionNames = sitePartNames(DroneEntity);
        List<String> boxNames = collisionNames.isEmpty() ? List.of() : DroneEntity.getHitboxNames();

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110504_());
        Matrix4f pose = matrixStack.m_85850_().m_252922_();
        Matrix3f normal = matrixStack.m_85850_().m_252943_();

        int[][] edges = {{0,4},{1,5},{2,6},{3,7}, {0,2},{1,3},{4,6},{5,7}, {0,1},{2,3},{4,5},{6,7}};

        for (int i = 0; i < boxes.size(); i++) {
            String boxName = i < boxNames.size() ? boxNames.get(i) : null;
            boolean isCollidable = boxName != null && collisionNames.contains(boxName);

            Vec3[] corners = boxes.get(i).getCorners();

            Vector3f[] relCorners = new Vector3f[8];
            for (int c = 0; c < 8; c++) {
                relCorners[c] = new Vector3f(
                        (float)(corners[c].f_82479_ - ex),
                        (float)(corners[c].f_82480_ - ey),
                        (float)(corners[c].f_82481_ - ez));
            }

            for (int[] edge : edges) {
                siteDrawLine(consumer, pose, normal, relCorners[edge[0]], relCorners[edge[1]],
                        isCollidable);
            }
        }

        List<String> colliders = siteColliderNames(DroneEntity.getConfig().getModelId());
        if (!colliders.isEmpty()) {
            List<CollisionBox> colliderBoxes = siteColliderBoxes(colliders, DroneEntity, partialTick);
            for (int i = 0; i < colliders.size() && i < colliderBoxes.size(); i++) {
                Vec3[] corners = colliderBoxes.get(i).getCorners();
                Vector3f[] relCorners = new Vector3f[8];
                for (int c = 0; c < 8; c++) {
                    relCorners[c] = new Vector3f(
                            (float)(corners[c].f_82479_ - ex),
                            (float)(corners[c].f_82480_ - ey),
                            (float)(corners[c].f_82481_ - ez));
                }
                for (int[] edge : edges) {
                    siteDrawColliderLine(consumer, pose, normal, relCorners[edge[0]], relCorners[edge[1]],
                            true);
                }
            }
        }
    }

    // Looked up by name from the call-site linkage below.
    private static Set<String> getPartNames(LoiteringMunitionEntity DroneEntity) {
        List<ActionContext> slots = DroneEntity.getConfig().getCollisionParts();
        if (slots.isEmpty()) return Set.of();

        Set<String> names = new HashSet<>();
        for (ActionContext slot : slots) {
            names.add(slot.getName());
        }
        return names;
    }

    // Looked up by name from the call-site linkage below.
    private static void drawLine(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                              Vector3f from, Vector3f to, boolean highlight) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        float dz = to.z - from.z;
        float len = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        if (len < InvokeDispatch.decodeFloat(-1471296860, 8620164444880675580L)) return;
        float nx = dx / len, ny = dy / len, nz = dz / len;

        float r = highlight ? 1.0f : InvokeDispatch.decodeFloat(1420617311, 1946875979231551733L);
        float g = highlight ? InvokeDispatch.decodeFloat(-164981084, 6726771817107725742L) : 1.0f;
        float b = highlight ? 0.0f : InvokeDispatch.decodeFloat(-1512642875, -4556421355921837078L);

        consumer.m_252986_(pose, from.x, from.y, from.z).m_85950_(r, g, b, 1f)
                .m_252939_(normal, nx, ny, nz).m_5752_();
        consumer.m_252986_(pose, to.x, to.y, to.z).m_85950_(r, g, b, 1f)
                .m_252939_(normal, nx, ny, nz).m_5752_();
    }

    private static void applyBoneRotations(BedrockModel model, LoiteringMunitionEntity DroneEntity, float partialTick) {
        float timeSeconds = (float) Math.toRadians(DroneEntity.getSpinAngle(partialTick));

        for (var entry : model.getBoneMap().entrySet()) {
            String boneName = entry.getKey().toLowerCase(Locale.ROOT);
            BedrockBone bone = entry.getValue();

            if (boneName.contains(InvokeDispatch.decodeString("oG1www==", 3493653379497630749L))) continue;

            if (boneName.equals(InvokeDispatch.decodeString("uDjqKhY=", -7325432176892922980L))) {
                bone.rotation.rotateZ(timeSeconds);
                continue;
            }

            Float angleDegrees = siteBoneAngle(DroneEntity, boneName);
            if (angleDegrees != null) {
                Vector3f axis = siteBoneAxis(boneName);
                Quaternionf animRotation = new Quaternionf().fromAxisAngleRad(axis.x, axis.y, axis.z,
                        (float) Math.toRadians(angleDegrees));
                Quaternionf baseRotation = new Quaternionf(bone.rotation);
                bone.rotation.set(animRotation).mul(baseRotation);
            }
        }

        DroneConfig.EffectConfig effectConfig = DroneEntity.getConfig().getEffectConfig();
        BedrockBone effectBone = effectConfig.isEnabled() ? model.getBone(effectConfig.getSwayBone()) : null;

        if (effectBone != null && (effectConfig.getSwayAngle() > 0 || effectConfig.getBobAmount() > 0)) {
            float thrustNorm = DroneEntity.getThrust();
            if (thrustNorm > InvokeDispatch.decodeFloat(1626600174, 2785403939938410381L)) {
                double t = System.nanoTime() % InvokeDispatch.mixLong(2761961512807444118L, 1188302749042364467L)
                        * InvokeDispatch.decodeDouble(-8807647364404625003L, -1999169200807373396L);
                double s = effectConfig.getSwaySpeed();

                // Two layered sine waves give the sway and bob of the effect bone.
                double rotationAngle = Math.toRadians(effectConfig.getSwayAngle()) * thrustNorm;
                float rotX = (float) ((Math.sin(t * InvokeDispatch.decodeDouble(-4910224479157356266L, 9106634586299504620L) * s)
                        * InvokeDispatch.decodeDouble(947183713929058778L, -9114544343047217376L)
                        + Math.sin(t * InvokeDispatch.decodeDouble(5143065185791505132L, 8007297390276568302L) * s)
                        * InvokeDispatch.decodeDouble(-2412244398548837273L, 1083862610901519997L)) * rotationAngle);
                float rotZ = (float) ((Math.sin(t * InvokeDispatch.decodeDouble(-4280205985171439822L, 430378467155342556L) * s
                        + InvokeDispatch.decodeDouble(-2791747708478046719L, -4642723532240363646L))
                        * InvokeDispatch.decodeDouble(-5400895255060530200L, 3690881272319179284L)
                        + Math.sin(t * InvokeDispatch.decodeDouble(1736734347045272114L, 8137219339809943532L) * s)
                        * InvokeDispatch.decodeDouble(-6567820552023009862L, 1469806507250306747L)) * rotationAngle);

                effectBone.rotation.rotateX(rotX).rotateZ(rotZ);

                double heightAngle = effectConfig.getBobAmount() * thrustNorm;
                effectBone.y += (float) ((Math.sin(t * InvokeDispatch.decodeDouble(6723519143924801428L, 5939548971942665957L) * s)
                        * InvokeDispatch.decodeDouble(1531049774776839595L, -1403313938173390570L)
                        + Math.sin(t * InvokeDispatch.decodeDouble(4663431970433199749L, 3416942365490145772L) * s)
                        * InvokeDispatch.decodeDouble(-3895092545680917627L, -3597592382420971867L)) * heightAngle);

                effectBone.x += (float) (Math.sin(t * InvokeDispatch.decodeDouble(2967033241094646251L, 5866815901356575852L) * s
                        + InvokeDispatch.decodeDouble(-6325603951253916530L, -3946987654761338960L)) * heightAngle
                        * InvokeDispatch.decodeDouble(5647912493172615064L, 516631858912758618L));
            }
        }
    }

    // Looked up by name from the call-site linkage below. Two bones turn about tilted axes, all others about X.
    private static Vector3f getBoneAxis(String boneName) {
        double inclineRad = Math.toRadians(InvokeDispatch.decodeDouble(6626628992061648796L, 9006667897298256273L));
        float ic = (float) Math.cos(inclineRad);
        float is = (float) Math.sin(inclineRad);

        int axisIndex = -1;
        switch (boneName.hashCode()) {
            case -1342969040:
                if (boneName.equals(InvokeDispatch.decodeString("iFhsz4KyAtc+q+PpX6kQAdo=", 6002632889364625435L))) {
                    axisIndex = 1;
                }
                break;
            case 1779838521:
                if (boneName.equals(InvokeDispatch.decodeString("KpB/3d87IeEkqdjZnvZ9gVCR", 2948752306266063466L))) {
                    axisIndex = 0;
                }
                break;
            default:
                break;
        }
        return switch (axisIndex) {
            case 0 -> new Vector3f(ic, is, 0).normalize();
            case 1 -> new Vector3f(ic, -is, 0).normalize();
            default -> new Vector3f(1, 0, 0);
        };
    }

    // Looked up by name from the call-site linkage below.
    private static Float getBoneAngle(LoiteringMunitionEntity DroneEntity, String boneName) {
        float yaw = DroneEntity.getYawInput();
        float pitch = DroneEntity.getPitchInput();
        float roll = DroneEntity.getRollInput();
        int boneIndex = -1;
        switch (boneName.hashCode()) {
            case -1342969040:
                if (boneName.equals(InvokeDispatch.decodeString("JBs/INoVQjQ2NrLgnE2AeVg=", 4042996850558433472L))) {
                    boneIndex = 2;
                }
                break;
            case -655368425:
                if (boneName.equals(InvokeDispatch.decodeString("7dKUyyidRyO1yilMcqik/k2Nyg==", 2990646026326148908L))) {
                    boneIndex = 1;
                }
                break;
            case 1321844992:
                if (boneName.equals(InvokeDispatch.decodeString("feDwdidO8aYtxI75SLd0S7mv", 8481064949014561726L))) {
                    boneIndex = 0;
                }
                break;
            case 1779838521:
                if (boneName.equals(InvokeDispatch.decodeString("JdbSJQrCXPLpu+0AVKmABg5C", -8726722338216531319L))) {
                    boneIndex = 3;
                }
                break;
            default:
                break;
        }
        return switch (boneIndex) {
            case 0 -> (yaw + pitch) * InvokeDispatch.decodeFloat(-211492660, 4513432499837446193L);
            case 1 -> (yaw - pitch) * InvokeDispatch.decodeFloat(626698545, 6574733772092150734L);
            case 2 -> (yaw + roll) * InvokeDispatch.decodeFloat(-1044676115, 7490003333371366708L);
            case 3 -> (yaw - roll) * InvokeDispatch.decodeFloat(-1955827813, -5270141232638783862L);
            default -> null;
        };
    }

    private static void setBoneVisible(BedrockModel droneModel, String boneName, boolean visible) {
        BedrockBone bone = droneModel.getBone(boneName);
        if (bone != null) bone.visible = visible;
    }

    private static void applyPilotYaw(BedrockModel droneModel, LoiteringMunitionEntity DroneEntity, float RenderYaw) {
        if (!sitePilotActive() || sitePilotTarget() != DroneEntity.m_19879_()) return;
        BedrockBone xRoot = droneModel.getBone(InvokeDispatch.decodeString("YeobvQ70", 7734933589610317821L));
        if (xRoot == null) return;

        float yawRad = Mth.m_14177_(sitePilotRotation()[0] - RenderYaw);
        xRoot.rotation.rotateY((float) Math.toRadians(-yawRad));
    }

    private static void applyPartGroups(BedrockModel droneModel, LoiteringMunitionEntity DroneEntity) {
        DroneConfig config = DroneEntity.getConfig();
        if (!config.hasParts()) return;

        DroneConfig.PartsConfig parts = config.getPartsConfig();
        List<SlotEntry> slots = parts.getSlots();
        List<AttachPoint> groups = parts.getGroups();

        for (int groupIdx = 0; groupIdx < groups.size(); groupIdx++) {
            AttachPoint group = groups.get(groupIdx);
            List<String> boneNames = new ArrayList<>();
            for (SlotEntry slotEntry : slots) {
                if (group.getSlotIds().contains(slotEntry.getId())) boneNames.add(slotEntry.getTransform().getBoneName());
            }
            siteSetBonesVisible(droneModel, boneNames, DroneEntity.isGroupVisible(groupIdx));
        }
    }

    private void renderRotors(BedrockModel droneModel, LoiteringMunitionEntity DroneEntity,
                              Matrix4f mBodyGlobal,
                              float partialTick,
                              PoseStack matrixStack, MultiBufferSource bufferSource,
                              int packedLight, ResourceLocation tex) {
        BedrockBone protoRotor = droneModel.getBone(InvokeDispatch.decodeString("olZeBOE=", -7254524275548245773L));
        if (protoRotor == null) return;

        BedrockBone blurBone = droneModel.getBone(InvokeDispatch.decodeString("K6EIPm7jDTchoQ==", 2880482715850600182L));
        boolean hasBlurModel = blurBone != null;

        float thrust = DroneEntity.getThrust();

        BedrockBone rotorParent = protoRotor.parent;
        Matrix4f mRotorBase = new Matrix4f(mBodyGlobal);
        if (rotorParent != null) mRotorBase.mul(rotorParent.getGlobalTransform());

        // Solid rotors; with a blur model they fade out as thrust nears the switch to the blur.
        if (!hasBlurModel || thrust <= InvokeDispatch.decodeFloat(-830029831, -3093023361660206629L)) {
            boolean renderTransparent = hasBlurModel
                    && thrust >= InvokeDispatch.decodeFloat(-661245093, 4272581160147626399L);
            float alpha = renderTransparent
                    ? 1.0f - (thrust - InvokeDispatch.decodeFloat(2050320623, -766920897871930327L))
                    / InvokeDispatch.decodeFloat(1069030214, 1572418157040340548L)
                    : 1.0f;
            RenderType rotorRT = renderTransparent ? siteTransparentType(tex) : RenderType.m_110452_(tex);

            if (blurBone != null) blurBone.visible = false;
            protoRotor.visible = true;

            VertexConsumer vc = bufferSource.m_6299_(rotorRT);
            matrixStack.m_85836_();

            matrixStack.m_85850_().m_252922_().set(mRotorBase);
            matrixStack.m_85850_().m_252943_().set(new Matrix3f(mRotorBase));
            protoRotor.renderCubes(matrixStack, vc, packedLight, OverlayTexture.f_118083_,
                   1f, 1f, 1f, alpha);

            matrixStack.m_85849_();
            if (renderTransparent && bufferSource instanceof MultiBufferSource.BufferSource bs2) bs2.m_109912_(rotorRT);
        }

        if (hasBlurModel && thrust > InvokeDispatch.decodeFloat(-1953247497, 2623514713255751139L)) {
            float blurAlpha = Mth.m_14036_(
                    (thrust - InvokeDispatch.decodeFloat(1807570892, 3977596002512771754L))
                            / InvokeDispatch.decodeFloat(510460886, -5419561670983330184L), 0.0f, 1.0f);

            float spinDeg   = (DroneEntity.f_19797_ + partialTick)
                    * InvokeDispatch.decodeFloat(-898295634, -5155429282210434561L)
                    % InvokeDispatch.decodeFloat(-722743909, 6084999674399917352L);

            Matrix4f mBlurBase = new Matrix4f(mRotorBase)
                    .translate(protoRotor.x / InvokeDispatch.decodeFloat(-1967871995, -4949289634931612427L),
                               protoRotor.y / InvokeDispatch.decodeFloat(-2130904825, 3578850222680420424L),
                               protoRotor.z / InvokeDispatch.decodeFloat(-263978406, 2175102151966063539L))
                    .translate(blurBone.x / InvokeDispatch.decodeFloat(-1594179777, 2719319222389974646L),
                               blurBone.y / InvokeDispatch.decodeFloat(1532335090, -1029334770294440445L),
                               blurBone.z / InvokeDispatch.decodeFloat(564804348, 1972440146181355587L))
                    .rotateZ((float) Math.toRadians(spinDeg));

            blurBone.visible = true;

            RenderType blurRT = siteGlowType(tex);
            VertexConsumer vc = bufferSource.m_6299_(blurRT);
            matrixStack.m_85836_();

            matrixStack.m_85850_().m_252922_().set(mBlurBase);
            Matrix3f n = new Matrix3f();
            n.m20 = 0f;
            n.m21 = 1f;
            n.m22 = 0f;
            matrixStack.m_85850_().m_252943_().set(n);

            siteRenderCubes(blurBone.cubes, matrixStack.m_85850_(), vc,
                    packedLight, OverlayTexture.f_118083_, blurAlpha);

            matrixStack.m_85849_();

            if (bufferSource instanceof MultiBufferSource.BufferSource bs2) {
                bs2.m_109912_(blurRT);
            }
        }
    }

    private void renderAttachments(LoiteringMunitionEntity DroneEntity, Matrix4f mBody,
                                   float partialTick,
                                   PoseStack matrixStack, MultiBufferSource bufferSource,
                                   int packedLight) {

        DroneConfig config = DroneEntity.getConfig();
        if (!config.hasParts() || !DroneEntity.hasAttachments()) return;

        DroneConfig.PartsConfig parts    = config.getPartsConfig();
        List<SlotEntry> slots = parts.getSlots();

        byte currentMask = DroneEntity.getActiveSlotMask();
        RotorState state = ROTOR_STATES.computeIfAbsent(DroneEntity.m_19879_(), id -> new RotorState());
        long gameTime = DroneEntity.f_19797_;

        // Remember the tick at which each of the first eight slots became active.
        for (int i = 0; i < slots.size() && i < 8; i++) {
            boolean isActive = (currentMask & (1 << i)) != 0;
            boolean wasActive = (state.activeMask & (1 << i)) != 0;
            if (isActive && !wasActive) state.activeSince[i] = gameTime;
        }
        state.activeMask = currentMask;

        for (int i = 0; i < slots.size(); i++) {
            if ((currentMask & (1 << i)) == 0) continue;

            SlotEntry slot = slots.get(i);

            AmmoType fv = (AmmoType) siteFindWeapon(slot.getItemId(parts.getLoadout()))
                    .orElse(null);
            if (fv == null) continue;

            BedrockModel attModel  = siteModel(siteWeaponModelLocation(fv));
            if (attModel == null) continue;
            ResourceLocation attTex = siteWeaponTexture(fv);

            float progress = i < 8
                    ? Mth.m_14036_(
                            (gameTime - state.activeSince[i] + partialTick) / InvokeDispatch.decodeFloat(160201041, -8143371190771503785L),
                            0f, 1f)
                    : 1f;
            float easeOut = 1f - (1f - progress) * (1f - progress);
            float smokeHeight = InvokeDispatch.decodeFloat(-861392642, 4183500999867218477L);
            float blendAmount = smokeHeight * (1f - easeOut);
            BoneTransform anchor = slot.getTransform();
            BoneTransform animatedAnchor = blendAmount > 0f
                    ? new BoneTransform(anchor.getBoneName(), anchor.getOffsetX(), anchor.getOffsetY(),
                                              anchor.getOffsetZ() + blendAmount, anchor.getRotationX(), anchor.getRotationY(),
                                              anchor.getRotationZ(), anchor.getScale())
                    : anchor;

            Matrix4f mAttBase = new Matrix4f(mBody);
            Matrix4f mBone = siteBoneTransform(config.getModelId(), anchor.getBoneName());
            mAttBase.mul(mBone);

            siteRenderModelTransformed(mAttBase, attModel, attTex,
                    animatedAnchor, matrixStack, bufferSource, packedLight);
        }
    }

    private static final float[] CUBE_X = {0, 1, 1, 0, 0, 1, 1, 0};
    private static final float[] CUBE_Y = {0, 0, 1, 1, 0, 0, 1, 1};
    private static final float[] CUBE_Z = {0, 0, 0, 0, 1, 1, 1, 1};

    // Looked up by name from the call-site linkage below.
    private static void renderCubes(java.util.List<BedrockCube> cubes,
                              PoseStack.Pose pose, VertexConsumer consumer,
                              int packedLight, int packedOverlay, float alpha) {
        Matrix4f mat = pose.m_252922_();
        Matrix3f nm  = pose.m_252943_();
        Vector3f normal = new Vector3f(0, 0, 1).mul(nm);

        for (BedrockCube cube : cubes) {
            float x = cube.x(), y = cube.y(), z = cube.z();
            float w = cube.width(), h = cube.height(), d = cube.depth();

            for (int dir = 0; dir < BedrockCube.VERTEX_ORDER.length; dir++) {
                if (cube.isEmptyFace(dir)) continue;
                int[] indices = BedrockCube.VERTEX_ORDER[dir];
                for (int vid = 0; vid < indices.length; vid++) {
                    int ci = indices[vid];
                    float vx = x + CUBE_X[ci] * w;
                    float vy = y + CUBE_Y[ci] * h;
                    float vz = z + CUBE_Z[ci] * d;
                    Vector3f p = mat.transformPosition(new Vector3f(vx, vy, vz));
                    consumer.m_5483_(p.x(), p.y(), p.z())
                            .m_85950_(1f, 1f, 1f, alpha)
                            .m_7421_(cube.getU(dir, vid), cube.getV(dir, vid))
                            .m_86008_(packedOverlay)
                            .m_85969_(packedLight)
                            .m_5601_(normal.x(), normal.y(), normal.z())
                            .m_5752_();
                }
            }
        }
    }

    private void applyAimRotation(LoiteringMunitionEntity DroneEntity, BedrockModel droneModel,
                                   float partialTick,
                                   float RenderYaw, float RenderPitch, float RenderRoll) {
        boolean isWeaponSystem = DroneEntity.isDisabled() || DroneEntity.isDamaged();
        if (isWeaponSystem) return;

        if (DroneEntity.getThrust() < InvokeDispatch.decodeFloat(1180935497, 9199439982515663629L)) return;

        DroneConfig.EffectConfig cfg = DroneEntity.getConfig().getEffectConfig();
        if (!cfg.isEnabled())                   return;
        if (cfg.getParticles().isEmpty())           return;

        BedrockBone rotorBone = droneModel.getBone(cfg.getEmitterBone());
        if (rotorBone == null) return;

        // Emit at most once per tick.
        if (DroneEntity.lastEffectTick == DroneEntity.f_19797_) {
            return;
        }

        DroneEntity.lastEffectTick = DroneEntity.f_19797_;

        Quaternionf droneRot = siteAimRotation(RenderYaw, RenderPitch, RenderRoll);

        Matrix4f m = new Matrix4f()
                .rotate(droneRot)
                .translate(0, InvokeDispatch.decodeFloat(-124673479, -688291105633619625L),
                        InvokeDispatch.decodeFloat(1502726189, 3838323271456788403L));

        if (rotorBone.parent != null) m.mul(rotorBone.parent.getGlobalTransform());

        m.translate(rotorBone.x / InvokeDispatch.decodeFloat(331554395, -8769180206305745227L),
                    rotorBone.y / InvokeDispatch.decodeFloat(1341724443, 348602852222968396L),
                    rotorBone.z / InvokeDispatch.decodeFloat(1381159893, 4535547343662364670L));

        Vector3f localPos = m.transformPosition(new Vector3f());
        double spawnX = Mth.m_14139_(partialTick, DroneEntity.f_19790_, DroneEntity.m_20185_()) + localPos.x;
        double spawnY = Mth.m_14139_(partialTick, DroneEntity.f_19791_, DroneEntity.m_20186_()) + localPos.y;
        double spawnZ = Mth.m_14139_(partialTick, DroneEntity.f_19792_, DroneEntity.m_20189_()) + localPos.z;

        double yawRad = Math.toRadians(RenderYaw);
        double pitchRad = Math.toRadians(-RenderPitch);
        double cosPitch = Math.cos(pitchRad);

        double fx = Math.sin(yawRad) * cosPitch;
        double fy = -Math.sin(pitchRad);
        double fz = -Math.cos(yawRad) * cosPitch;

        Vec3 spawnPos = new Vec3(spawnX, spawnY, spawnZ);
        Vec3 droneVel = DroneEntity.m_20184_();
        Vec3 direction = new Vec3(fx, fy, fz);

        siteSpawnPerform(cfg.getParticles(), spawnPos, droneVel, direction);
    }

    private void updateBoneEffect(LoiteringMunitionEntity DroneEntity, BedrockModel droneModel,
                                   float partialTick,
                                   float RenderYaw, float RenderPitch, float RenderRoll) {
        String boneName = DroneEntity.getEffectBoneName();
        if (boneName == null) return;

        DroneConfig.PartsConfig parts = DroneEntity.getConfig().getPartsConfig();
        if (parts == null) return;

        List particleDefJs = parts.getParticles();
        if (particleDefJs.isEmpty()) return;

        BedrockBone rotorBone = droneModel.getBone(boneName);
        if (rotorBone == null) return;

        Quaternionf droneRot = siteRotationDispatch(RenderYaw, RenderPitch, RenderRoll);

        Matrix4f m = new Matrix4f()
                .rotate(droneRot)
                .translate(0, InvokeDispatch.decodeFloat(805707833, 5317833788111400284L),
                        InvokeDispatch.decodeFloat(1990755750, 96623398634549275L));

        if (rotorBone.parent != null) m.mul(rotorBone.parent.getGlobalTransform());

        m.translate(rotorBone.x / InvokeDispatch.decodeFloat(-1381458974, -6512850059783737996L),
                    rotorBone.y / InvokeDispatch.decodeFloat(-383594361, 1630570556245785674L),
                    rotorBone.z / InvokeDispatch.decodeFloat(-1379751837, 8530732392479694576L));

        Vector3f localPos = m.transformPosition(new Vector3f());
        double spawnX = Mth.m_14139_(partialTick, DroneEntity.f_19790_, DroneEntity.m_20185_()) + localPos.x;
        double spawnY = Mth.m_14139_(partialTick, DroneEntity.f_19791_, DroneEntity.m_20186_()) + localPos.y;
        double spawnZ = Mth.m_14139_(partialTick, DroneEntity.f_19792_, DroneEntity.m_20189_()) + localPos.z;

        double yawRad = Math.toRadians(RenderYaw);
        double pitchRad = Math.toRadians(-RenderPitch);
        double cosPitch = Math.cos(pitchRad);

        double fx = -Math.sin(yawRad) * cosPitch;
        double fy = Math.sin(pitchRad);
        double fz = Math.cos(yawRad) * cosPitch;

        Vec3 spawnPos = new Vec3(spawnX, spawnY, spawnZ);
        Vec3 droneVel = DroneEntity.m_20184_();
        Vec3 direction = new Vec3(fx, fy, fz);

        siteSpawnResolve(particleDefJs, spawnPos, droneVel, direction);
    }

    private static boolean isInsideBlock(LoiteringMunitionEntity Drone, float partialTick) {
        BlockPos pos = BlockPos.m_274561_(
                Mth.m_14139_(partialTick, Drone.f_19790_, Drone.m_20185_()),
                Mth.m_14139_(partialTick, Drone.f_19791_, Drone.m_20186_()),
                Mth.m_14139_(partialTick, Drone.f_19792_, Drone.m_20189_()));
        return Drone.m_9236_().m_8055_(pos).m_60804_(Drone.m_9236_(), pos);
    }

    // Steps back against the velocity until a non-solid block is found and uses its light.
    private static int sampleLightAlongVelocity(LoiteringMunitionEntity Drone, float partialTick, int fallback) {
        double x = Mth.m_14139_(partialTick, Drone.f_19790_, Drone.m_20185_());
        double y = Mth.m_14139_(partialTick, Drone.f_19791_, Drone.m_20186_());
        double z = Mth.m_14139_(partialTick, Drone.f_19792_, Drone.m_20189_());

        Vec3 dronePos = new Vec3(x, y, z);
        Vec3 vel = Drone.m_20184_();
        Vec3 dir = vel.m_82556_() > InvokeDispatch.decodeDouble(7190201023632491391L, -6074824184332129918L) ? vel.m_82541_() : new Vec3(0, 1, 0);

        for (double t = InvokeDispatch.decodeDouble(-7100025533286913580L, -5449745734267642055L);
             t <= InvokeDispatch.decodeDouble(2898910489352923205L, -4163649917860577056L);
             t += InvokeDispatch.decodeDouble(2383119300984153206L, 8980627363305725380L)) {
            BlockPos pos = BlockPos.m_274446_(dronePos.m_82546_(dir.m_82490_(t)));
            if (!Drone.m_9236_().m_8055_(pos).m_60804_(Drone.m_9236_(), pos))
                return LevelRenderer.m_109541_(Drone.m_9236_(), pos);
        }
        return fallback;
    }

    // Uses the light of the first non-solid block at most four blocks above the drone.
    private static int sampleLightAbove(LoiteringMunitionEntity Drone, float partialTick, int fallback) {
        double x = Mth.m_14139_(partialTick, Drone.f_19790_, Drone.m_20185_());
        double y = Mth.m_14139_(partialTick, Drone.f_19791_, Drone.m_20186_());
        double z = Mth.m_14139_(partialTick, Drone.f_19792_, Drone.m_20189_());

        BlockPos.MutableBlockPos check = new BlockPos.MutableBlockPos();
        int col = Mth.m_14107_(x), row = Mth.m_14107_(z), floor = Mth.m_14107_(y);

        for (int i = 0; i <= 4; i++) {
            check.m_122178_(col, floor + i, row);
            if (!Drone.m_9236_().m_8055_(check).m_60804_(Drone.m_9236_(), check))
                return LevelRenderer.m_109541_(Drone.m_9236_(), check);
        }
        return fallback;
    }

    private static final class DroneRenderStateShard extends RenderStateShard {
        private DroneRenderStateShard() { super(InvokeDispatch.decodeString("j6ThbpQ=", 7217142282617818981L), () -> {}, () -> {}); }

        static RenderType buildRenderType(ResourceLocation tex) {
            return RenderType.m_173215_(
                    InvokeDispatch.decodeString("Q+O3lzTSZ416yItcTS9FT1gzSEMDRahE1+CIyQ==", 3067230000008539666L),
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS, 256, true, true,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(f_173066_)
                            .m_173290_(new RenderStateShard.TextureStateShard(tex, false, false))
                            .m_110685_(f_110139_)
                            .m_110661_(f_110110_)
                            .m_110671_(f_110152_)
                            .m_110677_(f_110154_)
                            .m_110687_(f_110115_)
                            .m_110691_(true));
        }
    }

    private static final Map<Integer, RotorState> ROTOR_STATES = new ConcurrentHashMap<>();

    private static final class RotorState {
        byte   activeMask  = 0;
        final long[] activeSince = new long[8];
    }

    private static final double ENTITY_TRACK_RANGE     = 40.0;

    private static final int   MAX_ROTOR_INDEX         = 7;

    private static final float SPIN_SPEED              = 24.0f;

    // Call sites below are linked lazily through the dispatch bootstrap and cached per slot.

    private static ResourceLocation siteDamagedTexture(ResourceLocation location) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", textureMapType(), 3178470696014018434L,
                        damagedTextureHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (ResourceLocation) ((CallSite) linked.get()).getTarget().invokeExact(location);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType textureMapType() {
        Class<?>[] parameters = {ResourceLocation.class};
        return MethodType.methodType(ResourceLocation.class, parameters);
    }

    private static MethodHandle damagedTextureHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(DroneEntityRenderer.class, "getDamagedTexture", textureMapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Set sitePartNames(LoiteringMunitionEntity drone) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", partNamesType(), 6504482551837728614L,
                        partNamesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (Set) ((CallSite) linked.get()).getTarget().invokeExact(drone);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType partNamesType() {
        Class<?>[] parameters = {LoiteringMunitionEntity.class};
        return MethodType.methodType(Set.class, parameters);
    }

    private static MethodHandle partNamesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(DroneEntityRenderer.class, "getPartNames", partNamesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void siteDrawLine(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Vector3f from, Vector3f to,
            boolean highlight) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", lineType(), -4755822501554225356L,
                        lineHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(consumer, pose, normal, from, to, highlight);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType lineType() {
        Class<?>[] parameters = {VertexConsumer.class, Matrix4f.class, Matrix3f.class, Vector3f.class, Vector3f.class,
                boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle lineHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, MethodHandles.lookup().findStatic(DroneEntityRenderer.class, "drawLine", lineType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(6, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static List siteColliderNames(String modelId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stringListType(), -5196830094113967246L,
                        shapeMatrixHandle(), shapeCheckHandle(), shapeListHandle(), shapeBoneMatrixHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(modelId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stringListType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle shapeMatrixHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(CollisionShapes.class, "getPartTransform", boneMatrixType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(8, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType boneMatrixType() {
        Class<?>[] parameters = {String.class, String.class};
        return MethodType.methodType(Matrix4f.class, parameters);
    }

    private static MethodHandle shapeCheckHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(CollisionShapes.class, "hasCollision", stringPredicateType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(9, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringPredicateType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle shapeListHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(CollisionShapes.class, "getInteractShapes", stringListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(10, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle shapeBoneMatrixHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, MethodHandles.lookup().findStatic(CollisionShapes.class, "getPivotTransform", boneMatrixType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(11, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static List siteColliderBoxes(List names, LoiteringMunitionEntity drone, float partialTick) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", boxListType(), -1703902111701254418L,
                        sweepCheckHandle(), sweepRangeCheckHandle(), sweepBoxesHandle(), sweepResetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(names, drone, partialTick);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType boxListType() {
        Class<?>[] parameters = {List.class, LoiteringMunitionEntity.class, float.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle sweepCheckHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, MethodHandles.lookup().findStatic(SweepCollision.class, "collides", droneCheckType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(13, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType droneCheckType() {
        Class<?>[] parameters = {LoiteringMunitionEntity.class, float.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle sweepRangeCheckHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, MethodHandles.lookup().findStatic(SweepCollision.class, "sweepCollides", droneRangeCheckType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(14, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType droneRangeCheckType() {
        Class<?>[] parameters = {LoiteringMunitionEntity.class, float.class, float.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle sweepBoxesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, MethodHandles.lookup().findStatic(SweepCollision.class, "buildBoxesAt", boxListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(15, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle sweepResetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, MethodHandles.lookup().findStatic(SweepCollision.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(16, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static void siteDrawColliderLine(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Vector3f from,
            Vector3f to, boolean highlight) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", lineType(), -4277055251239898224L,
                        lineHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(consumer, pose, normal, from, to, highlight);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Float siteBoneAngle(LoiteringMunitionEntity drone, String boneName) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", boneAngleType(), -8304928558141630579L,
                        boneAngleHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(drone, boneName);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType boneAngleType() {
        Class<?>[] parameters = {LoiteringMunitionEntity.class, String.class};
        return MethodType.methodType(Float.class, parameters);
    }

    private static MethodHandle boneAngleHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, MethodHandles.lookup().findStatic(DroneEntityRenderer.class, "getBoneAngle", boneAngleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(19, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Vector3f siteBoneAxis(String boneName) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", boneAxisType(), 6835283550729791443L,
                        boneAxisHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (Vector3f) ((CallSite) linked.get()).getTarget().invokeExact(boneName);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType boneAxisType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Vector3f.class, parameters);
    }

    private static MethodHandle boneAxisHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, MethodHandles.lookup().findStatic(DroneEntityRenderer.class, "getBoneAxis", boneAxisType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(21, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean sitePilotActive() {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", booleanType(), -7240277855365251306L,
                        targetPositionHandle(), targetInputHandle(), targetDistanceHandle(), targetActiveHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType booleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle targetPositionHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, MethodHandles.lookup().findStatic(ActionTargets.class, "start", positionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(23, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType positionType() {
        Class<?>[] parameters = {int.class, double.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle targetInputHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, MethodHandles.lookup().findStatic(ActionTargets.class, "applyAim", inputType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(24, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType inputType() {
        Class<?>[] parameters = {float.class, float.class, boolean.class, boolean.class, float.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle targetDistanceHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, MethodHandles.lookup().findStatic(ActionTargets.class, "getCamZ", doubleType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(25, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType doubleType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(double.class, parameters);
    }

    private static MethodHandle targetActiveHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", booleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(26, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int sitePilotTarget() {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", intType(), 8319378787948331798L,
                        targetStartHandle(), targetStopHandle(), targetIdHandle(), targetFlagHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType intType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle targetStartHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, MethodHandles.lookup().findStatic(ActionTargets.class, "stop", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(28, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle targetStopHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, MethodHandles.lookup().findStatic(ActionTargets.class, "clearGimbal", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(29, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle targetIdHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, MethodHandles.lookup().findStatic(ActionTargets.class, "getDroneId", intType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(30, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle targetFlagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, MethodHandles.lookup().findStatic(ActionTargets.class, "isActive", booleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(31, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float[] sitePilotRotation() {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", floatArrayType(), 5775085577174167101L,
                        targetRotationHandle(), targetReadyHandle(), targetVectorHandle(), targetStateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType floatArrayType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(float[].class, parameters);
    }

    private static MethodHandle targetRotationHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, MethodHandles.lookup().findStatic(ActionTargets.class, "getZoomLevels", floatArrayType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(33, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle targetReadyHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, MethodHandles.lookup().findStatic(ActionTargets.class, "isZoomMode", booleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(34, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle targetVectorHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, MethodHandles.lookup().findStatic(ActionTargets.class, "getGimbalAngles", floatArrayType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(35, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle targetStateHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, MethodHandles.lookup().findStatic(ActionTargets.class, "isDroneMissing", booleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(36, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void siteSetBonesVisible(BedrockModel model, Collection boneNames, boolean visible) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", boneVisibilityType(), -5358318927865779235L,
                        boneVisibilityHandle(), modelRenderHandle(), transformedModelRenderHandle(), typedModelRenderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(model, boneNames, visible);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType boneVisibilityType() {
        Class<?>[] parameters = {BedrockModel.class, Collection.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle boneVisibilityHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "setBonesVisible", boneVisibilityType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(38, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle modelRenderHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModel", modelRenderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(39, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType modelRenderType() {
        Class<?>[] parameters = {BedrockModel.class, ResourceLocation.class, PoseStack.class, MultiBufferSource.class,
                int.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle transformedModelRenderHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModelTransformed", transformedModelRenderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(40, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType transformedModelRenderType() {
        Class<?>[] parameters = {Matrix4f.class, BedrockModel.class, ResourceLocation.class, BoneTransform.class,
                PoseStack.class, MultiBufferSource.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle typedModelRenderHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, MethodHandles.lookup().findStatic(BedrockModelRenderHelper.class, "renderModelWithType", typedModelRenderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(41, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(41, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType typedModelRenderType() {
        Class<?>[] parameters = {BedrockModel.class, ResourceLocation.class, RenderType.class, PoseStack.class,
                MultiBufferSource.class, int.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static RenderType siteTransparentType(ResourceLocation tex) {
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", renderTypeType(), 8401386387803629504L,
                        blendRenderTypeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (RenderType) ((CallSite) linked.get()).getTarget().invokeExact(tex);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType renderTypeType() {
        Class<?>[] parameters = {ResourceLocation.class};
        return MethodType.methodType(RenderType.class, parameters);
    }

    private static MethodHandle blendRenderTypeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, MethodHandles.lookup().findStatic(DroneEntityRenderer.class, "getBlendRenderType", renderTypeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(43, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(43, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static RenderType siteGlowType(ResourceLocation tex) {
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", renderTypeType(), -5601905044757913600L,
                        blendRenderTypeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (RenderType) ((CallSite) linked.get()).getTarget().invokeExact(tex);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void siteRenderCubes(List cubes, PoseStack.Pose pose, VertexConsumer consumer, int packedLight,
            int packedOverlay, float alpha) {
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", cubeRenderType(), -5302346065564258266L,
                        cubeRenderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(cubes, pose, consumer, packedLight, packedOverlay, alpha);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType cubeRenderType() {
        Class<?>[] parameters = {List.class, PoseStack.Pose.class, VertexConsumer.class, int.class, int.class,
                float.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle cubeRenderHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, MethodHandles.lookup().findStatic(DroneEntityRenderer.class, "renderCubes", cubeRenderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(46, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(46, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Optional siteFindWeapon(String itemId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", lookupType(), -5744614179073123312L,
                        registryLookupHandle(), registryListHandle(), registryTagHandle(), registryGetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(itemId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle registryLookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(48, MethodHandles.lookup().findStatic(WeaponRegistry.class, "findAmmo", lookupType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(48, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(48, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle registryListHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(49, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getExtraAttachments", stringListType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(49, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(49, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle registryTagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(50, MethodHandles.lookup().findStatic(WeaponRegistry.class, "saveAmmo", listTagType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(50, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(50, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType listTagType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ListTag.class, parameters);
    }

    private static MethodHandle registryGetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(51, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAmmo", weaponModelType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(51, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(51, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType weaponModelType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(AmmoType.class, parameters);
    }

    private static BedrockModel siteModel(ResourceLocation location) {
        CallSiteLinker linked = CallSiteLinker.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(52,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", modelLookupType(), 3625684702675966193L,
                        modelCacheResetHandle(), modelCacheGetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(52, null, error);
            }
        }
        try {
            return (BedrockModel) ((CallSite) linked.get()).getTarget().invokeExact(location);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType modelLookupType() {
        Class<?>[] parameters = {ResourceLocation.class};
        return MethodType.methodType(BedrockModel.class, parameters);
    }

    private static MethodHandle modelCacheResetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(53, MethodHandles.lookup().findStatic(BedrockModelCache.class, "clearCache", voidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(53, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(53, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle modelCacheGetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(54, MethodHandles.lookup().findStatic(BedrockModelCache.class, "getModel", modelLookupType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(54, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(54, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static ResourceLocation siteWeaponModelLocation(AmmoType weapon) {
        CallSiteLinker linked = CallSiteLinker.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(55,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", weaponLocationType(), -5648632253647474018L,
                        assetModelHandle(), assetResetHandle(), assetGeoModelHandle(), assetTextureHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(55, null, error);
            }
        }
        try {
            return (ResourceLocation) ((CallSite) linked.get()).getTarget().invokeExact(weapon);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType weaponLocationType() {
        Class<?>[] parameters = {AmmoType.class};
        return MethodType.methodType(ResourceLocation.class, parameters);
    }

    private static MethodHandle assetModelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(56, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getModelLocation", weaponLocationType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(56, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(56, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle assetResetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(57, MethodHandles.lookup().findStatic(GeoModelCache2.class, "clearCache", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(57, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(57, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle assetGeoModelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(58, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getBakedModel", geoModelType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(58, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(58, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType geoModelType() {
        Class<?>[] parameters = {AmmoType.class};
        return MethodType.methodType(BakedGeoModel.class, parameters);
    }

    private static MethodHandle assetTextureHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(59, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getTextureLocation", weaponLocationType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(59, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(59, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static ResourceLocation siteWeaponTexture(AmmoType weapon) {
        CallSiteLinker linked = CallSiteLinker.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(60,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", weaponLocationType(), 7796499127542596274L,
                        assetTextureHandle(), assetRenderInfoHandle(), assetModelHandle(), assetResetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(60, null, error);
            }
        }
        try {
            return (ResourceLocation) ((CallSite) linked.get()).getTarget().invokeExact(weapon);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle assetRenderInfoHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(61, MethodHandles.lookup().findStatic(GeoModelCache2.class, "getModel", weaponRenderInfoType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(61, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(61, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType weaponRenderInfoType() {
        Class<?>[] parameters = {AmmoType.class};
        return MethodType.methodType(WeaponModel.class, parameters);
    }

    private static void siteRenderModelTransformed(Matrix4f transform, BedrockModel model, ResourceLocation tex,
            BoneTransform anchor, PoseStack matrixStack, MultiBufferSource bufferSource, int packedLight) {
        CallSiteLinker linked = CallSiteLinker.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(62,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", transformedModelRenderType(), 3899240117563372854L,
                        boneVisibilityHandle(), modelRenderHandle(), typedModelRenderHandle(), transformedModelRenderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(62, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(transform, model, tex, anchor, matrixStack, bufferSource, packedLight);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Matrix4f siteBoneTransform(String modelId, String boneName) {
        CallSiteLinker linked = CallSiteLinker.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(63,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", boneMatrixType(), 1533617553702204233L,
                        shapeBoneMatrixHandle(), shapeListHandle(), shapeResetHandle(), shapeNamesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(63, null, error);
            }
        }
        try {
            return (Matrix4f) ((CallSite) linked.get()).getTarget().invokeExact(modelId, boneName);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle shapeResetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(64, MethodHandles.lookup().findStatic(CollisionShapes.class, "clearCaches", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(64, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(64, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle shapeNamesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(65, MethodHandles.lookup().findStatic(CollisionShapes.class, "getBodyShapes", stringListType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(65, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(65, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Quaternionf siteAimRotation(float yaw, float pitch, float roll) {
        CallSiteLinker linked = CallSiteLinker.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(66,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", rotationType(), 2437802034501186540L,
                        sweepDroneBoxesHandle(), sweepResetHandle(), sweepRotationHandle(), sweepVectorHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(66, null, error);
            }
        }
        try {
            return (Quaternionf) ((CallSite) linked.get()).getTarget().invokeExact(yaw, pitch, roll);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType rotationType() {
        Class<?>[] parameters = {float.class, float.class, float.class};
        return MethodType.methodType(Quaternionf.class, parameters);
    }

    private static MethodHandle sweepDroneBoxesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(67, MethodHandles.lookup().findStatic(SweepCollision.class, "buildBoxes", droneBoxesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(67, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(67, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType droneBoxesType() {
        Class<?>[] parameters = {LoiteringMunitionEntity.class, float.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle sweepRotationHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(68, MethodHandles.lookup().findStatic(SweepCollision.class, "lookRotation", rotationType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(68, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(68, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle sweepVectorHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(69, MethodHandles.lookup().findStatic(SweepCollision.class, "vectorFromArray", vectorFromArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(69, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(69, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType vectorFromArrayType() {
        Class<?>[] parameters = {float[].class};
        return MethodType.methodType(Vector3f.class, parameters);
    }

    private static void siteSpawnPerform(List particles, Vec3 position, Vec3 velocity, Vec3 direction) {
        CallSiteLinker linked = CallSiteLinker.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(70,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", particleBurstType(), -5668632099862305133L,
                        particleSpecHandle(), particleBurstHandle(), particleKindHandle(), particleTickHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(70, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(particles, position, velocity, direction);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType particleBurstType() {
        Class<?>[] parameters = {List.class, Vec3.class, Vec3.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle particleSpecHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(71, MethodHandles.lookup().findStatic(ParticleManager.class, "spawnMaterial", particleSpecType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(71, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(71, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType particleSpecType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class, FlightPath.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle particleBurstHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(72, MethodHandles.lookup().findStatic(ParticleManager.class, "spawnAll", particleBurstType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(72, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(72, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle particleKindHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(73, MethodHandles.lookup().findStatic(ParticleManager.class, "spawn", particleKindType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(73, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(73, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType particleKindType() {
        Class<?>[] parameters = {Attachment.class, double.class, double.class, double.class, Vec3.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle particleTickHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(74, MethodHandles.lookup().findStatic(ParticleManager.class, "onClientTick", clientTickType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(74, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(74, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType clientTickType() {
        Class<?>[] parameters = {TickEvent.ClientTickEvent.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Quaternionf siteRotationDispatch(float yaw, float pitch, float roll) {
        CallSiteLinker linked = CallSiteLinker.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(75,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", rotationType(), -8833129719947151973L,
                        sweepResetHandle(), sweepVectorHandle(), sweepRotationHandle(), sweepCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(75, null, error);
            }
        }
        try {
            return (Quaternionf) ((CallSite) linked.get()).getTarget().invokeExact(yaw, pitch, roll);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void siteSpawnResolve(List particles, Vec3 position, Vec3 velocity, Vec3 direction) {
        CallSiteLinker linked = CallSiteLinker.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(76,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", particleBurstType(), -1113350381759369340L,
                        particleBurstHandle(), particleCountHandle(), namedParticleHandle(), particleTickHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(76, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(particles, position, velocity, direction);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle particleCountHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(77, MethodHandles.lookup().findStatic(ParticleManager.class, "getParticleCount", intType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(77, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(77, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle namedParticleHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(78, MethodHandles.lookup().findStatic(ParticleManager.class, "spawnNamed", namedParticleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(78, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(78, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType namedParticleType() {
        Class<?>[] parameters = {String.class, Vec3.class, Vec3.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(79);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error fail) {
                throw fail;
            } catch (Throwable fail) {
                throw new BootstrapMethodError(fail);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error fail) {
                throw fail;
            } catch (Throwable fail) {
                throw new BootstrapMethodError(fail);
            }
        }

        static LinkageError failure(ReflectiveOperationException fail) {
            if (fail.getCause() instanceof LinkageError) return (LinkageError) fail.getCause();
            LinkageError made = new IncompatibleClassChangeError(fail.getMessage());
            if (fail instanceof IllegalAccessException) made = new IllegalAccessError(fail.getMessage());
            if (fail instanceof NoSuchMethodException) made = new NoSuchMethodError(fail.getMessage());
            if (fail instanceof NoSuchFieldException) made = new NoSuchFieldError(fail.getMessage());
            made.initCause(fail.getCause() == null ? fail : fail.getCause());
            return made;
        }

        static <T extends Throwable> RuntimeException pass(Throwable fail) throws T {
            throw (T) fail;
        }
    }
}

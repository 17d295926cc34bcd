// Stand-in for GeckoLib 4 (1.20.1): only what the fpvdrone mod calls.
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;

// Bone and cube transforms; pivots and positions are in model pixels (1/16 block).
public final class RenderUtils {
    private RenderUtils() {
    }

    public static void translateMatrixToBone(PoseStack poseStack, GeoBone bone) {
        poseStack.m_252880_(-bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f);
    }

    public static void translateToPivotPoint(PoseStack poseStack, GeoBone bone) {
        poseStack.m_252880_(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, GeoBone bone) {
        poseStack.m_252880_(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
    }

    public static void rotateMatrixAroundBone(PoseStack poseStack, GeoBone bone) {
        if (bone.getRotZ() != 0) {
            poseStack.m_252781_(new Quaternionf().rotationZ(bone.getRotZ()));
        }
        if (bone.getRotY() != 0) {
            poseStack.m_252781_(new Quaternionf().rotationY(bone.getRotY()));
        }
        if (bone.getRotX() != 0) {
            poseStack.m_252781_(new Quaternionf().rotationX(bone.getRotX()));
        }
    }

    public static void scaleMatrixForBone(PoseStack poseStack, GeoBone bone) {
        poseStack.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
    }

    public static void prepMatrixForBone(PoseStack poseStack, GeoBone bone) {
        translateMatrixToBone(poseStack, bone);
        translateToPivotPoint(poseStack, bone);
        rotateMatrixAroundBone(poseStack, bone);
        scaleMatrixForBone(poseStack, bone);
        translateAwayFromPivotPoint(poseStack, bone);
    }

    public static void translateToPivotPoint(PoseStack poseStack, GeoCube cube) {
        Vec3 pivot = cube.pivot();
        poseStack.m_252880_((float) pivot.f_82479_ / 16f, (float) pivot.f_82480_ / 16f, (float) pivot.f_82481_ / 16f);
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, GeoCube cube) {
        Vec3 pivot = cube.pivot();
        poseStack.m_252880_(-(float) pivot.f_82479_ / 16f, -(float) pivot.f_82480_ / 16f, -(float) pivot.f_82481_ / 16f);
    }

    public static void rotateMatrixAroundCube(PoseStack poseStack, GeoCube cube) {
        Vec3 rotation = cube.rotation();
        poseStack.m_252781_(new Quaternionf().rotationZ((float) rotation.f_82481_));
        poseStack.m_252781_(new Quaternionf().rotationY((float) rotation.f_82480_));
        poseStack.m_252781_(new Quaternionf().rotationX((float) rotation.f_82479_));
    }

    // A flat cube is seen from both sides: keep its normal pointing the positive way.
    public static void fixInvertedFlatCube(GeoCube cube, Vector3f normal) {
        Vec3 size = cube.size();
        if (normal.x() < 0 && (size.f_82480_ == 0 || size.f_82481_ == 0)) {
            normal.mul(-1, 1, 1);
        }
        if (normal.y() < 0 && (size.f_82479_ == 0 || size.f_82481_ == 0)) {
            normal.mul(1, -1, 1);
        }
        if (normal.z() < 0 && (size.f_82479_ == 0 || size.f_82480_ == 0)) {
            normal.mul(1, 1, -1);
        }
    }
}

// Stand-in for Simple Bedrock Model: only what the fpvdrone mod calls.
package com.github.mcmodderanchor.simplebedrockmodel.v1.common.model;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

// x, y, z: the pivot relative to the parent's pivot, in pixels (x mirrored as in Java models).
// rotation: the bone's local rotation. A hidden bone hides its children too.
public class BedrockBone {
    private final String name;
    public BedrockBone parent;
    final List<BedrockBone> children = new ArrayList<>();
    public final List<BedrockCube> cubes = new ArrayList<>();
    final List<BedrockPolygon> polygons = new ArrayList<>();
    public float x;
    public float y;
    public float z;
    public final Quaternionf rotation = new Quaternionf();
    public boolean visible = true;

    public BedrockBone(String name) {
        this.name = name;
    }

    private Matrix4f getLocalTransform() {
        return new Matrix4f().translate(x / 16f, y / 16f, z / 16f).rotate(rotation);
    }

    public Matrix4f getGlobalTransform() {
        Matrix4f local = getLocalTransform();
        return parent == null ? local : parent.getGlobalTransform().mul(local);
    }

    // Draws only this bone's cubes, in its own space under the given pose.
    public void renderCubes(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        applyTransform(poseStack);
        writeCubes(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    void render(PoseStack poseStack, MultiBufferSource bufferSource, RenderType cubeType, RenderType polyMeshType,
            int packedLight, int packedOverlay) {
        if (!visible) {
            return;
        }
        poseStack.m_85836_();
        applyTransform(poseStack);
        if (!cubes.isEmpty()) {
            writeCubes(poseStack, bufferSource.m_6299_(cubeType), packedLight, packedOverlay, 1, 1, 1, 1);
        }
        if (!polygons.isEmpty()) {
            writePolygons(poseStack, bufferSource.m_6299_(polyMeshType), packedLight, packedOverlay);
        }
        for (BedrockBone child : children) {
            child.render(poseStack, bufferSource, cubeType, polyMeshType, packedLight, packedOverlay);
        }
        poseStack.m_85849_();
    }

    private void applyTransform(PoseStack poseStack) {
        poseStack.m_252880_(x / 16f, y / 16f, z / 16f);
        poseStack.m_252781_(rotation);
    }

    private void writeCubes(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        for (BedrockCube cube : cubes) {
            poseStack.m_85836_();
            if (cube.rotation() != null) {
                Vector3f pivot = cube.pivot();
                poseStack.m_252880_(pivot.x, pivot.y, pivot.z);
                poseStack.m_252781_(cube.rotation());
                poseStack.m_252880_(-pivot.x, -pivot.y, -pivot.z);
            }
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
            for (int face = 0; face < BedrockCube.VERTEX_ORDER.length; face++) {
                if (cube.isEmptyFace(face)) {
                    continue;
                }
                Vector3f normal = normalMatrix.transform(new Vector3f(BedrockCube.FACE_NORMALS[face]));
                for (int vertex = 0; vertex < 4; vertex++) {
                    Vector4f p = pose.transform(new Vector4f(cube.corner(face, vertex), 1));
                    consumer.m_5954_(p.x, p.y, p.z, red, green, blue, alpha, cube.getU(face, vertex),
                            cube.getV(face, vertex), packedOverlay, packedLight, normal.x, normal.y, normal.z);
                }
            }
            poseStack.m_85849_();
        }
    }

    private void writePolygons(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
        for (BedrockPolygon polygon : polygons) {
            Vector3f normal = normalMatrix.transform(new Vector3f(polygon.normal()));
            for (int i = 0; i < polygon.positions().length; i++) {
                Vector4f p = pose.transform(new Vector4f(polygon.positions()[i], 1));
                consumer.m_5954_(p.x, p.y, p.z, 1, 1, 1, 1, polygon.us()[i], polygon.vs()[i], packedOverlay, packedLight,
                        normal.x, normal.y, normal.z);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}

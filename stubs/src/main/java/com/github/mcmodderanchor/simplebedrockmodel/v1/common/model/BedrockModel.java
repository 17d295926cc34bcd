// Stand-in for Simple Bedrock Model: only what the fpvdrone mod calls.
package com.github.mcmodderanchor.simplebedrockmodel.v1.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.github.mcmodderanchor.simplebedrockmodel.v1.common.resource.pojo.BedrockModelPOJO;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Quaternionf;
import org.joml.Vector3f;

// A Bedrock geometry built into bones (see BedrockBone for the coordinates) with cubes and poly meshes.
public class BedrockModel {
    private static final String[] FACES = {"down", "up", "north", "south", "west", "east"};

    private final Map<String, BedrockBone> bones = new LinkedHashMap<>();
    private final List<BedrockBone> roots = new ArrayList<>();
    private final Pose bindPose;

    public BedrockModel(BedrockModelPOJO pojo) {
        BedrockModelPOJO.Geometry geometry = pojo.geometry.get(0);
        float texWidth = geometry.description == null ? 16 : geometry.description.textureWidth;
        float texHeight = geometry.description == null ? 16 : geometry.description.textureHeight;
        Map<String, float[]> pivots = new HashMap<>();
        List<BedrockModelPOJO.Bone> boneJsons = geometry.bones == null ? List.of() : geometry.bones;
        for (BedrockModelPOJO.Bone json : boneJsons) {
            bones.put(json.name, new BedrockBone(json.name));
            pivots.put(json.name, vec(json.pivot));
        }
        for (BedrockModelPOJO.Bone json : boneJsons) {
            BedrockBone bone = bones.get(json.name);
            float[] pivot = pivots.get(json.name);
            float[] parentPivot = new float[3];
            if (json.parent != null && bones.containsKey(json.parent)) {
                bone.parent = bones.get(json.parent);
                bone.parent.children.add(bone);
                parentPivot = pivots.get(json.parent);
            } else {
                roots.add(bone);
            }
            bone.x = -(pivot[0] - parentPivot[0]);
            bone.y = pivot[1] - parentPivot[1];
            bone.z = pivot[2] - parentPivot[2];
            bone.rotation.set(rotation(json.rotation));
            if (json.cubes != null) {
                for (BedrockModelPOJO.Cube cube : json.cubes) {
                    bone.cubes.add(buildCube(cube, pivot, json.inflate, texWidth, texHeight));
                }
            }
            if (json.polyMesh != null) {
                buildPolygons(bone, json.polyMesh, pivot, texWidth, texHeight);
            }
        }
        bindPose = capturePose();
    }

    public Map<String, BedrockBone> getBoneMap() {
        return bones;
    }

    public BedrockBone getBone(String name) {
        return bones.get(name);
    }

    public Pose getBindPose() {
        return bindPose;
    }

    public void applyPose(Pose pose) {
        pose.states.forEach((bone, state) -> {
            bone.x = state.x();
            bone.y = state.y();
            bone.z = state.z();
            bone.rotation.set(state.rotation());
            bone.visible = state.visible();
        });
    }

    public void renderToBuffer(PoseStack poseStack, MultiBufferSource bufferSource, RenderType cubeType,
            RenderType polyMeshType, int packedLight, int packedOverlay) {
        for (BedrockBone root : roots) {
            root.render(poseStack, bufferSource, cubeType, polyMeshType, packedLight, packedOverlay);
        }
    }

    private Pose capturePose() {
        Map<BedrockBone, Pose.BoneState> states = new HashMap<>();
        for (BedrockBone bone : bones.values()) {
            states.put(bone, new Pose.BoneState(bone.x, bone.y, bone.z, new Quaternionf(bone.rotation), bone.visible));
        }
        return new Pose(states);
    }

    // Cube coordinates are made relative to the bone pivot and turned into blocks.
    private static BedrockCube buildCube(BedrockModelPOJO.Cube json, float[] bonePivot, float boneInflate,
            float texWidth, float texHeight) {
        float[] origin = vec(json.origin);
        float[] size = vec(json.size);
        float inflate = json.inflate != null ? json.inflate : boneInflate;
        float x = (bonePivot[0] - origin[0] - size[0] - inflate) / 16f;
        float y = (origin[1] - bonePivot[1] - inflate) / 16f;
        float z = (origin[2] - bonePivot[2] - inflate) / 16f;
        Vector3f pivot = null;
        Quaternionf rotation = null;
        if (json.rotation != null) {
            float[] cubePivot = vec(json.pivot);
            pivot = new Vector3f(bonePivot[0] - cubePivot[0], cubePivot[1] - bonePivot[1], cubePivot[2] - bonePivot[2]).div(16f);
            rotation = rotation(json.rotation);
        }
        return new BedrockCube(x, y, z, (size[0] + 2 * inflate) / 16f, (size[1] + 2 * inflate) / 16f,
                (size[2] + 2 * inflate) / 16f, pivot, rotation, faceUvs(json.uv, size, texWidth, texHeight));
    }

    private static float[][] faceUvs(JsonElement uv, float[] size, float texWidth, float texHeight) {
        float[][] faces = new float[6][];
        if (uv == null) {
            return faces;
        }
        if (uv.isJsonArray()) {
            float u = uv.getAsJsonArray().get(0).getAsFloat();
            float v = uv.getAsJsonArray().get(1).getAsFloat();
            float w = size[0];
            float h = size[1];
            float d = size[2];
            float[][] box = {
                {u + d + w, v, w, d}, {u + d, v, w, d}, {u + d, v + d, w, h},
                {u + d + w + d, v + d, w, h}, {u + d + w, v + d, d, h}, {u, v + d, d, h}
            };
            for (int i = 0; i < 6; i++) {
                faces[i] = normalise(box[i], texWidth, texHeight);
            }
            return faces;
        }
        JsonObject perFace = uv.getAsJsonObject();
        for (int i = 0; i < 6; i++) {
            if (perFace.has(FACES[i])) {
                JsonObject face = perFace.getAsJsonObject(FACES[i]);
                float[] start = {face.getAsJsonArray("uv").get(0).getAsFloat(), face.getAsJsonArray("uv").get(1).getAsFloat()};
                float[] faceSize = face.has("uv_size")
                        ? new float[]{face.getAsJsonArray("uv_size").get(0).getAsFloat(), face.getAsJsonArray("uv_size").get(1).getAsFloat()}
                        : new float[]{0, 0};
                faces[i] = normalise(new float[]{start[0], start[1], faceSize[0], faceSize[1]}, texWidth, texHeight);
            }
        }
        return faces;
    }

    private static float[] normalise(float[] rect, float texWidth, float texHeight) {
        return new float[]{rect[0] / texWidth, rect[1] / texHeight, rect[2] / texWidth, rect[3] / texHeight};
    }

    // Poly mesh positions are in model space; normals are recomputed from each polygon's first three corners.
    private static void buildPolygons(BedrockBone bone, BedrockModelPOJO.PolyMesh mesh, float[] bonePivot,
            float texWidth, float texHeight) {
        if (mesh.polys == null || mesh.positions == null) {
            return;
        }
        for (int[][] poly : mesh.polys) {
            Vector3f[] positions = new Vector3f[4];
            float[] us = new float[4];
            float[] vs = new float[4];
            for (int i = 0; i < 4; i++) {
                int[] corner = poly[Math.min(i, poly.length - 1)];
                float[] p = mesh.positions[corner[0]];
                positions[i] = new Vector3f(bonePivot[0] - p[0], p[1] - bonePivot[1], p[2] - bonePivot[2]).div(16f);
                float[] uv = mesh.uvs == null ? new float[2] : mesh.uvs[corner[2]];
                us[i] = mesh.normalizedUvs ? uv[0] : uv[0] / texWidth;
                vs[i] = mesh.normalizedUvs ? uv[1] : uv[1] / texHeight;
            }
            Vector3f normal = new Vector3f(positions[1]).sub(positions[0])
                    .cross(new Vector3f(positions[2]).sub(positions[0]));
            if (normal.lengthSquared() > 0) {
                normal.normalize();
            }
            bone.polygons.add(new BedrockPolygon(positions, us, vs, normal));
        }
    }

    private static Quaternionf rotation(float[] degrees) {
        float[] r = vec(degrees);
        return new Quaternionf().rotationZYX((float) Math.toRadians(r[2]), (float) Math.toRadians(-r[1]),
                (float) Math.toRadians(-r[0]));
    }

    private static float[] vec(float[] values) {
        float[] out = new float[3];
        if (values != null) {
            System.arraycopy(values, 0, out, 0, Math.min(3, values.length));
        }
        return out;
    }

    // A snapshot of every bone's offset, rotation and visibility.
    public static final class Pose {
        private final Map<BedrockBone, BoneState> states;

        private Pose(Map<BedrockBone, BoneState> states) {
            this.states = states;
        }

        private record BoneState(float x, float y, float z, Quaternionf rotation, boolean visible) {
        }
    }
}

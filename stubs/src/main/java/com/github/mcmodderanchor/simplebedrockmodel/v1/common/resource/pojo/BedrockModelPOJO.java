// Stand-in for Simple Bedrock Model: only what the fpvdrone mod calls.
package com.github.mcmodderanchor.simplebedrockmodel.v1.common.resource.pojo;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

// The Bedrock geometry JSON as Gson reads it ("minecraft:geometry" format).
public class BedrockModelPOJO {
    @SerializedName("format_version")
    public String formatVersion;

    @SerializedName("minecraft:geometry")
    public List<Geometry> geometry;

    public static class Geometry {
        public Description description;
        public List<Bone> bones;
    }

    public static class Description {
        public String identifier;

        @SerializedName("texture_width")
        public int textureWidth = 16;

        @SerializedName("texture_height")
        public int textureHeight = 16;
    }

    public static class Bone {
        public String name;
        public String parent;
        public float[] pivot;
        public float[] rotation;
        public float inflate;
        public List<Cube> cubes;

        @SerializedName("poly_mesh")
        public PolyMesh polyMesh;
    }

    public static class Cube {
        public float[] origin;
        public float[] size;
        public float[] pivot;
        public float[] rotation;
        public Float inflate;
        // Box UV [u, v] or per-face {"north": {"uv": [u, v], "uv_size": [w, h]}, ...}.
        public JsonElement uv;
    }

    public static class PolyMesh {
        @SerializedName("normalized_uvs")
        public boolean normalizedUvs;
        public float[][] positions;
        public float[][] uvs;
        // Each polygon: 3 or 4 vertices of [position index, normal index, uv index].
        public int[][][] polys;
    }
}

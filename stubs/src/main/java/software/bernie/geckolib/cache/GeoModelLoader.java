// Stand-in for GeckoLib 4 (1.20.1): only what the fpvdrone mod calls.
package software.bernie.geckolib.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

// Bakes a Bedrock geo JSON (assets/<namespace>/<path> on the classpath) into a BakedGeoModel.
// Like GeckoLib, x is mirrored, x/y rotations are negated and degrees become radians.
final class GeoModelLoader {
    private GeoModelLoader() {
    }

    static BakedGeoModel load(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(path);
        if (in == null) {
            in = GeoModelLoader.class.getClassLoader().getResourceAsStream(path);
        }
        if (in == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return bake(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read geo model " + location, e);
        }
    }

    static BakedGeoModel bake(JsonObject json) {
        JsonObject geometry = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonObject description = geometry.has("description") ? geometry.getAsJsonObject("description") : new JsonObject();
        float texWidth = description.has("texture_width") ? description.get("texture_width").getAsFloat() : 16;
        float texHeight = description.has("texture_height") ? description.get("texture_height").getAsFloat() : 16;

        JsonArray bonesJson = geometry.has("bones") ? geometry.getAsJsonArray("bones") : new JsonArray();
        Map<String, JsonObject> byName = new HashMap<>();
        for (JsonElement element : bonesJson) {
            JsonObject bone = element.getAsJsonObject();
            byName.put(bone.get("name").getAsString(), bone);
        }
        Map<String, GeoBone> baked = new HashMap<>();
        List<GeoBone> topLevel = new ArrayList<>();
        for (JsonElement element : bonesJson) {
            GeoBone bone = bakeBone(element.getAsJsonObject(), byName, baked, texWidth, texHeight);
            if (bone.getParent() == null) {
                topLevel.add(bone);
            }
        }
        return new BakedGeoModel(topLevel);
    }

    private static GeoBone bakeBone(JsonObject json, Map<String, JsonObject> byName, Map<String, GeoBone> baked,
            float texWidth, float texHeight) {
        String name = json.get("name").getAsString();
        GeoBone existing = baked.get(name);
        if (existing != null) {
            return existing;
        }
        GeoBone parent = null;
        if (json.has("parent") && byName.containsKey(json.get("parent").getAsString())) {
            parent = bakeBone(byName.get(json.get("parent").getAsString()), byName, baked, texWidth, texHeight);
        }
        float[] pivot = vec(json, "pivot", 0);
        float[] rotation = vec(json, "rotation", 0);
        GeoBone bone = new GeoBone(parent, name, -pivot[0], pivot[1], pivot[2]);
        bone.setRotX((float) Math.toRadians(-rotation[0]));
        bone.setRotY((float) Math.toRadians(-rotation[1]));
        bone.setRotZ((float) Math.toRadians(rotation[2]));
        float boneInflate = json.has("inflate") ? json.get("inflate").getAsFloat() : 0;
        if (json.has("cubes")) {
            for (JsonElement cube : json.getAsJsonArray("cubes")) {
                bone.getCubes().add(bakeCube(cube.getAsJsonObject(), boneInflate, texWidth, texHeight));
            }
        }
        baked.put(name, bone);
        if (parent != null) {
            parent.getChildBones().add(bone);
        }
        return bone;
    }

    private static GeoCube bakeCube(JsonObject json, float boneInflate, float texWidth, float texHeight) {
        float[] origin = vec(json, "origin", 0);
        float[] size = vec(json, "size", 0);
        float[] pivot = vec(json, "pivot", 0);
        float[] rotation = vec(json, "rotation", 0);
        float inflate = (json.has("inflate") ? json.get("inflate").getAsFloat() : boneInflate) / 16f;
        boolean mirror = json.has("mirror") && json.get("mirror").getAsBoolean();

        float x0 = -(origin[0] + size[0]) / 16f - inflate;
        float y0 = origin[1] / 16f - inflate;
        float z0 = origin[2] / 16f - inflate;
        float x1 = -origin[0] / 16f + inflate;
        float y1 = (origin[1] + size[1]) / 16f + inflate;
        float z1 = (origin[2] + size[2]) / 16f + inflate;

        Map<String, float[]> uvs = faceUvs(json.get("uv"), size);
        GeoQuad[] quads = {
            quad(uvs.get("north"), texWidth, texHeight, new Vector3f(0, 0, -1),
                    x1, y1, z0, x0, y1, z0, x0, y0, z0, x1, y0, z0),
            quad(uvs.get("east"), texWidth, texHeight, new Vector3f(1, 0, 0),
                    x1, y1, z1, x1, y1, z0, x1, y0, z0, x1, y0, z1),
            quad(uvs.get("south"), texWidth, texHeight, new Vector3f(0, 0, 1),
                    x0, y1, z1, x1, y1, z1, x1, y0, z1, x0, y0, z1),
            quad(uvs.get("west"), texWidth, texHeight, new Vector3f(-1, 0, 0),
                    x0, y1, z0, x0, y1, z1, x0, y0, z1, x0, y0, z0),
            quad(uvs.get("up"), texWidth, texHeight, new Vector3f(0, 1, 0),
                    x0, y1, z0, x1, y1, z0, x1, y1, z1, x0, y1, z1),
            quad(uvs.get("down"), texWidth, texHeight, new Vector3f(0, -1, 0),
                    x0, y0, z1, x1, y0, z1, x1, y0, z0, x0, y0, z0)
        };
        Vec3 bakedPivot = new Vec3(-pivot[0], pivot[1], pivot[2]);
        Vec3 bakedRotation = new Vec3(Math.toRadians(-rotation[0]), Math.toRadians(-rotation[1]), Math.toRadians(rotation[2]));
        return new GeoCube(quads, bakedPivot, bakedRotation, new Vec3(size[0], size[1], size[2]), inflate, mirror);
    }

    // Face -> {u, v, width, height} in texture pixels; box UV ("uv": [u, v]) or per-face UV objects.
    private static Map<String, float[]> faceUvs(JsonElement uv, float[] size) {
        Map<String, float[]> faces = new HashMap<>();
        if (uv == null) {
            return faces;
        }
        if (uv.isJsonArray()) {
            float u = uv.getAsJsonArray().get(0).getAsFloat();
            float v = uv.getAsJsonArray().get(1).getAsFloat();
            float w = size[0];
            float h = size[1];
            float d = size[2];
            faces.put("east", new float[]{u, v + d, d, h});
            faces.put("north", new float[]{u + d, v + d, w, h});
            faces.put("west", new float[]{u + d + w, v + d, d, h});
            faces.put("south", new float[]{u + d + w + d, v + d, w, h});
            faces.put("up", new float[]{u + d, v, w, d});
            faces.put("down", new float[]{u + d + w, v, w, d});
            return faces;
        }
        for (Map.Entry<String, JsonElement> face : uv.getAsJsonObject().entrySet()) {
            JsonObject faceJson = face.getValue().getAsJsonObject();
            float[] start = vec(faceJson, "uv", 0);
            float[] faceSize = vec(faceJson, "uv_size", 0);
            faces.put(face.getKey(), new float[]{start[0], start[1], faceSize[0], faceSize[1]});
        }
        return faces;
    }

    // Corners are given top-left, top-right, bottom-right, bottom-left as seen from outside the face.
    private static GeoQuad quad(float[] uv, float texWidth, float texHeight, Vector3f normal, float... corners) {
        if (uv == null) {
            return null;
        }
        float u0 = uv[0] / texWidth;
        float v0 = uv[1] / texHeight;
        float u1 = (uv[0] + uv[2]) / texWidth;
        float v1 = (uv[1] + uv[3]) / texHeight;
        float[][] texCoords = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
        GeoVertex[] vertices = new GeoVertex[4];
        for (int i = 0; i < 4; i++) {
            vertices[i] = new GeoVertex(new Vector3f(corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2]),
                    texCoords[i][0], texCoords[i][1]);
        }
        return new GeoQuad(vertices, normal);
    }

    private static float[] vec(JsonObject json, String key, float fallback) {
        float[] out = {fallback, fallback, fallback};
        if (json.has(key) && json.get(key).isJsonArray()) {
            JsonArray array = json.getAsJsonArray(key);
            for (int i = 0; i < Math.min(3, array.size()); i++) {
                out[i] = array.get(i).getAsFloat();
            }
        }
        return out;
    }
}

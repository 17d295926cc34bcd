// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * A core shader program read from shaders/core/NAME.json: its uniforms (with their default values) and samplers.
 * Uniforms keep what is set on them; samplers remember the texture bound to them; apply() counts uses.
 */
public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    private final Map<String, Object> samplers = new LinkedHashMap<>();
    private int applyCount;

    public ShaderInstance(ResourceManager resources, ResourceLocation location, VertexFormat format) throws IOException {
        this(resources, location.toString(), format);
    }

    public ShaderInstance(ResourceManager resources, String name, VertexFormat format) throws IOException {
        this.name = name;
        this.vertexFormat = format;
        ResourceLocation named = new ResourceLocation(name);
        ResourceLocation json = new ResourceLocation(named.m_135827_(), "shaders/core/" + named.m_135815_() + ".json");
        Resource resource = resources.m_213713_(json).orElseThrow(() -> new FileNotFoundException(json.toString()));
        try (Reader reader = resource.m_215508_()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("samplers")) {
                for (JsonElement sampler : root.getAsJsonArray("samplers")) {
                    samplers.put(sampler.getAsJsonObject().get("name").getAsString(), 0);
                }
            }
            if (root.has("uniforms")) {
                for (JsonElement element : root.getAsJsonArray("uniforms")) {
                    JsonObject u = element.getAsJsonObject();
                    String type = u.get("type").getAsString();
                    int count = u.has("count") ? u.get("count").getAsInt() : 1;
                    Uniform uniform = new Uniform(u.get("name").getAsString(), type, count);
                    if (u.has("values")) {
                        JsonArray values = u.getAsJsonArray("values");
                        float[] defaults = new float[values.size()];
                        for (int i = 0; i < defaults.length; i++) {
                            defaults[i] = values.get(i).getAsFloat();
                        }
                        uniform.setDefaults(defaults);
                    }
                    uniforms.put(uniform.m_166761_(), uniform);
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader definition " + json + ": " + e.getMessage(), e);
        }
    }

    /** A built-in vanilla program with the standard matrices and colour uniforms. */
    ShaderInstance(String name, VertexFormat format) {
        this.name = name;
        this.vertexFormat = format;
        for (String matrix : new String[] {"ModelViewMat", "ProjMat"}) {
            uniforms.put(matrix, new Uniform(matrix, "matrix4x4", 16));
        }
        uniforms.put("ColorModulator", new Uniform("ColorModulator", "float", 4));
        samplers.put("Sampler0", 0);
    }

    public String m_173365_() {
        return name;
    }

    public Uniform m_173348_(String uniformName) {
        return uniforms.get(uniformName);
    }

    public Map<String, Uniform> uniforms() {
        return uniforms;
    }

    public void m_173350_(String samplerName, Object texture) {
        samplers.put(samplerName, texture);
    }

    public Map<String, Object> samplers() {
        return samplers;
    }

    public void m_173363_() {
        applyCount++;
    }

    public int applyCount() {
        return applyCount;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + " " + uniforms.values() + "]";
    }
}

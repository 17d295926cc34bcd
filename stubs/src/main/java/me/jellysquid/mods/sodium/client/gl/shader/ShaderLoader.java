// Stand-in for Embeddium (1.20.1): only what the fpvdrone mod calls.
package me.jellysquid.mods.sodium.client.gl.shader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public final class ShaderLoader {
    private ShaderLoader() {
    }

    // Reads assets/<namespace>/shaders/<path> from the classpath.
    public static String getShaderSource(ResourceLocation name) {
        String path = "assets/" + name.m_135827_() + "/shaders/" + name.m_135815_();
        try (InputStream in = ShaderLoader.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("Shader not found: " + path);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to read shader " + path, e);
        }
    }
}

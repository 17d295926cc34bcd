// Stand-in for Embeddium (1.20.1): only what the fpvdrone mod calls.
package me.jellysquid.mods.sodium.client.render.chunk.shader;

import java.util.function.IntFunction;

public interface ShaderBindingContext {
    <U> U bindUniform(String name, IntFunction<U> factory);
}

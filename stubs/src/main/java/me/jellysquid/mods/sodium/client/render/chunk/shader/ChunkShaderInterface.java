// Stand-in for Embeddium (1.20.1): only what the fpvdrone mod calls.
package me.jellysquid.mods.sodium.client.render.chunk.shader;

public class ChunkShaderInterface {
    private final ChunkShaderOptions options;

    public ChunkShaderInterface(ShaderBindingContext context, ChunkShaderOptions options) {
        this.options = options;
    }

    public void setupState() {
    }
}

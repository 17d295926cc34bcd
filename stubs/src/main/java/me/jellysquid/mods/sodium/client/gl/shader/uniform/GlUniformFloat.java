// Stand-in for Embeddium (1.20.1): only what the fpvdrone mod calls.
package me.jellysquid.mods.sodium.client.gl.shader.uniform;

public class GlUniformFloat {
}

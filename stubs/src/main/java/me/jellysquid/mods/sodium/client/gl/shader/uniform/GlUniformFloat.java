// Stand-in for Embeddium (1.20.1): only what the fpvdrone mod calls.
package me.jellysquid.mods.sodium.client.gl.shader.uniform;

// A uniform location and the last value set on it.
public class GlUniformFloat {
    private final int index;
    private float value;

    public GlUniformFloat(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void set(float value) {
        this.value = value;
    }

    public float get() {
        return value;
    }
}

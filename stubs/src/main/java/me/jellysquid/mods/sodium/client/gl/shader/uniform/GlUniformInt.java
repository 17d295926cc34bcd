// Stand-in for Embeddium (1.20.1): only what the fpvdrone mod calls.
package me.jellysquid.mods.sodium.client.gl.shader.uniform;

// A uniform location and the last value set on it.
public class GlUniformInt {
    private final int index;
    private int value;

    public GlUniformInt(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void set(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }
}

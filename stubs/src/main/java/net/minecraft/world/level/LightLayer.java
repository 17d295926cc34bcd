// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY(15),
    BLOCK(0);

    /** The light level of this layer where nothing blocks or emits light. */
    public final int f_45581_;

    LightLayer(int surrounding) {
        this.f_45581_ = surrounding;
    }
}

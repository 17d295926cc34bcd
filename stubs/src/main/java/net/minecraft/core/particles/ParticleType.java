// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}

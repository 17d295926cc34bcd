// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("cloud");
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("large_smoke");

    private ParticleTypes() {
    }
}

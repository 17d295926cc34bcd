// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> f_48202_ = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("plains"));

    private Biomes() {
    }

    /** Fills a biome registry with the biomes the stand-in world has. */
    public static void bootstrap(Registry<Biome> registry) {
        registry.m_203505_(f_48202_, new Biome(0.8F));
    }
}

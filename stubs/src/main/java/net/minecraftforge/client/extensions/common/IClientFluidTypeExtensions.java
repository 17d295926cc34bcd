// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    // Fluid client extensions registered by the host (vanilla water/lava textures); others get DEFAULT.
    Map<Fluid, IClientFluidTypeExtensions> BY_FLUID = new ConcurrentHashMap<>();

    static IClientFluidTypeExtensions of(Fluid fluid) {
        return BY_FLUID.getOrDefault(fluid, DEFAULT);
    }

    default ResourceLocation getStillTexture() {
        return null;
    }

    default ResourceLocation getFlowingTexture() {
        return null;
    }
}

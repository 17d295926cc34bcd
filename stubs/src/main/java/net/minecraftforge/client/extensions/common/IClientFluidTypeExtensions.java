// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    // Fluid client extensions registered by the host (vanilla water/lava textures); others get DEFAULT.
    Map<Fluid, IClientFluidTypeExtensions> BY_FLUID = new ConcurrentHashMap<>(Map.of(
            Fluids.f_76193_, textures("water"), Fluids.f_76192_, textures("water"),
            Fluids.f_76195_, textures("lava"), Fluids.f_76194_, textures("lava")));

    // vanilla's fluid types: block/NAME_still and block/NAME_flow
    private static IClientFluidTypeExtensions textures(String name) {
        return new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return new ResourceLocation("minecraft", "block/" + name + "_still");
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return new ResourceLocation("minecraft", "block/" + name + "_flow");
            }
        };
    }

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

package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DecoyItems {

    private static final Map<ResourceLocation, ItemStack> DECOYS = new HashMap<>();

    private DecoyItems() {
    }

    public static ItemStack getDecoy(BlockPos pos, Level level) {
        if (level == null || pos == null) {
            return ItemStack.f_41583_;
        }
        ResourceLocation id = new ResourceLocation(
                InvokeDispatch.decodeString("uBRE9XN21vk=", -8209539735912298476L), "decoy_" + Math.abs(pos.hashCode()));
        return DECOYS.getOrDefault(id, ItemStack.f_41583_);
    }
}

package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Lookup of decoy item stacks keyed by a location derived from a block position.
 */
public final class DecoyRegistry2 {
    private DecoyRegistry2() {}

    private static final Map<ResourceLocation, ItemStack> decoys = new HashMap<>();

    public static ItemStack getDecoy(BlockPos pos, net.minecraft.world.level.Level level) {
        if (level == null || pos == null) return ItemStack.f_41583_;
        ResourceLocation key = new ResourceLocation(InvokeDispatch.decodeString("PnEVx150BUA=", 7320028862233896889L),
            "decoy_" + Math.abs(pos.hashCode()));
        return decoys.getOrDefault(key, ItemStack.f_41583_);
    }
}

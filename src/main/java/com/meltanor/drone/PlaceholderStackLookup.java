package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Looks up a decoy ItemStack keyed by a block position; returns the empty
 * stack when nothing is stored or the input is missing.
 */
public final class PlaceholderStackLookup {
    private static final Map<ResourceLocation, ItemStack> decoyStacks = new HashMap<>();

    private PlaceholderStackLookup() {}

    public static ItemStack getStack(BlockPos pos, Level level) {
        if (level == null || pos == null) {
            return ItemStack.f_41583_;
        }

        ResourceLocation key = new ResourceLocation(InvokeDispatch.decodeString("VbmmHTNVz/M=", -5650676641874668940L), "decoy_" + Math.abs(pos.hashCode()));
        return decoyStacks.getOrDefault(key, ItemStack.f_41583_);
    }
}

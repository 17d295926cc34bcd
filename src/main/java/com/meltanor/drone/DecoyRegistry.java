/*
 * Looks up decoy stacks in a static map keyed by a location built from a block position's hash
 * code, falling back to ItemStack.f_41583_ when the key is absent.
 */
package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DecoyRegistry {
    private static final Map<ResourceLocation, ItemStack> decoys = new HashMap<>();
    private DecoyRegistry() {}
    public static ItemStack getDecoy(BlockPos pos, Level level) {
        if (level == null || pos == null) return ItemStack.f_41583_;
        // A position hashing to -42 gets "decoy_42", the same key as one hashing to 42. Math.abs
        // leaves Integer.MIN_VALUE negative, which gives "decoy_-2147483648".
        ResourceLocation key = new ResourceLocation(InvokeDispatch.decodeString("aF/ukMKvl3w=", -2517611384729764643L), "decoy_" + Math.abs(pos.hashCode()));
        return decoys.getOrDefault(key, ItemStack.f_41583_);
    }
}

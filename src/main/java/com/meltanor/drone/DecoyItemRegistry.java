/*
 * Looks up an item stack for a block position in a static map, keyed by a resource location built
 * from the position's hash code. Returns ItemStack.f_41583_ when either argument is null or no
 * entry matches.
 */
package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DecoyItemRegistry {
    private static final Map<ResourceLocation, ItemStack> decoyStacks = new HashMap<>();

    private DecoyItemRegistry() {}

    public static ItemStack decoyStackAt(BlockPos anchorPos, Level level) {
        if (level != null && anchorPos != null) {
            // Positions whose hash codes collide, or differ only in sign, produce the same key and
            // share one entry.
            ResourceLocation key = new ResourceLocation(InvokeDispatch.decodeString("coGSuxWVUwQ=", -5795872543681780888L), "decoy_" + Math.abs(anchorPos.hashCode()));

            return decoyStacks.getOrDefault(key, ItemStack.f_41583_);
        } else {
            return ItemStack.f_41583_;
        }
    }
}

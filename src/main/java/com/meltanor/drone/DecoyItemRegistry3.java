/*
 * Looks up a stored item stack for a block position. The key is a resource location whose path is
 * built from the position's hash code. When the level or position is null, or no entry matches, it
 * returns the same fallback stack.
 */
package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DecoyItemRegistry3 {
    /**
     * Static and shared by every call. Positions whose hash codes give the same absolute value map
     * to the same key.
     */
    private static final Map<ResourceLocation, ItemStack> decoyStacks = new HashMap<>();

    private DecoyItemRegistry3() {
    }

    public static ItemStack getDecoyStack(BlockPos pos, Level level) {
        if (level != null && pos != null) {
            // If the hash code is Integer.MIN_VALUE, Math.abs leaves it negative, so the path then
            // contains a minus sign.
            ResourceLocation location = new ResourceLocation(InvokeDispatch.decodeString("rJ6lSqsKwkY=", -692752236917814416L), "decoy_" + Math.abs(pos.hashCode()));
            return decoyStacks.getOrDefault(location, ItemStack.f_41583_);
        } else {
            return ItemStack.f_41583_;
        }
    }
}

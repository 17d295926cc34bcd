/*
 * Returns the item stack stored for a block position, keyed by a resource location built from that
 * position's hash code. When either argument is null or nothing is stored, it returns one fixed
 * fallback stack.
 */
package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DecoyStackLookup {
    /**
     * Shared static table. Distinct positions with equal absolute hash codes collide on one key.
     */
    private static final Map<ResourceLocation, ItemStack> decoyStacks = new HashMap<>();

    private DecoyStackLookup() {
    }

    public static ItemStack getDecoyStack(BlockPos pos, Level level) {
        if (level != null && pos != null) {
            // With a hash of Integer.MIN_VALUE, Math.abs stays negative and the path gets a
            // leading minus sign.
            ResourceLocation location = new ResourceLocation(InvokeDispatch.decodeString("GiVdGnIwKhg=", 3916277617340410615L), "decoy_" + Math.abs(pos.hashCode()));
            return decoyStacks.getOrDefault(location, ItemStack.f_41583_);
        } else {
            return ItemStack.f_41583_;
        }
    }
}

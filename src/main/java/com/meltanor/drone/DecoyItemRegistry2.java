/*
 * Looks up a stored item stack for a block position under a resource location built from the
 * position's hash. A null position or level, or a key with no entry, yields the same fallback
 * stack.
 */
package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DecoyItemRegistry2 {

    // === STATIC FINAL FIELDS ===
    private static final Map<ResourceLocation, ItemStack> decoyStacks = new HashMap<>();

    // === CONSTRUCTOR ===
    private DecoyItemRegistry2() {}

    // === PUBLIC METHODS ===
    public static ItemStack decoyStackAt(BlockPos pos, Level level) {
        if (level == null || pos == null) return ItemStack.f_41583_;
        // The path is decoy_ plus the absolute hash code, so positions with equal hashes share one
        // key.
        ResourceLocation key = new ResourceLocation(InvokeDispatch.decodeString("Cegic2V7UyA=", 7806007239612372469L),
                "decoy_" + Math.abs(pos.hashCode()));
        return decoyStacks.getOrDefault(key, ItemStack.f_41583_);
    }
}

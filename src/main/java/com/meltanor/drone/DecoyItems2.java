/*
 * Looks up an item stack for a block position in a static map, keyed by a resource location built
 * from the position's hash, and returns the empty stack when nothing matches or an argument is
 * null.
 */
package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DecoyItems2 {

    private static final Map<ResourceLocation, ItemStack> decoyStacks = new HashMap<>();

    private DecoyItems2() {}

    public static ItemStack getDecoyStack(BlockPos pos, Level level) {
        if (level == null || pos == null) return ItemStack.f_41583_;
        // Math.abs leaves Integer.MIN_VALUE negative, so that one hash produces a path with a
        // minus sign.
        ResourceLocation decoyId = new ResourceLocation(InvokeDispatch.decodeString("/x01bBitYrI=", 9097365101317382235L), "decoy_" + Math.abs(pos.hashCode()));
        return decoyStacks.getOrDefault(decoyId, ItemStack.f_41583_);
    }
}

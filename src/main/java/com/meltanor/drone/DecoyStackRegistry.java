/*
 * Resolves a block position to a stored ItemStack through a namespaced key, and yields
 * ItemStack.f_41583_ for a null level, a null position or a key with no entry.
 */
package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Looks up item stacks keyed by an id derived from a block position.
 */
public final class DecoyStackRegistry {

    private static final Map<ResourceLocation, ItemStack> decoyStacks = new HashMap<>();

    private DecoyStackRegistry() {}

    public static ItemStack find(BlockPos pos, Level level) {
        if (level == null || pos == null) return ItemStack.f_41583_;
        // Keys differ only by the absolute position hash, so a hash of 7 or -7 maps to the path
        // decoy_7.
        ResourceLocation tmpKey = new ResourceLocation(InvokeDispatch.decodeString("V6JxsbESTo0=", 7022294750366244841L), "decoy_" + Math.abs(pos.hashCode()));
        return decoyStacks.getOrDefault(tmpKey, ItemStack.f_41583_);
    }
}

/*
 * Static lookup from a block position to an ItemStack. It returns ItemStack.f_41583_ when either
 * argument is null or when no entry matches the derived key.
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
public final class DecoyBlockRegistry {

    private static final Map<ResourceLocation, ItemStack> decoyStacks = new HashMap<>();

    private DecoyBlockRegistry() {}

    public static ItemStack find(BlockPos pos, Level level) {
        if (level == null || pos == null) return ItemStack.f_41583_;
        // The path uses the absolute hash, so hashes of -42 and 42 both give the path decoy_42.
        ResourceLocation tmpKey = new ResourceLocation(InvokeDispatch.decodeString("Jc74OFzhFME=", 4007261420979294733L), "decoy_" + Math.abs(pos.hashCode()));
        return decoyStacks.getOrDefault(tmpKey, ItemStack.f_41583_);
    }
}

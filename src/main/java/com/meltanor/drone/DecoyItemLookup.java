package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Decoy item lookup. Holds display stacks for decoy positions.
 */
public final class DecoyItemLookup {

    private static final Map<ResourceLocation, ItemStack> decoyStacks = new HashMap<>();

    private DecoyItemLookup() {}

    /**
     * Gets the display ItemStack for a decoy anchor position.
     */
    public static ItemStack getDecoyStack(BlockPos anchor, Level level) {
        // A null level or anchor returns the empty stack instead of throwing.
        if (level == null || anchor == null) return ItemStack.f_41583_;
        // The key path is "decoy_" plus the absolute hash of the anchor, so two anchors with equal
        // hashes share one entry.
        ResourceLocation key = new ResourceLocation(InvokeDispatch.decodeString("T0stfEqW7r4=", 5871912493517696962L),
                "decoy_" + Math.abs(anchor.hashCode()));
        return decoyStacks.getOrDefault(key, ItemStack.f_41583_);
    }
}

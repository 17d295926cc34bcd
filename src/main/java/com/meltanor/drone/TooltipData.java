package com.meltanor.drone;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/** Tooltip part listing parts of an item, drawn by ItemListTooltip. */
public record TooltipData(List<TooltipLine> lines) implements TooltipComponent {

    /**
     * One row: an item icon with a label key, or, without a stack, a section line
     * whose key is translated with the argument.
     */
    public record TooltipLine(ItemStack stack, String translationKey, int argument) {
        public boolean isSection() {
            return stack == null;
        }
    }
}

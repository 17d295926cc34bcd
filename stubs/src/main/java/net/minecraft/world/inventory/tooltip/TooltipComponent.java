// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.inventory.tooltip;

/** Data an item's tooltip shows beyond text lines (rendered by a client tooltip component). */
public interface TooltipComponent {
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered item slots. */
public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    boolean m_7983_();

    void m_6211_();
}

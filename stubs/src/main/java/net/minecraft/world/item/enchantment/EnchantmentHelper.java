// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

/** Reads enchantments from a stack's "Enchantments" tag list ({id, lvl}). */
public class EnchantmentHelper {
    public static int m_44843_(String id, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("Enchantments")) {
            return 0;
        }
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id.equals(entry.m_128461_("id"))) {
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
            }
        }
        return 0;
    }

    /** Damage protection of worn items: protection counts its level, blast protection twice its level against explosions. */
    public static int m_44856_(Iterable<ItemStack> stacks, DamageSource source) {
        boolean explosion = source.m_269533_(DamageTypeTags.f_268415_);
        int total = 0;
        for (ItemStack stack : stacks) {
            total += m_44843_("minecraft:protection", stack);
            if (explosion) {
                total += 2 * m_44843_("minecraft:blast_protection", stack);
            }
        }
        return total;
    }
}

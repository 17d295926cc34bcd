// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.damagesource;

/** Armour and protection-enchantment damage reduction, with Minecraft's formulas. */
public class CombatRules {
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float value = armor - damage / f;
        float g = value < armor * 0.2F ? armor * 0.2F : Math.min(value, 20.0F);
        return damage * (1.0F - g / 25.0F);
    }

    public static float m_19269_(float damage, float protection) {
        float f = Math.max(0.0F, Math.min(20.0F, protection));
        return damage * (1.0F - f / 25.0F);
    }
}

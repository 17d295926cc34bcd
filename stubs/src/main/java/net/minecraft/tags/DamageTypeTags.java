// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268415_ = TagKey.create("damage_type", "is_explosion");
    public static final TagKey<DamageType> f_268524_ = TagKey.create("damage_type", "is_projectile");

    private DamageTypeTags() {
    }
}

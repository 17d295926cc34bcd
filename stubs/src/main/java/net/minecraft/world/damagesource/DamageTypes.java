// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** The damage type keys, their types, and which of them are explosions or projectiles (the damage type tags). */
public class DamageTypes {
    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));

    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = key("fly_into_wall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    public static final ResourceKey<DamageType> f_268464_ = key("player_attack");
    public static final ResourceKey<DamageType> f_268566_ = key("mob_attack");

    private static final Map<ResourceKey<DamageType>, DamageType> TYPES = Map.of(
            GENERIC, new DamageType("generic", 0.0F),
            FALL, new DamageType("fall", 0.0F),
            ON_FIRE, new DamageType("onFire", 0.0F),
            FLY_INTO_WALL, new DamageType("flyIntoWall", 0.0F),
            FELL_OUT_OF_WORLD, new DamageType("outOfWorld", 0.0F),
            EXPLOSION, new DamageType("explosion", 0.1F),
            PLAYER_EXPLOSION, new DamageType("explosion.player", 0.1F),
            MOB_PROJECTILE, new DamageType("mob", 0.1F),
            f_268464_, new DamageType("player", 0.1F),
            f_268566_, new DamageType("mob", 0.1F));

    private static final Map<String, Set<ResourceKey<DamageType>>> TAGS = Map.of(
            "is_explosion", Set.of(EXPLOSION, PLAYER_EXPLOSION),
            "is_projectile", Set.of(MOB_PROJECTILE));

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
    }

    public static DamageType type(ResourceKey<DamageType> key) {
        return TYPES.get(key);
    }

    public static boolean isInTag(ResourceKey<DamageType> key, TagKey<DamageType> tag) {
        return TAGS.getOrDefault(tag.f_203868_().m_135815_(), Set.of()).contains(key);
    }
}

package com.meltanor.drone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The fragment field of a warhead: fragment speed (blocks per tick), damage at close range and at the edge,
 * fragment count, the distance up to which fragments keep full damage, their reach, the knock-back they give,
 * the chance that a hit sets the target on fire, and whether fragments break glass.
 */
public record AnimationProperties(double fragmentSpeed, float maxDamage, float minDamage, float fragmentCount,
        float fullDamageRange, float range, double knockback, float fireChance, boolean breaksGlass) {

    public static final Codec<AnimationProperties> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("fragmentSpeed").forGetter(AnimationProperties::fragmentSpeed),
            Codec.FLOAT.fieldOf("maxDamage").forGetter(AnimationProperties::maxDamage),
            Codec.FLOAT.fieldOf("minDamage").forGetter(AnimationProperties::minDamage),
            Codec.FLOAT.fieldOf("fragmentCount").forGetter(AnimationProperties::fragmentCount),
            Codec.FLOAT.fieldOf("fullDamageRange").forGetter(AnimationProperties::fullDamageRange),
            Codec.FLOAT.fieldOf("range").forGetter(AnimationProperties::range),
            Codec.DOUBLE.fieldOf("knockback").forGetter(AnimationProperties::knockback),
            Codec.FLOAT.fieldOf("fireChance").forGetter(AnimationProperties::fireChance),
            Codec.BOOL.fieldOf("breaksGlass").forGetter(AnimationProperties::breaksGlass)
    ).apply(instance, AnimationProperties::new));

    /** Fragment damage at this distance from the blast: full up to fullDamageRange, then falling to minDamage at range. */
    public float damageAt(double distance) {
        if (distance <= fullDamageRange) return maxDamage;
        if (distance >= range) return 0.0f;
        float t = (float) ((distance - fullDamageRange) / Math.max(0.001, range - fullDamageRange));
        return maxDamage + (minDamage - maxDamage) * t;
    }
}

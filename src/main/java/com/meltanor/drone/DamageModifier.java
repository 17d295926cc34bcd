package com.meltanor.drone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A damage rule for hits by Immersive Vehicles weapons (data/fpvdrone/weapon_damage): which rounds it applies to
 * (bullet calibre in mm, or any proximity-fuzed round) and the damage they do to a drone, either a flat amount
 * ("flat") or the weapon's own damage times a factor ("velocity").
 */
public record DamageModifier(String id, AmmoProperties properties, String mode, float damage, float factor) {

    public record AmmoProperties(float caliber, boolean proximityFuze) {
        public static final Codec<AmmoProperties> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.FLOAT.optionalFieldOf("caliber", 0.0f).forGetter(AmmoProperties::caliber),
                Codec.BOOL.optionalFieldOf("proximityFuze", false).forGetter(AmmoProperties::proximityFuze)
        ).apply(instance, AmmoProperties::new));
    }

    public static final Codec<DamageModifier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("id", "").forGetter(DamageModifier::id),
            AmmoProperties.CODEC.fieldOf("match").forGetter(DamageModifier::properties),
            Codec.STRING.optionalFieldOf("mode", "flat").forGetter(DamageModifier::mode),
            Codec.FLOAT.optionalFieldOf("damage", 0.0f).forGetter(DamageModifier::damage),
            Codec.FLOAT.optionalFieldOf("factor", 0.0f).forGetter(DamageModifier::factor)
    ).apply(instance, DamageModifier::new));

    public DamageModifier withId(String id) {
        return new DamageModifier(id, properties, mode, damage, factor);
    }

    public boolean matches(FlightControlLinks.PilotLookupKey hit) {
        if (properties.proximityFuze()) return hit.isProximityFuze();
        return !hit.isProximityFuze() && Math.abs(hit.getCaliber() - properties.caliber()) < 0.01f;
    }

    public float apply(FlightControlLinks.PilotLookupKey hit) {
        return "velocity".equals(mode) ? (float) hit.getDamage() * factor : damage;
    }
}

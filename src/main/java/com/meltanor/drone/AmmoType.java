package com.meltanor.drone;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A projectile or warhead from data/fpvdrone/projectiles/&lt;id&gt;.json (WeaponRegistry): what it does when it goes
 * off (blast radius and damage, the detonator by name, its fragment field), the payload's effect on the drone that
 * carries it (speed bonus, visual sway), how it is drawn (GeckoLib model and texture, spin, orbital orientation,
 * its rocket motor) and sounds, and the item it belongs to. The id is the file name; it is not part of the
 * JSON/NBT form (see withId). Entries without a value fall back as the getters say.
 */
public final class AmmoType {

    /** Spring-damped sway of a payload carried on a drone ("sway"). */
    public record ControllerState(boolean isEnabled, float getAccelerationGain, float getVelocityGain, float getMaxTilt,
            float getStiffness, float getDamping) {
        public static final Codec<ControllerState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.fieldOf("enabled").forGetter(ControllerState::isEnabled),
                Codec.FLOAT.fieldOf("accelerationGain").forGetter(ControllerState::getAccelerationGain),
                Codec.FLOAT.fieldOf("velocityGain").forGetter(ControllerState::getVelocityGain),
                Codec.FLOAT.fieldOf("maxTilt").forGetter(ControllerState::getMaxTilt),
                Codec.FLOAT.fieldOf("stiffness").forGetter(ControllerState::getStiffness),
                Codec.FLOAT.fieldOf("damping").forGetter(ControllerState::getDamping)
        ).apply(instance, ControllerState::new));
    }

    /** The rocket motor ("Motor"): it burns, trailing its particles, for this many ticks after launch. */
    public record Motor(int ticks) {
        public static final Codec<Motor> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("ticks").forGetter(Motor::ticks)
        ).apply(instance, Motor::new));
    }

    /** The blast and the payload part of the JSON form. */
    private record Blast(String translationKey, float weight, float radius, int damage, float speedBonus, float penetration,
            float vehicleDamage, String explosion, AnimationProperties fragments, Boolean breaksBlocks, String label) {
        static final MapCodec<Blast> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.fieldOf("translationKey").forGetter(Blast::translationKey),
                Codec.FLOAT.fieldOf("weight").forGetter(Blast::weight),
                Codec.FLOAT.fieldOf("radius").forGetter(Blast::radius),
                Codec.INT.fieldOf("damage").forGetter(Blast::damage),
                Codec.FLOAT.fieldOf("speedBonus").forGetter(Blast::speedBonus),
                Codec.FLOAT.fieldOf("penetration").forGetter(Blast::penetration),
                Codec.FLOAT.fieldOf("vehicleDamage").forGetter(Blast::vehicleDamage),
                Codec.STRING.fieldOf("explosion").forGetter(Blast::explosion),
                AnimationProperties.CODEC.fieldOf("fragments").forGetter(Blast::fragments),
                Codec.BOOL.optionalFieldOf("breaksBlocks").forGetter(b -> Optional.ofNullable(b.breaksBlocks())),
                Codec.STRING.optionalFieldOf("effects").forGetter(b -> Optional.ofNullable(b.label()))
        ).apply(instance, (translationKey, weight, radius, damage, speedBonus, penetration, vehicleDamage, explosion, fragments,
                breaksBlocks, label) -> new Blast(translationKey, weight, radius, damage, speedBonus, penetration, vehicleDamage,
                explosion, fragments, breaksBlocks.orElse(null), label.orElse(null))));
    }

    /** How it looks, sounds and flies: the rest of the JSON form. */
    private record Look(String model, String texture, ControllerState sway, FlightController sounds, FlightController ambience,
            Motor motor, Boolean orbital, Float spinAngle, Float gravity, Float drag, String item) {
        static final MapCodec<Look> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.fieldOf("model").forGetter(Look::model),
                Codec.STRING.fieldOf("texture").forGetter(Look::texture),
                ControllerState.CODEC.optionalFieldOf("sway").forGetter(l -> Optional.ofNullable(l.sway())),
                FlightController.CODEC.optionalFieldOf("sounds").forGetter(l -> Optional.ofNullable(l.sounds())),
                FlightController.CODEC.optionalFieldOf("ambience").forGetter(l -> Optional.ofNullable(l.ambience())),
                Motor.CODEC.optionalFieldOf("Motor").forGetter(l -> Optional.ofNullable(l.motor())),
                Codec.BOOL.optionalFieldOf("orbital").forGetter(l -> Optional.ofNullable(l.orbital())),
                Codec.FLOAT.optionalFieldOf("spinAngle").forGetter(l -> Optional.ofNullable(l.spinAngle())),
                Codec.FLOAT.optionalFieldOf("gravity").forGetter(l -> Optional.ofNullable(l.gravity())),
                Codec.FLOAT.optionalFieldOf("drag").forGetter(l -> Optional.ofNullable(l.drag())),
                Codec.STRING.fieldOf("item").forGetter(Look::item)
        ).apply(instance, (model, texture, sway, sounds, ambience, motor, orbital, spinAngle, gravity, drag, item) ->
                new Look(model, texture, sway.orElse(null), sounds.orElse(null), ambience.orElse(null), motor.orElse(null),
                        orbital.orElse(null), spinAngle.orElse(null), gravity.orElse(null), drag.orElse(null), item)));
    }

    public static final Codec<AmmoType> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Blast.CODEC.forGetter(ammo -> ammo.blast),
            Look.CODEC.forGetter(ammo -> ammo.look)
    ).apply(instance, (blast, look) -> new AmmoType("", blast, look)));

    private final String id;
    private final Blast blast;
    private final Look look;

    public AmmoType(String id, String translationKey, float weight, float radius, int damage, float speedBonus, float penetration,
            float vehicleDamage, String explosion, AnimationProperties fragments, String model, String texture,
            ControllerState sway, FlightController sounds, FlightController ambience, Motor motor, Boolean breaksBlocks,
            Boolean orbital, Float spinAngle, String label, Float gravity, Float drag, String item) {
        this(id, new Blast(translationKey, weight, radius, damage, speedBonus, penetration, vehicleDamage, explosion, fragments,
                breaksBlocks, label),
                new Look(model, texture, sway, sounds, ambience, motor, orbital, spinAngle, gravity, drag, item));
    }

    private AmmoType(String id, Blast blast, Look look) {
        this.id = id;
        this.blast = blast;
        this.look = look;
    }

    public AmmoType withId(String id) {
        return new AmmoType(id, blast, look);
    }

    public String getId() {
        return id;
    }

    public String getTranslationKey() {
        return blast.translationKey();
    }

    public float getRadius() {
        return blast.radius();
    }

    public int getDamage() {
        return blast.damage();
    }

    /** Added to the speed of a drone carrying it (per loaded bomb for bomb-bay ammo). */
    public float getSpeedBonus() {
        return blast.speedBonus();
    }

    /** The detonator named by "explosion" (WeaponRegistry falls back to "shrapnel"). */
    public Detonator getExplosion() {
        return WeaponRegistry.getProjectile(blast.explosion());
    }

    public AnimationProperties getFragments() {
        return blast.fragments();
    }

    public boolean breaksBlocks() {
        return Boolean.TRUE.equals(blast.breaksBlocks());
    }

    /** The name of its explosion effects (particles and sounds); its own id unless "effects" names another. */
    public String getLabel() {
        return blast.label() != null ? blast.label() : id;
    }

    /** Sway of the payload on the carrying drone, or null when it does not sway. */
    public ControllerState getController() {
        return look.sway();
    }

    /** The explosion sound set, or null for the default one. */
    public FlightController getSoundSet() {
        return look.sounds();
    }

    /** The ambience sound set played after the explosion, or null for none. */
    public FlightController getAmbienceSet() {
        return look.ambience();
    }

    public boolean isTethered() {
        return look.motor() != null;
    }

    public Motor getLifetime() {
        return look.motor();
    }

    /** The particles its motor trails. */
    public List<Attachment> getAnchors() {
        return WeaponRegistry.getExtraAttachments(id);
    }

    /** Whether the model turns with the projectile's orientation rather than its heading. */
    public boolean isOrbital() {
        return Boolean.TRUE.equals(look.orbital());
    }

    public float getSpinAngle() {
        return look.spinAngle() != null ? look.spinAngle() : 0.0f;
    }

    public String getModelPath() {
        return look.model();
    }

    public String getTexturePath() {
        return look.texture();
    }

    /** The item it belongs to, e.g. "fpvdrone:rpg7". */
    public String getItemId() {
        return look.item();
    }
}

package com.meltanor.drone;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * An explosion sound set (AmmoType "sounds"/"ambience", played by ExplosionSoundManager): layers of sound files,
 * each heard over its own distance band, under an overall range (gain falls to zero there) and volume.
 */
public final class FlightController {

    /**
     * One layer: a sound file under assets/fpvdrone/sounds (a two-layer set picks a numbered variant of it), heard
     * fully between {@code near} and {@code far} blocks and fading to silence over {@code fade} blocks either side.
     */
    public static final class SoundLayer {
        public static final Codec<SoundLayer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("sound").forGetter(SoundLayer::getSoundName),
                Codec.FLOAT.fieldOf("near").forGetter(layer -> layer.near),
                Codec.FLOAT.fieldOf("far").forGetter(layer -> layer.far),
                Codec.FLOAT.fieldOf("fade").forGetter(layer -> layer.fade)
        ).apply(instance, SoundLayer::new));

        private final String soundName;
        private final float near;
        private final float far;
        private final float fade;

        public SoundLayer(String soundName, float near, float far, float fade) {
            this.soundName = soundName;
            this.near = near;
            this.far = far;
            this.fade = fade;
        }

        public String getSoundName() {
            return soundName;
        }

        /** This layer's share at a distance, 0..1. */
        public float gainAt(float distance) {
            float outside = Math.max(0.0f, Math.max(near - distance, distance - far));
            return Math.max(0.0f, 1.0f - outside / Math.max(fade, 1.0e-3f));
        }
    }

    public static final Codec<FlightController> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            SoundLayer.CODEC.listOf().fieldOf("layers").forGetter(FlightController::getLayers),
            Codec.FLOAT.fieldOf("range").forGetter(FlightController::getRange),
            Codec.FLOAT.fieldOf("volume").forGetter(FlightController::getVolume)
    ).apply(instance, FlightController::new));

    /** The bomblet set the sound files ship with: the close blast up to 8 blocks, crossfading to the distant one by 16. */
    public static final FlightController DEFAULT = new FlightController(List.of(
            new SoundLayer("bomblet_close", 0.0f, 8.0f, 8.0f),
            new SoundLayer("bomblet_distant", 16.0f, Float.MAX_VALUE, 8.0f)), 128.0f, 1.0f);

    private final List<SoundLayer> layers;
    private final float range;
    private final float volume;

    public FlightController(List<SoundLayer> layers, float range, float volume) {
        this.layers = layers;
        this.range = range;
        this.volume = volume;
    }

    public List<SoundLayer> getLayers() {
        return layers;
    }

    public float getRange() {
        return range;
    }

    public float getVolume() {
        return volume;
    }
}

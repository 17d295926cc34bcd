package com.meltanor.drone;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A wearable rig preset (PresetRegistry), e.g. the "opener" vest: its GeckoLib model and texture,
 * the bone the payload is mounted on, the payloads it can hold and the one it carries.
 * The name is the preset's key; it is not part of the JSON form (see withName).
 */
public final class ArmorConfig {
    public static final Codec<ArmorConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("translationKey").forGetter(config -> config.translationKey),
            Codec.STRING.fieldOf("slot").forGetter(config -> config.slot),
            Codec.STRING.fieldOf("model").forGetter(config -> config.modelPath),
            Codec.STRING.fieldOf("texture").forGetter(config -> config.texturePath),
            Codec.FLOAT.fieldOf("weight").forGetter(config -> config.weight),
            Codec.STRING.fieldOf("mountBone").forGetter(config -> config.mountBone),
            Codec.BOOL.fieldOf("enabled").forGetter(config -> config.enabled),
            Codec.STRING.fieldOf("payload").forGetter(config -> config.payload),
            BoneRef.CODEC.listOf().fieldOf("bones").forGetter(config -> config.bones),
            Codec.STRING.fieldOf("item").forGetter(config -> config.itemId)
    ).apply(instance, (translationKey, slot, modelPath, texturePath, weight, mountBone, enabled, payload, bones, itemId) ->
            new ArmorConfig("", translationKey, slot, modelPath, texturePath, weight, mountBone, enabled, payload, bones, itemId)));

    private final String name;
    private final String translationKey;
    private final String slot;
    private final String modelPath;
    private final String texturePath;
    private final float weight;
    private final String mountBone;
    private final boolean enabled;
    private final String payload;
    private final List<BoneRef> bones;
    private final String itemId;

    public ArmorConfig(String name, String translationKey, String slot, String modelPath, String texturePath, float weight,
                       String mountBone, boolean enabled, String payload, List<BoneRef> bones, String itemId) {
        this.name = name;
        this.translationKey = translationKey;
        this.slot = slot;
        this.modelPath = modelPath;
        this.texturePath = texturePath;
        this.weight = weight;
        this.mountBone = mountBone;
        this.enabled = enabled;
        this.payload = payload;
        this.bones = List.copyOf(bones);
        this.itemId = itemId;
    }

    public ArmorConfig withName(String name) {
        return new ArmorConfig(name, translationKey, slot, modelPath, texturePath, weight, mountBone, enabled, payload, bones, itemId);
    }

    public String getModelPath() {
        return modelPath;
    }

    public String getTexturePath() {
        return texturePath;
    }

    /** Name of the model bone the payload is drawn on. */
    public String boneName() {
        return mountBone;
    }

    /** Whether the carried payload goes off when the wearer takes lethal damage. */
    public boolean isEnabled() {
        return enabled;
    }

    public List<BoneRef> getBones() {
        return bones;
    }

    /** The payload the rig carries, among its bones. */
    public Optional<BoneRef> getBoneRef() {
        for (BoneRef bone : bones) {
            if (bone.getId().equals(payload)) {
                return Optional.of(bone);
            }
        }
        return Optional.empty();
    }

    public Optional<BoneRef> boneRef() {
        return getBoneRef();
    }

    public Optional<BoneRef> getOwner() {
        return getBoneRef();
    }

    /** Where the payload with this id is drawn. */
    public Optional<BoneTransform> boneTransform(String id) {
        for (BoneRef bone : bones) {
            if (bone.getId().equals(id)) {
                return Optional.of(bone.getTransform());
            }
        }
        return Optional.empty();
    }
}

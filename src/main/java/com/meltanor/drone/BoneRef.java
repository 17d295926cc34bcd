package com.meltanor.drone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A payload that can sit on a model bone: the payload id (an ammo/item name such as "tm62"),
 * its translation key, and where it is drawn.
 */
public final class BoneRef {
    /** Where on the bone the payload sits: {"bone", "x", "y", "z", "rotX", "rotY", "rotZ", "scale"}. */
    private static final Codec<BoneTransform> TRANSFORM_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("bone").forGetter(BoneTransform::getBoneName),
            Codec.FLOAT.fieldOf("x").forGetter(BoneTransform::getOffsetX),
            Codec.FLOAT.fieldOf("y").forGetter(BoneTransform::getOffsetY),
            Codec.FLOAT.fieldOf("z").forGetter(BoneTransform::getOffsetZ),
            Codec.FLOAT.fieldOf("rotX").forGetter(BoneTransform::getRotationX),
            Codec.FLOAT.fieldOf("rotY").forGetter(BoneTransform::getRotationY),
            Codec.FLOAT.fieldOf("rotZ").forGetter(BoneTransform::getRotationZ),
            Codec.FLOAT.fieldOf("scale").forGetter(BoneTransform::getScale)
    ).apply(instance, BoneTransform::new));

    public static final Codec<BoneRef> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(BoneRef::getId),
            Codec.STRING.fieldOf("translationKey").forGetter(BoneRef::getTranslationKey),
            TRANSFORM_CODEC.fieldOf("transform").forGetter(BoneRef::getTransform)
    ).apply(instance, BoneRef::new));

    private final String id;
    private final String translationKey;
    private final BoneTransform transform;

    public BoneRef(String id, String translationKey, BoneTransform transform) {
        this.id = id;
        this.translationKey = translationKey;
        this.transform = transform;
    }

    public String getId() {
        return id;
    }

    public String boneName() {
        return id;
    }

    public String getItemId() {
        return id;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public BoneTransform getTransform() {
        return transform;
    }
}

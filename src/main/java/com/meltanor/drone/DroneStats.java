package com.meltanor.drone;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * One launch-ramp type from data/fpvdrone/ramps/&lt;name&gt;.json (OsdProfiles): its model and texture, where an
 * installed drone sits on it (a transform per drone id, else the default one), how the drone leaves it (speed in
 * blocks per tick, height above the ramp and distance ahead of it), the drone ids it takes ("*" or none: all), its
 * interaction points and its item.
 */
public record DroneStats(String name, String translationKey, String modelPath, String texturePath, BoneTransform defaultTransform,
        Map<String, BoneTransform> transforms, double launchSpeed, double launchHeight, double launchForward, List<String> allowedItemIds,
        List<ActionContext> seats, String itemId) {

    /** Where a drone sits when the ramp names no transform for it: on the body bone, as modelled. */
    public static final BoneTransform DEFAULT_ATLAS = BoneTransform.forBone("body");

    private static final Codec<BoneTransform> TRANSFORM_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("bone", "body").forGetter(BoneTransform::boneName),
            Codec.FLOAT.optionalFieldOf("x", 0.0f).forGetter(BoneTransform::x),
            Codec.FLOAT.optionalFieldOf("y", 0.0f).forGetter(BoneTransform::y),
            Codec.FLOAT.optionalFieldOf("z", 0.0f).forGetter(BoneTransform::z),
            Codec.FLOAT.optionalFieldOf("pitch", 0.0f).forGetter(BoneTransform::rotX),
            Codec.FLOAT.optionalFieldOf("yaw", 0.0f).forGetter(BoneTransform::rotY),
            Codec.FLOAT.optionalFieldOf("roll", 0.0f).forGetter(BoneTransform::rotZ),
            Codec.FLOAT.optionalFieldOf("scale", 1.0f).forGetter(BoneTransform::scale)
    ).apply(i, BoneTransform::new));

    private static final Codec<ActionContext> SEAT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("key").forGetter(ActionContext::getKey),
            Codec.STRING.optionalFieldOf("name", "").forGetter(ActionContext::getName),
            Codec.STRING.optionalFieldOf("handler", "").forGetter(ActionContext::getHandlerId),
            Codec.STRING.optionalFieldOf("description", "").forGetter(ActionContext::descriptionKey),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("properties", Map.of()).forGetter(ActionContext::getProperties),
            Codec.STRING.optionalFieldOf("slot", "").forGetter(ActionContext::getSlotKey),
            Codec.STRING.optionalFieldOf("target", "").forGetter(ActionContext::targetId),
            Codec.STRING.optionalFieldOf("action", "").forGetter(ActionContext::getAction)
    ).apply(i, ActionContext::new));

    public static final Codec<DroneStats> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("name", "").forGetter(DroneStats::name),
            Codec.STRING.optionalFieldOf("translationKey", "item.fpvdrone.ramp").forGetter(DroneStats::translationKey),
            Codec.STRING.optionalFieldOf("model", "geo/ramp_drun.geo.json").forGetter(DroneStats::modelPath),
            Codec.STRING.optionalFieldOf("texture", "textures/entity/ramp_drones.png").forGetter(DroneStats::texturePath),
            TRANSFORM_CODEC.optionalFieldOf("defaultTransform", DEFAULT_ATLAS).forGetter(DroneStats::defaultTransform),
            Codec.unboundedMap(Codec.STRING, TRANSFORM_CODEC).optionalFieldOf("transforms", Map.of()).forGetter(DroneStats::transforms),
            Codec.DOUBLE.optionalFieldOf("launchSpeed", 1.176325).forGetter(DroneStats::launchSpeed),
            Codec.DOUBLE.optionalFieldOf("launchHeight", 1.658017).forGetter(DroneStats::launchHeight),
            Codec.DOUBLE.optionalFieldOf("launchForward", 0.0).forGetter(DroneStats::launchForward),
            Codec.STRING.listOf().optionalFieldOf("drones", List.of("fp1")).forGetter(DroneStats::allowedItemIds),
            SEAT_CODEC.listOf().optionalFieldOf("interactions", List.of()).forGetter(DroneStats::seats),
            Codec.STRING.optionalFieldOf("item", "fpvdrone:ramp").forGetter(DroneStats::itemId)
    ).apply(i, DroneStats::new));

    public DroneStats withName(String name) {
        return new DroneStats(name, translationKey, modelPath, texturePath, defaultTransform, transforms, launchSpeed, launchHeight, launchForward,
                allowedItemIds, seats, itemId);
    }

    public String getModelPath() { return modelPath; }

    public String getTexturePath() { return texturePath; }

    public List<String> getAllowedItemIds() { return allowedItemIds; }

    public List<ActionContext> getSeats() { return seats; }

    /** Where the drone of this id sits on the ramp. */
    public BoneTransform getTransform(String droneId) {
        return transforms.getOrDefault(droneId, defaultTransform);
    }

    /** The tuner overlay's name for {@link #getTransform}. */
    public BoneTransform getTarget3(String droneId) { return getTransform(droneId); }
}

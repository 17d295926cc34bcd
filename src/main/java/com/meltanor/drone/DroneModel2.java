package com.meltanor.drone;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DroneModel2 extends GeoModel<DroneEntity> {
    public static final ResourceLocation MODEL_LOCATION = new ResourceLocation("meltanor", "geo/fpv_7d.geo.json"); // Standard-Modell
    private static final ResourceLocation ANIMATION_LOCATION = new ResourceLocation("meltanor", "animations/drone.animation.json");

    public ResourceLocation modelFor(DroneEntity entity) {
        if (entity == null) {
            return (MODEL_LOCATION);
        }
        return entity.getModelLocation();
    }

    public ResourceLocation textureFor(DroneEntity entity) {
        if (entity == null) {
            return new ResourceLocation(InvokeDispatch.decodeString("FzUuR22b/w8=", -4221926761981938369L), InvokeDispatch.decodeString("vjlXugC3Prs8Qpch36Mnv7lhre1NBI8repQ=", 4129848177970408675L));
        }
        return entity.getTextureLocation();
    }

    public ResourceLocation animationFor(DroneEntity entity) {
        return ANIMATION_LOCATION;
    }

    @Override
    public ResourceLocation getAnimationResource(DroneEntity animatable) {
        return animationFor(animatable);
    }

    @Override
    public ResourceLocation getTextureResource(DroneEntity animatable) {
        return textureFor(animatable);
    }

    @Override
    public ResourceLocation getModelResource(DroneEntity animatable) {
        return modelFor(animatable);
    }
}

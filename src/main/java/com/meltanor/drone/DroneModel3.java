/*
 * Supplies GeckoLib with the geometry, texture and animation resources for drawing a DroneEntity.
 * The model and texture come from the entity itself, with fixed resources used when no entity is
 * passed. The animation resource is the same file in every case.
 */
package com.meltanor.drone;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DroneModel3 extends GeoModel<DroneEntity> {
    private static final ResourceLocation MODEL_LOCATION = new ResourceLocation("meltanor", "geo/fp1_drun.geo.json");
    private static final ResourceLocation DEFAULT_TEXTURE = new ResourceLocation("meltanor", "textures/entity/fp1_drun.png");
    private static final ResourceLocation ANIMATION_LOCATION = new ResourceLocation("meltanor", "animations/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(DroneEntity animatable) {
        return animatable == null ? MODEL_LOCATION : animatable.getModelLocation();
    }

    @Override
    public ResourceLocation getTextureResource(DroneEntity animatable) {
        return animatable == null ? DEFAULT_TEXTURE : animatable.getTextureLocation();
    }

    @Override
    public ResourceLocation getAnimationResource(DroneEntity animatable) {
        return ANIMATION_LOCATION;
    }
}

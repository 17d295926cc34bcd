/*
 * Supplies GeckoLib with the model, texture and animation resources for a RampEntity. Model and
 * texture paths are read from the entity's drone stats each time they are requested and placed
 * under a decoded namespace. The animation resource is the same fixed file for every entity.
 */
package com.meltanor.drone;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DroneGeoModel extends GeoModel<RampEntity> {
    /**
     * One shared location returned for every drone, whatever its stats.
     */
    private static final ResourceLocation EMPTY_ANIMATION = new ResourceLocation("meltanor", "animations/empty.animation.json");

    public ResourceLocation getModelLocation(RampEntity drone) {
        // A new location is built per call, so a change in the drone's stats shows up on the next
        // request.
        return new ResourceLocation(InvokeDispatch.decodeString("xYj7vNDbPwY=", -1526964212161335152L), drone.getDroneStats().getModelPath());
    }

    public ResourceLocation getTextureLocation(RampEntity drone) {
        return new ResourceLocation(InvokeDispatch.decodeString("zi4DXsvA2SE=", -4672266608782777089L), drone.getDroneStats().getTexturePath());
    }

    public ResourceLocation getAnimationLocation(RampEntity drone) {
        return EMPTY_ANIMATION;
    }

    /**
     * The three GeckoLib resource getters below each delegate to the matching location method
     * above, so the path logic lives in one place.
     */
    public ResourceLocation getAnimationResource(RampEntity animatable) {
        return this.getAnimationLocation((RampEntity) animatable);
    }

    public ResourceLocation getTextureResource(RampEntity animatable) {
        return this.getTextureLocation((RampEntity) animatable);
    }

    public ResourceLocation getModelResource(RampEntity animatable) {
        return this.getModelLocation((RampEntity) animatable);
    }
}

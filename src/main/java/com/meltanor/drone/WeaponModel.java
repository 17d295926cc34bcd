package com.meltanor.drone;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class WeaponModel<T extends GeoAnimatable>
extends GeoModel<T> {
    private final ResourceLocation modelResource;
    private final ResourceLocation textureResource;

    public WeaponModel(ResourceLocation modelResource, ResourceLocation textureResource) {
        this.modelResource = modelResource;
        this.textureResource = textureResource;
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return this.modelResource;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return this.textureResource;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return new ResourceLocation(InvokeDispatch.decodeString("usOKj4444qY=", -1617425634284130722L), InvokeDispatch.decodeString("snUCP+w5+ZkQFt6W/Oar9xrSpiYgeWMflPIz1/i8sA==", -9094267413504627867L));
    }
}

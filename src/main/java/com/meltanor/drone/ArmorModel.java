package com.meltanor.drone;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ArmorModel extends GeoModel<FpvHelmetItem> {

    public ResourceLocation modelResource(FpvHelmetItem object) {
        return new ResourceLocation(InvokeDispatch.decodeString("z06Kezdk9K8=", -2978946772760469330L), InvokeDispatch.decodeString("H3VYN8QeXYISXkX3FVC98Ok3wWg=", 4894750477668523979L));
    }

    public ResourceLocation textureResource(FpvHelmetItem object) {
        return new ResourceLocation(InvokeDispatch.decodeString("Umm1U9hZqk4=", 599091971210428293L), InvokeDispatch.decodeString("NXYLotShxd7v8QsQiGvSh7AETG33Be0WILkL", 4563768792712499775L));
    }

    public ResourceLocation animationResource(FpvHelmetItem object) {
        return null;
    }

    @Override
    public ResourceLocation getAnimationResource(FpvHelmetItem animatable) {
        return this.animationResource(animatable);
    }

    @Override
    public ResourceLocation getTextureResource(FpvHelmetItem animatable) {
        return this.textureResource(animatable);
    }

    @Override
    public ResourceLocation getModelResource(FpvHelmetItem animatable) {
        return this.modelResource(animatable);
    }
}

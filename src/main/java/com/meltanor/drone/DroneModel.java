/*
 * Supplies GeckoLib with the model and texture locations for an ArmorItem2. Each path comes from
 * the item's variant, and each namespace comes from InvokeDispatch.decodeString. The three
 * getXResource methods each forward to the matching getXLocation method.
 */
package com.meltanor.drone;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DroneModel extends GeoModel<ArmorItem2> {

    public ResourceLocation getModelLocation(ArmorItem2 entity) {
        return new ResourceLocation(InvokeDispatch.decodeString("FYQISQKohPs=", 3326371477410219925L), entity.getVariant().getModelPath());
    }

    public ResourceLocation getTextureLocation(ArmorItem2 entity) {
        return new ResourceLocation(InvokeDispatch.decodeString("RBYMOvQGjfk=", -3511487204883574760L), entity.getVariant().getTexturePath());
    }

    /**
     * No animation file is supplied, so getAnimationResource also yields null for every item.
     */
    public ResourceLocation getAnimationLocation(ArmorItem2 entity) {
        return null;
    }

    public ResourceLocation getAnimationResource(ArmorItem2 a) {
        return this.getAnimationLocation(a);
    }

    public ResourceLocation getTextureResource(ArmorItem2 a) {
        return this.getTextureLocation(a);
    }

    public ResourceLocation getModelResource(ArmorItem2 a) {
        return this.getModelLocation(a);
    }
}

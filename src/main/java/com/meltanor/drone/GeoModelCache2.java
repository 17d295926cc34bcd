package com.meltanor.drone;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** The model and texture of each ammo type (bombs, rockets, payloads), and its GeckoLib model, cached by ammo id. */
public final class GeoModelCache2 {
    private static final Map<String, WeaponModel<GeoAnimatable>> models = new ConcurrentHashMap<>();

    private GeoModelCache2() {
    }

    // The public method names below are resolved by name through the call-site handles.
    public static ResourceLocation getModelLocation(AmmoType ammo) {
        return new ResourceLocation("fpvdrone", ammo.getModelPath());
    }

    public static ResourceLocation getTextureLocation(AmmoType ammo) {
        return new ResourceLocation("fpvdrone", ammo.getTexturePath());
    }

    public static WeaponModel<GeoAnimatable> getModel(AmmoType ammo) {
        return models.computeIfAbsent(ammo.getId(), id -> new WeaponModel<>(getModelLocation(ammo), getTextureLocation(ammo)));
    }

    public static void clearCache() {
        models.clear();
    }

    public static BakedGeoModel getBakedModel(AmmoType ammo) {
        ResourceLocation location = getModelLocation(ammo);
        if (!GeckoLibCache.getBakedModels().containsKey(location)) {
            return null;
        }
        return getModel(ammo).getBakedModel(location);
    }
}

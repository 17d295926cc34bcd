// Stand-in for GeckoLib 4 (1.20.1): only what the fpvdrone mod calls.
package software.bernie.geckolib.cache;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;

public final class GeckoLibCache {
    private static final Map<ResourceLocation, BakedGeoModel> BAKED_MODELS = new ModelMap();

    private GeckoLibCache() {
    }

    public static Map<ResourceLocation, BakedGeoModel> getBakedModels() {
        return BAKED_MODELS;
    }

    // GeckoLib bakes every geo file on resource reload; here a model is baked from the classpath the first time it is asked for.
    private static final class ModelMap extends HashMap<ResourceLocation, BakedGeoModel> {
        @Override
        public BakedGeoModel get(Object key) {
            BakedGeoModel model = super.get(key);
            if (model == null && key instanceof ResourceLocation location) {
                model = GeoModelLoader.load(location);
                if (model != null) {
                    put(location, model);
                }
            }
            return model;
        }

        @Override
        public boolean containsKey(Object key) {
            return get(key) != null;
        }
    }
}

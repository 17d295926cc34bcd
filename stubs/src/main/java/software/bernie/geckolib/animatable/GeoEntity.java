// Stand-in for GeckoLib 4 (1.20.1): only what the fpvdrone mod calls.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
}

package com.meltanor.drone;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/** GeckoLib armor renderer for the FPV helmet. */
public class FpvHelmetRenderer extends GeoArmorRenderer<FpvHelmetItem> {

    public FpvHelmetRenderer() {
        super(new ArmorModel());
    }
}

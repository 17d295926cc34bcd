package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;

/** A slot of the post chain that the chain lists but skips; it draws nothing. */
public class DeferredPass implements OsdElement2 {
    @Override
    public String getName() {
        return "deferred";
    }

    @Override
    public void render(RenderTarget dst, RenderTarget src, ThermalSettings cfg) {
    }
}

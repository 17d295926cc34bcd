package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;

/**
 * A unit of post-processing applied to the rendered OSD overlay.
 *
 * <p>Elements work on a pair of {@link RenderTarget}s with the given settings.
 */
public interface OsdElement2 {
    String getName();

    /** Applies this post-processing step. */
    void render(RenderTarget dst, RenderTarget src, ThermalSettings cfg);

    /** Resets any per-frame state; does nothing by default. */
    default void reset() {}
}

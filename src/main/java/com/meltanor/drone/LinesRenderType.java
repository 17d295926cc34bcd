/*
 * Defines one shared RenderType for line drawing, built from state shards inherited from
 * RenderType, with the line width fixed at 1. The class extends RenderType so that its static
 * field can use those inherited shards and the CompositeState builder without qualifying them.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public final class LinesRenderType extends RenderType {

    private LinesRenderType(
            final String name,
            final VertexFormat format,
            final VertexFormat.Mode drawMode,
            final int bufferSize,
            final boolean affectsCrumbling,
            final boolean sortOnUpload,
            final Runnable startTask,
            final Runnable endTask
    ) {
        super(name, format, drawMode, bufferSize, affectsCrumbling, sortOnUpload, startTask, endTask);
    }

    /**
     * Built once when the class loads and shared by every caller, under the name
     * "meltanor_reb_lines". The LineStateShard given OptionalDouble.of(1) sets the line width to
     * 1.
     */
    public static final RenderType lines = RenderType.m_173215_("meltanor_reb_lines",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.LINES,
            256,
            false,
            false,
            CompositeState.m_110628_()
                    .m_173292_(f_173095_)
                    .m_110673_(new RenderStateShard.LineStateShard(OptionalDouble.of(1)))
                    .m_110669_(f_110119_)
                    .m_110685_(f_110139_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110661_(f_110110_)
                    .m_110691_(false)
    );
}

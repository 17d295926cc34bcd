// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** A named way of drawing: vertex format, primitive mode and the render state shards set up around a draw. */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> entityTypes = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static final RenderType f_110371_ = m_173215_("lines", DefaultVertexFormat.f_166851_, VertexFormat.Mode.LINES,
            256, false, false, CompositeState.m_110628_().m_173292_(f_173095_).m_110673_(f_110129_)
                    .m_110669_(f_110119_).m_110685_(f_110139_).m_110687_(f_110114_).m_110661_(f_110110_).m_110691_(false));
    private static final RenderType SOLID = m_173215_("solid", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS,
            2097152, true, false, CompositeState.m_110628_().m_110671_(f_110152_).m_173292_(f_173112_)
                    .m_173290_(f_110145_).m_110691_(true));
    public static RenderType m_110451_() {
        return SOLID;
    }

    public static RenderType m_110504_() {
        return f_110371_;
    }

    private static RenderType entity(String name, ResourceLocation texture, TransparencyStateShard transparency,
                                     CullStateShard cull, boolean outline) {
        return entityTypes.computeIfAbsent(name + ":" + texture, k -> m_173215_(name, DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, true, transparency != f_110134_, CompositeState.m_110628_()
                        .m_173292_(f_173065_).m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(transparency).m_110661_(cull).m_110671_(f_110152_).m_110677_(f_110154_)
                        .m_110691_(outline)));
    }

    public static RenderType m_110452_(ResourceLocation texture) {
        return entity("entity_cutout", texture, f_110134_, f_110158_, true);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture, f_110134_, f_110110_, true);
    }

    public static RenderType m_110470_(ResourceLocation texture) {
        return entity("entity_smooth_cutout", texture, f_110134_, f_110158_, true);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return entity("entity_translucent", texture, f_110139_, f_110110_, true);
    }

    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode,
                                                int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                                CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public VertexFormat m_110508_() {
        return format;
    }

    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    public int m_110507_() {
        return bufferSize;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    /** Draws what the builder holds: the state is set up, the buffer drawn, the state cleared. */
    public void m_276775_(BufferBuilder builder) {
        if (builder.m_85732_()) {
            m_110185_();
            BufferUploader.m_231202_(builder.m_231175_());
            m_110188_();
        }
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::m_110185_),
                    () -> state.states.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }

        public CompositeState state() {
            return state;
        }

        @Override
        public String toString() {
            return "RenderType[" + f_110133_ + ":" + state + "]";
        }
    }

    public static final class CompositeState {
        final EmptyTextureStateShard textureState;
        final ShaderStateShard shaderState;
        final List<RenderStateShard> states;
        final boolean outline;

        private CompositeState(EmptyTextureStateShard textureState, ShaderStateShard shaderState,
                               List<RenderStateShard> states, boolean outline) {
            this.textureState = textureState;
            this.shaderState = shaderState;
            this.states = states;
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        @Override
        public String toString() {
            return states + (outline ? " outline" : "");
        }

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = f_110147_;
            private ShaderStateShard shaderState = f_173104_;
            private TransparencyStateShard transparencyState = f_110134_;
            private DepthTestStateShard depthTestState = f_110113_;
            private CullStateShard cullState = f_110158_;
            private LightmapStateShard lightmapState = f_110153_;
            private OverlayStateShard overlayState = f_110155_;
            private LayeringStateShard layeringState = f_110117_;
            private OutputStateShard outputState = f_110123_;
            private WriteMaskStateShard writeMaskState = f_110114_;
            private LineStateShard lineState = f_110129_;

            CompositeStateBuilder() {
            }

            public CompositeStateBuilder m_173290_(EmptyTextureStateShard state) {
                this.textureState = state;
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard state) {
                this.shaderState = state;
                return this;
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard state) {
                this.transparencyState = state;
                return this;
            }

            public CompositeStateBuilder m_110663_(DepthTestStateShard state) {
                this.depthTestState = state;
                return this;
            }

            public CompositeStateBuilder m_110661_(CullStateShard state) {
                this.cullState = state;
                return this;
            }

            public CompositeStateBuilder m_110671_(LightmapStateShard state) {
                this.lightmapState = state;
                return this;
            }

            public CompositeStateBuilder m_110677_(OverlayStateShard state) {
                this.overlayState = state;
                return this;
            }

            public CompositeStateBuilder m_110669_(LayeringStateShard state) {
                this.layeringState = state;
                return this;
            }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard state) {
                this.writeMaskState = state;
                return this;
            }

            public CompositeStateBuilder m_110673_(LineStateShard state) {
                this.lineState = state;
                return this;
            }

            public CompositeState m_110691_(boolean outline) {
                List<RenderStateShard> states = new ArrayList<>(List.of(textureState, shaderState, transparencyState,
                        depthTestState, cullState, lightmapState, overlayState, layeringState, outputState,
                        writeMaskState, lineState));
                return new CompositeState(textureState, shaderState, List.copyOf(states), outline);
            }
        }
    }
}

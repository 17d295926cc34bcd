// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder, Map.of());
    }

    /**
     * One buffer per render type; ending a batch draws it and records how many vertices each render type drew, and
     * with which texture.
     */
    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        protected final Map<RenderType, BufferBuilder> f_109905_;
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private final List<String> drawn = new ArrayList<>();

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.f_109904_ = builder;
            this.f_109905_ = new LinkedHashMap<>(fixedBuffers);
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            BufferBuilder builder = building.get(renderType);
            if (builder == null) {
                builder = f_109905_.getOrDefault(renderType, new BufferBuilder(renderType.m_110507_()));
                builder.m_166779_(renderType.m_173186_(), renderType.m_110508_());
                building.put(renderType, builder);
            }
            return builder;
        }

        public void m_109911_() {
            for (RenderType renderType : new ArrayList<>(building.keySet())) {
                m_109912_(renderType);
            }
        }

        public void m_109912_(RenderType renderType) {
            BufferBuilder builder = building.remove(renderType);
            if (builder != null) {
                int vertices = builder.vertexCount();
                renderType.m_276775_(builder);
                String texture = renderType instanceof RenderType.CompositeRenderType composite
                        ? composite.state().textureState.m_142706_().map(t -> " texture=" + t).orElse("") : "";
                if (drawn.size() < 10000) {
                    drawn.add(renderType.f_110133_ + " vertices=" + vertices + texture);
                }
            }
        }

        /** What each ended batch drew, oldest first, since the last call; the list is emptied. */
        public List<String> drainDrawn() {
            List<String> copy = new ArrayList<>(drawn);
            drawn.clear();
            return copy;
        }
    }
}

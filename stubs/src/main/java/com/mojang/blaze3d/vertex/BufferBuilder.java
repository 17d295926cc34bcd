// Stand-in for Minecraft 1.20.1 (Mojang libraries): only what the fpvdrone mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

/** Collects vertices; keeps their positions and colours so what was drawn can be counted and inspected. */
public class BufferBuilder implements VertexConsumer {
    private final List<Vector3f> positions = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;
    private double x;
    private double y;
    private double z;
    private int color = -1;

    public BufferBuilder(int capacity) {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.building = true;
        positions.clear();
        colors.clear();
    }

    public boolean m_85732_() {
        return building;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        positions.add(new Vector3f((float) x, (float) y, (float) z));
        colors.add(color);
        color = -1;
    }

    public int vertexCount() {
        return positions.size();
    }

    public List<Vector3f> positions() {
        return positions;
    }

    public List<Integer> colors() {
        return colors;
    }

    /** Ends building and hands the vertices over. */
    public RenderedBuffer m_231175_() {
        building = false;
        RenderedBuffer done = new RenderedBuffer(mode, format, List.copyOf(positions), List.copyOf(colors));
        positions.clear();
        colors.clear();
        return done;
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vector3f> positions,
                                 List<Integer> colors) {
        public int vertexCount() {
            return positions.size();
        }
    }
}

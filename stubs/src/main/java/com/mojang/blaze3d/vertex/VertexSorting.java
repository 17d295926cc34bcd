// Stand-in for Minecraft 1.20.1 (Mojang libraries): only what the fpvdrone mod calls.
package com.mojang.blaze3d.vertex;

/** How translucent quads are ordered before drawing. */
public final class VertexSorting {
    public static final VertexSorting f_276450_ = new VertexSorting("DISTANCE_TO_ORIGIN");
    public static final VertexSorting f_276633_ = new VertexSorting("ORTHOGRAPHIC_Z");

    private final String name;

    private VertexSorting(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

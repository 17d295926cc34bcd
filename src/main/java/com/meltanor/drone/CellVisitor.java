package com.meltanor.drone;

@FunctionalInterface
public interface CellVisitor {
    void accept(HudRenderContext context, int cellWidth, int cellHeight);
}

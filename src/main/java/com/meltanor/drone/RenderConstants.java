package com.meltanor.drone;

public final class RenderConstants {
    private RenderConstants() {}

    public static final int FRAME_SIZE = 32;
    public static final int LAYER_COUNT = 4;
}

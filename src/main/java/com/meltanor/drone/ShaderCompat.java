package com.meltanor.drone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Which path draws the thermal world. Without Embeddium the vanilla block shaders are swapped for the
 * thermal ones and sample the thermal atlas ("vanilla atlas mode"). With Embeddium its chunk shader gets
 * the thermal uniforms; if binding them fails, the screen-space fallback pass of the post chain takes over.
 */
public final class ShaderCompat {
    private static final Logger LOGGER = LoggerFactory.getLogger("fpvdrone.ShaderCompat");
    private static final boolean EMBEDDIUM = ShaderCompat.class.getClassLoader()
            .getResource("me/jellysquid/mods/sodium/client/render/chunk/compile/ChunkBuildOutput.class") != null;
    private static volatile boolean screenSpaceFallback = false;

    private ShaderCompat() {}

    public static boolean usesEmbeddium() {
        return EMBEDDIUM && !screenSpaceFallback;
    }

    public static boolean isVanillaAtlasEnabled() {
        return !EMBEDDIUM;
    }

    public static boolean isVanillaAtlasMode() {
        return !EMBEDDIUM;
    }

    /** A failure of the Embeddium path: switches to the screen-space fallback. */
    // Looked up by name through a method handle: the screen-space fallback pass is needed.
    public static boolean needsScreenSpaceFallback() {
        return EMBEDDIUM && screenSpaceFallback;
    }

    // Looked up by name through a method handle: Embeddium is present.
    public static boolean isEmbeddiumLoaded() {
        return EMBEDDIUM;
    }

    // Looked up by name through a method handle: the fallback has been switched on.
    public static boolean isFallbackEnabled() {
        return screenSpaceFallback;
    }

    // Looked up by name through a method handle: Embeddium's chunk shader draws the thermal atlas.
    // Looked up by name through a method handle: marks the fallback and logs why.
    public static void logMessage(String message) {
        screenSpaceFallback = true;
        logWarning(message);
    }

    // Looked up by name through a method handle.
    public static void logWarning(String message) {
        LOGGER.warn("[THERMAL] {}", message);
    }
}

package com.meltanor.drone;

import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Maps OSD video standards to overlay renderers. A renderer may be shared across
 * several standards.
 *
 * <p>Extensible: further standards register their renderer via {@link #register}.
 */
public final class OsdRenderRegistry {

    private static final Map<DroneConfig.VideoStandard, WidgetHost> renderers =
            new EnumMap<>(DroneConfig.VideoStandard.class);

    static {
        register(DroneConfig.VideoStandard.MAX7456, OverlayRenderer.INSTANCE);
        register(DroneConfig.VideoStandard.ZALA, ZalaRenderer.INSTANCE);
    }

    private OsdRenderRegistry() {}

    /** Binds an OSD video standard to a renderer. Replaces any previous binding for that standard. */
    public static void register(DroneConfig.VideoStandard standard, WidgetHost renderer) {
        if (standard == null || renderer == null) {
            throw new IllegalArgumentException(InvokeDispatch.decodeString("BlqLUMkK7DT6C5MQ1XhF6q1mMPVuAOC2OTrJWItI3mMSmCHzUPP7Dh0=", 8175629639369705092L));
        }
        renderers.put(standard, renderer);
    }

    /** True if a renderer is bound for this OSD video standard. */
    public static boolean isRegistered(DroneConfig.VideoStandard standard) {
        return renderers.containsKey(standard);
    }

    /**
     * Passes an event to the renderer bound to the given standard. An unregistered
     * standard fails fast.
     */
    public static void renderAll(DroneConfig.VideoStandard standard, RenderEvent event) {
        WidgetHost renderer = renderers.get(standard);
        if (renderer == null) {
            throw new IllegalStateException("No OSD renderer registered for profile " + standard);
        }
        renderer.addWidget(event);
    }

    /**
     * Passes a stage to every registered renderer, once per distinct renderer instance,
     * so a renderer shared across standards runs only once.
     */
    public static void render(RenderEvent.Stage stage) {
        Map<WidgetHost, Boolean> ran = new IdentityHashMap<>();
        for (WidgetHost renderer : renderers.values()) {
            if (ran.put(renderer, Boolean.TRUE) == null) {
                renderer.addWidget(stage);
            }
        }
    }
}

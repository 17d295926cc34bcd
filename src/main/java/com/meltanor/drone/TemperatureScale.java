package com.meltanor.drone;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** The map/HUD zone markers the server sent (MarkerPacket), by id, on the client. */
public final class TemperatureScale {
    private static final TemperatureScale INSTANCE = new TemperatureScale();

    /** One marker: a labelled zone between two ranges around a position or along a flight plan. */
    public record Sample(int id, String label, double minRange, double maxRange, double altitude,
                         ResourceLocation dimension, FlightPlan overlay, Vec3 position, float opacity, int lifetime) {
    }

    private final Map<Integer, Sample> markers = new ConcurrentHashMap<>();

    private TemperatureScale() {
    }

    // Looked up by name through a method handle.
    public static TemperatureScale getInstance() {
        return INSTANCE;
    }

    // Looked up by name through a method handle: how opaque a marker is drawn.
    public static float getOpacity(Sample sample) {
        return sample.opacity();
    }

    public void addMarker(int id, String label, double minRange, double maxRange, double altitude,
                          ResourceLocation dimension, FlightPlan overlay, Vec3 position, float opacity, int lifetime) {
        markers.put(id, new Sample(id, label, minRange, maxRange, altitude, dimension, overlay, position, opacity, lifetime));
    }

    public void removeMarker(int id) {
        markers.remove(id);
    }
}

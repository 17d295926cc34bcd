/*
 * Keeps a static map from item registry key strings to drone profile ids, rebuilt by reload from
 * DroneProfiles and the item registry. lookup returns empty until reload has filled the map, and
 * also for null or empty ids and unknown keys.
 */
package com.meltanor.drone;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class TileNameRegistry {
    private static final Map<String, String> displayNames = new HashMap<String, String>();

    private TileNameRegistry() {
    }

    public static void reload() {
        displayNames.clear();
        // item registry key -> drone profile name; the first profile placed by an item keeps it (default before others)
        for (DroneConfig profile : DroneProfiles.getAll().values()) {
            ResourceLocation item = ForgeRegistries.ITEMS.getKey(ModItems.getDroneByName(profile.getId()));
            // Profiles whose item has no registry key are skipped.
            if (item != null) displayNames.putIfAbsent(item.toString(), profile.getId());
        }
    }

    public static Optional<String> lookup(String typeId) {
        if (typeId == null || typeId.isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(displayNames.get(typeId));
    }

    public static Map<String, String> all() {
        // Read-only view of the live map, so it reflects later reloads.
        return Collections.unmodifiableMap(displayNames);
    }

}

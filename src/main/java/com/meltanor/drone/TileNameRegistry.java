package com.meltanor.drone;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class TileNameRegistry {
    private static final Map<String, String> displayNames = new HashMap<String, String>();

    private TileNameRegistry() {
    }

    public static void reload() {
        displayNames.clear();
        for (DroneConfig profile : DroneProfiles.v5suI().values()) {
            displayNames.put(profile.getId(), profile.getDisplayName());
        }
    }

    public static void v5suI() { reload(); }

    public static Optional<String> lookup(String typeId) {
        if (typeId == null || typeId.isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(displayNames.get(typeId));
    }

    public static Optional<String> v5suI(String typeId) { return lookup(typeId); }

    public static Map<String, String> all() {
        return Collections.unmodifiableMap(displayNames);
    }

    public static Map<String, String> ibzfxic() { return all(); }
}

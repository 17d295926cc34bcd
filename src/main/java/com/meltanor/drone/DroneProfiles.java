package com.meltanor.drone;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * The drone types: the built-in "default" quad plus every data/fpvdrone/drones/*.json, and the copy the server
 * sends to clients as a ListTag.
 */
public final class DroneProfiles {
    public static final String DEFAULT_ID = "default";
    private static final Map<String, DroneConfig> PROFILES = new LinkedHashMap<>();

    static {
        PROFILES.put(DEFAULT_ID, new DroneConfig(DEFAULT_ID, new JsonObject()));
    }

    private DroneProfiles() {}

    /** Reloads the types from the data files. */
    public static void reload() {
        PROFILES.clear();
        PROFILES.put(DEFAULT_ID, new DroneConfig(DEFAULT_ID, new JsonObject()));
        for (Map.Entry<String, JsonObject> entry : JsonConfigUtils.loadJsonDirectory("drones").entrySet()) {
            PROFILES.put(entry.getKey(), new DroneConfig(entry.getKey(), entry.getValue()));
        }
    }

    /** The type with this id, or the default type. */
    public static DroneConfig get(String id) {
        return find(id).orElseGet(() -> PROFILES.get(DEFAULT_ID));
    }

    public static Optional<DroneConfig> find(String id) {
        return id == null ? Optional.empty() : Optional.ofNullable(PROFILES.get(id));
    }

    public static Map<String, DroneConfig> getAll() {
        return Collections.unmodifiableMap(PROFILES);
    }

    public static ListTag save() {
        ListTag list = new ListTag();
        for (DroneConfig config : PROFILES.values()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Id", config.getId());
            tag.m_128359_("Json", config.toJson().toString());
            list.add(tag);
        }
        return list;
    }

    /** Replaces the types with those the server sent. */
    public static void load(ListTag list) {
        PROFILES.clear();
        PROFILES.put(DEFAULT_ID, new DroneConfig(DEFAULT_ID, new JsonObject()));
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            String id = tag.m_128461_("Id");
            if (!id.isEmpty()) PROFILES.put(id, new DroneConfig(id, JsonParser.parseString(tag.m_128461_("Json")).getAsJsonObject()));
        }
    }
}

package com.meltanor.drone;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of named OSD profiles. A profile is a full {@link DroneStats} record
 * keyed by name.
 *
 * <p>The {@code default} profile is synthesized here, so the HUD works out of the box
 * with no configs. Extra profiles are loaded from JSON by {@link #reload()}; a loaded
 * profile whose name matches an existing entry replaces it.
 */
public final class OsdProfiles {

    private static final Logger LOG = LoggerFactory.getLogger(OsdProfiles.class);

    public static final String DEFAULT_NAME = "default";
    static final String RAMPS_NAME = "ramps";

    /** name -> profile. Mutable; rebuilt by {@link #reload()}. */
    private static final Map<String, DroneStats> profiles = new LinkedHashMap<>();

    static {
        profiles.put(DEFAULT_NAME, createDefaultProfile());
    }

    private OsdProfiles() {}

    /** Looks up a profile by name without any fallback. Empty if absent. */
    public static Optional<DroneStats> findProfile(String name) {
        if (name == null || name.isEmpty()) return Optional.empty();
        return Optional.ofNullable(profiles.get(name));
    }

    /**
     * Profile lookup with a fallback: a missing, blank or unregistered name yields the
     * built-in default entry.
     *
     * @param name the requested profile name
     * @return the named profile, or the default one
     */
    public static DroneStats getProfile(String name) {
        return findProfile(name).orElseGet(() -> profiles.get(InvokeDispatch.decodeString("LGccrxWbAA==", 550566940996773254L)));
    }

    public static Map<String, DroneStats> getProfiles() {
        return Collections.unmodifiableMap(profiles);
    }

    public static void reload() {
        Map<String, JsonObject> jsons = JsonConfigUtils.loadJsonDirectory(InvokeDispatch.decodeString("hkC+DAQ=", 8377270073478434089L));
        profiles.clear();
        // Always re-create the built-in default first.
        profiles.put(InvokeDispatch.decodeString("d853JdgrHw==", 4384776119994811210L), createDefaultProfile());
        for (var entry : jsons.entrySet()) {
            Optional<DroneStats> parsed = JsonConfigUtils.parseCodec(
                    DroneStats.CODEC, entry.getValue(), InvokeDispatch.decodeString("f+mTqQ==", 337788109777430643L), entry.getKey());
            if (parsed.isEmpty()) continue;
            String name = entry.getKey();
            profiles.put(name, parsed.get().withName(name));
        }
    }

    /** Built-in default profile. */
    private static DroneStats createDefaultProfile() {
        return new DroneStats(
                InvokeDispatch.decodeString("S30XMgnmyQ==", -4991377090683654742L),
                InvokeDispatch.decodeString("TUeoobSZmu6jATPSzJ/h4p0p", -8510813271737088647L),
                InvokeDispatch.decodeString("jn+UvHZH+U7NDWPIg7m3hdxWEjH3cA==", 5771594606981055993L),
                InvokeDispatch.decodeString("aIB/uBXxKbPcfMvaBCG4wkO3KWFvBFeDWLB5t4UEbw==", 9214371848315539976L),
                DroneStats.DEFAULT_ATLAS,
                Map.of(),
                InvokeDispatch.decodeValue(7191917906161885126L, -1368324033726686393L),
                InvokeDispatch.decodeValue(7565017199941218098L, 2236997695705451743L),
                0.0,
                List.of(InvokeDispatch.decodeString("2RvR", -8797544042200457626L)),
                List.of(),
                InvokeDispatch.decodeString("N75G88VWpJ8/GbaBAA==", -4065287817345520769L)
        );
    }
}

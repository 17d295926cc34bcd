package com.meltanor.drone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;

/**
 * One drone type from data/fpvdrone/drones/&lt;id&gt;.json: model, size, flight rates, airframe, the items it takes
 * (battery charger, propellers/bomb slots, payload, warhead cards), durability and detonation. Every key is
 * optional; a missing key takes the value of the built-in "default" quad.
 */
public final class DroneConfig {
    private final String id;
    private final JsonObject json;

    public DroneConfig(String id, JsonObject json) {
        this.id = id;
        this.json = json;
    }

    public record AirframeStats(float dragCoefficient, float frontalArea, float mass) {}

    public record Airframe(float getRcRate, float getSuperRate, float getMaxRate, float getThrottleLimit, float getThrottleScale) {}

    public record FlightModeConfig(float[] getRates, float[] getExpos, float[] getDeadbands) {}

    /** Client interpolation of the synced drone: snap distance, smoothing half-life and stale time. */
    public record Rates(double getYawRate, double getPitchRate, double getRollRate) {}

    public record Controls(boolean isArmable, boolean isDisarmable) {}

    public record Detonation(String getProfileName) {}

    public record ItemOption(String getItemId) {}

    public record Weapon(String getProjectileId, List<String> getSlots) {}

    public record ItemSlots(String getItemId, List<String> getSlots) {}

    /** Entity size. */
    public record GpsSettings(float getWidth, float getHeight) {}

    /** Half width and half height of the hitbox around the body centre. */
    public record RadioSettings(double getRadiusX, double getRadiusY) {}

    public record Zone(int getMax, float getChance) {}

    /** Core ("armor") and peripheral ("throttle") hit points; the chance is that of exploding when the core breaks. */
    public record ThrottleCurve(Zone getArmor, Zone getThrottle) {}

    public record ScaleSpec(Map<String, Double> asMap) {}

    /** The OSD character standard the goggles draw with. */
    public enum VideoStandard { MAX7456, ZALA }

    /** How the pilot aims: direct flight, or a gimbal camera that designates targets by click or only observes. */
    public enum ControlMode { DIRECT, CLICK_DESIGNATE, GIMBAL_OBSERVE }

    public record AimState(ControlMode controlMode) {}

    /**
     * The camera: whether it is on a gimbal (mavic) and active, its zoom and field of view (or the player's own
     * when fixedFov), and where it sits along the body's forward, right and up axes.
     */
    public record Axes(boolean isCameraMounted, boolean isCameraActive, boolean isZoomable, float getFov, boolean isFixedFov,
            double getForwardWeight, double getRightWeight, double getUpWeight) {}

    public record ViewConfig(boolean hidesCameraInFirstPerson) {}

    /** What the pilot may set: a waypoint flight plan (loitering munitions). */
    public record Settings(boolean allowsFlightPlan) {}

    /** The swaying, bobbing bone driven by thrust and the particles its emitter bone gives off. */
    public record EffectConfig(boolean isEnabled, String getSwayBone, float getSwayAngle, float getBobAmount, float getSwaySpeed,
            String getEmitterBone, List<Attachment> getParticles) {}

    /**
     * Video-link quality: the range of a clean picture, the full-signal and maximum ranges, how much blocks in the
     * line of sight and the terrain weaken it, and the altitude gain.
     */
    public record BatterySettings(double range, double fullSignalRange, double maxRange, float occlusionWeight, float baseAltitude,
            float altitudeBoost, float terrainMinDistance, float terrainMaxHeight, float terrainStrength) {
        public static final BatterySettings DEFAULT = new BatterySettings(500.0, 100.0, 580.0, 1.0f, 64.0f, 0.0f, 16.0f, 32.0f, 0.0f);
    }

    /** The video-link settings of each flight context (by name), with "default" for the rest. */
    public record Battery(Map<String, BatterySettings> byContext) {
        public BatterySettings settingsFor(DroneContext context) {
            BatterySettings settings = byContext.get(String.valueOf(context).toLowerCase(java.util.Locale.ROOT));
            if (settings == null) settings = byContext.get("default");
            return settings != null ? settings : BatterySettings.DEFAULT;
        }
    }

    public record Slots(List<SlotEntry> asList) {}

    public record Mounts(List<AttachPoint> getPoints) {}

    /**
     * The hard-points ("parts"): slots with their model transform and the item each loadout puts there, slot
     * groups (mounts and pods, shown and hidden together), the active loadout, the key prefix of slot items,
     * the slot names the pilot's bindings give them, installed modules, the hitbox names that are hidden until
     * their slot is filled, and the particles the effect bone gives off.
     */
    public static final class PartsConfig {
        private final JsonObject json;

        PartsConfig(JsonObject json) { this.json = json; }

        public List<SlotEntry> getSlots() {
            List<SlotEntry> slots = new ArrayList<>();
            if (json.has("slots")) {
                for (JsonElement e : json.getAsJsonArray("slots")) {
                    JsonObject o = e.getAsJsonObject();
                    String id = string(o, "id", "");
                    Map<String, String> items = new LinkedHashMap<>();
                    if (o.has("items")) {
                        for (Map.Entry<String, JsonElement> i : o.getAsJsonObject("items").entrySet()) items.put(i.getKey(), i.getValue().getAsString());
                    }
                    BoneTransform transform = new BoneTransform(string(o, "bone", id), number(o, "x", 0.0f), number(o, "y", 0.0f),
                            number(o, "z", 0.0f), number(o, "rotX", 0.0f), number(o, "rotY", 0.0f), number(o, "rotZ", 0.0f), number(o, "scale", 1.0f));
                    slots.add(new SlotEntry(id, transform, items));
                }
            }
            return slots;
        }

        public List<AttachPoint> getGroups() {
            List<AttachPoint> groups = new ArrayList<>();
            if (json.has("groups")) {
                for (JsonElement e : json.getAsJsonArray("groups")) {
                    JsonObject o = e.getAsJsonObject();
                    groups.add(new AttachPoint(string(o, "name", ""), strings(o, "slots")));
                }
            }
            return groups;
        }

        public List<AttachPoint> getAttachPoints() { return getGroups(); }

        public String getLoadout() { return string(json, "loadout", "default"); }

        public String getSlotPrefix() { return string(json, "slotPrefix", ""); }

        public Map<String, String> getBindings() {
            Map<String, String> bindings = new LinkedHashMap<>();
            if (json.has("bindings")) {
                for (Map.Entry<String, JsonElement> b : json.getAsJsonObject("bindings").entrySet()) bindings.put(b.getKey(), b.getValue().getAsString());
            }
            return bindings;
        }

        public List<String> getModules() { return strings(json, "modules"); }

        public Set<String> getHiddenNames() { return new LinkedHashSet<>(strings(json, "hidden")); }

        /** The index of a hidden hitbox (its position in "hidden"), or -1. */
        public int getHitboxIndex(String name) { return strings(json, "hidden").indexOf(name); }

        public List<Attachment> getParticles() { return Attachment.parseList(json, "particles"); }
    }


    public String getId() { return id; }

    public String getName() { return string("name", "KINDER"); }

    /** Whether the type has a bomb bay. */
    public boolean isPresent() { return json.has("bombs"); }

    public boolean isSupported() { return bool("supported", false); }

    public boolean isRateEnabled() { return bool("rateEnabled", false); }

    public boolean isPersistent() { return bool("persistent", false); }

    public int getLifespan() { return (int) number("lifespan", 6000); }

    public String getModelName() { return string("model", "geo/fpv_drone.geo.json"); }

    /** The geo model the collision and interaction boxes are read from. */
    public String isEnabled() { return getModelName(); }

    public String getTextureName() { return string("texture", "textures/entity/fpv_drone.png"); }

    /** The geo model, as the collision shapes and bone transforms are keyed. */
    public String getModelId() { return getModelName(); }

    public String getBoneName() { return getModelName(); }

    public String getModelPath() { return getModelName(); }

    public String getTexturePath() { return getTextureName(); }

    public String getTranslationKey() { return string("translationKey", "item.fpvdrone." + id + "_drone"); }

    public PowerSource getPowerSource() { return PowerSource.parse(string("power", "battery")); }

    public VideoStandard getVideoStandard() { return VideoStandard.valueOf(string("videoStandard", "MAX7456").toUpperCase(java.util.Locale.ROOT)); }

    public ControlMode getControlMode() { return ControlMode.valueOf(string("controlMode", "DIRECT").toUpperCase(java.util.Locale.ROOT)); }

    public AimState aim() { return new AimState(getControlMode()); }

    /** The type itself, as the camera code reaches it through the drone's profile(). */
    public DroneConfig config() { return this; }

    public Axes getAxes() {
        JsonObject o = section("camera");
        return new Axes(bool(o, "mounted", false), bool(o, "active", true), bool(o, "zoomable", false), number(o, "fov", 70.0f),
                bool(o, "fixedFov", true), number(o, "forward", 0.0f), number(o, "right", 0.0f), number(o, "up", 0.0f));
    }

    public Axes axes() { return getAxes(); }

    public Settings getSettings() { return new Settings(bool("flightPlan", false)); }

    public ViewConfig getViewConfig() { return new ViewConfig(bool(section("camera"), "hideModel", false)); }

    public EffectConfig getEffectConfig() {
        JsonObject o = section("effect");
        return new EffectConfig(json.has("effect"), string(o, "swayBone", ""), number(o, "swayAngle", 0.0f), number(o, "bobAmount", 0.0f),
                number(o, "swaySpeed", 1.0f), string(o, "emitterBone", ""), Attachment.parseList(o, "particles"));
    }

    public Battery battery() {
        Map<String, BatterySettings> byContext = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : section("signal").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            BatterySettings d = BatterySettings.DEFAULT;
            byContext.put(e.getKey(), new BatterySettings(number(o, "range", (float) d.range()), number(o, "fullSignalRange", (float) d.fullSignalRange()),
                    number(o, "maxRange", (float) d.maxRange()), number(o, "occlusionWeight", d.occlusionWeight()),
                    number(o, "baseAltitude", d.baseAltitude()), number(o, "altitudeBoost", d.altitudeBoost()),
                    number(o, "terrainMinDistance", d.terrainMinDistance()), number(o, "terrainMaxHeight", d.terrainMaxHeight()),
                    number(o, "terrainStrength", d.terrainStrength())));
        }
        return new Battery(byContext);
    }

    public boolean hasParts() { return json.has("parts"); }

    public PartsConfig getPartsConfig() { return hasParts() ? new PartsConfig(section("parts")) : null; }

    public PartsConfig getParts() { return getPartsConfig(); }

    public boolean hasLoadout() { return hasParts(); }

    public PartsConfig getLoadout() { return new PartsConfig(section("parts")); }

    public Slots getSlots() { return new Slots(getLoadout().getSlots()); }

    public boolean hasMounts() { return !getLoadout().getAttachPoints().isEmpty(); }

    public Mounts getMounts() { return new Mounts(getLoadout().getAttachPoints()); }

    /** Where players sit or stand to use the drone ("seats", same form as "interactions"). */
    public List<ActionContext> getSeats() { return contexts("seats"); }

    /** The parts of the model that collide ("collisionParts", same form as "interactions"). */
    public List<ActionContext> getCollisionParts() { return contexts("collisionParts"); }

    /** Interaction points whose bones are left out of the debug boxes ("excludedContexts"). */
    public List<ActionContext> getExcludedContexts() { return contexts("excludedContexts"); }

    public float getWeight() { return number("weight", 0.0f); }

    /** The payload cards (ids) this type can carry ("payloads"; "parts" holds the hard-points). */
    public boolean hasPart(String part) { return strings("payloads").contains(part); }

    public boolean hasFeature(String feature) { return strings("features").contains(feature); }

    public float getMaxThrottle() { return number("maxThrottle", 1.0f); }

    public float getBaseSpeed() { return number("baseSpeed", 0.0f); }

    public boolean hasDurability() { return json.has("durability"); }

    public boolean breaksAfterHits() { return json.has("hitsToBreak"); }

    public int getHitsToBreak() { return (int) number("hitsToBreak", 1); }

    /** Damage after the type's explosion multiplier. */
    public float adjustDamage(DamageSource source, float amount) {
        return source.m_269533_(DamageTypeTags.f_268415_) ? amount * number("explosionDamageMultiplier", 1.0f) : amount;
    }

    public ScaleSpec getScaleSpec() {
        if (!json.has("scale")) return null;
        Map<String, Double> scales = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("scale").entrySet()) scales.put(e.getKey(), e.getValue().getAsDouble());
        return new ScaleSpec(scales);
    }

    public AirframeStats airframeStats() {
        JsonObject o = section("airframeStats");
        return new AirframeStats(number(o, "dragCoefficient", 1.0f), number(o, "frontalArea", 0.2156f), number(o, "mass", 1.05f));
    }

    public Airframe getAirframe() {
        JsonObject o = section("airframe");
        return new Airframe(number(o, "rcRate", 1300.0f), number(o, "superRate", 9.0f), number(o, "maxRate", 4.5f),
                number(o, "throttleLimit", 1.1f), number(o, "throttleScale", 1.0f));
    }

    public FlightModeConfig getFlightMode() {
        JsonObject o = section("flightMode");
        return new FlightModeConfig(floats(o, "rates", new float[] {1.0f, 1.15f, 1.15f, 1.15f}),
                floats(o, "expos", new float[] {0.7f, 0.67f, 0.67f, 0.67f}), floats(o, "deadbands", new float[] {0.0f, 0.0f, 0.0f, 0.0f}));
    }

    public Rates getRates() {
        JsonObject o = section("interpolation");
        return new Rates(number(o, "snapDistance", 8.0f), number(o, "halfLife", 0.12f), number(o, "staleTime", 0.5f));
    }

    public Controls getControls() {
        JsonObject o = section("controls");
        return new Controls(bool(o, "armable", true), bool(o, "disarmable", true));
    }

    public Detonation getDetonation() { return new Detonation(string("detonation", "")); }

    /** The bomb bay: the bomb item it takes and the names of its slots (model bones). */
    public ItemSlots getPropellers() {
        JsonObject o = section("bombs");
        return new ItemSlots(string(o, "item", "40mm_explosive"), strings(o, "slots"));
    }

    /** What the bomb bay releases: the WeaponRegistry projectile of the bomb item. */
    public Weapon getWeapon() { return new Weapon(getPropellers().getItemId(), getPropellers().getSlots()); }

    public ItemOption getChargerOption() { return new ItemOption(getPropellers().getItemId()); }

    public ItemOption getPropellerSlots() { return new ItemOption(getPropellers().getItemId()); }

    public ItemOption getPayloadConfig() { return new ItemOption(getPropellers().getItemId()); }

    public List<BoneRef> getCardOptions() {
        List<BoneRef> cards = new ArrayList<>();
        if (json.has("cards")) {
            for (JsonElement e : json.getAsJsonArray("cards")) BoneRef.CODEC.parse(JsonOps.INSTANCE, e).result().ifPresent(cards::add);
        }
        return cards;
    }

    /** The interaction points on the model ("interactions": key = the *_interact bone, handler, action ...). */
    public List<ActionContext> getSlotContexts() { return contexts("interactions"); }

    private List<ActionContext> contexts(String listKey) {
        List<ActionContext> points = new ArrayList<>();
        if (json.has(listKey)) {
            for (JsonElement e : json.getAsJsonArray(listKey)) {
                JsonObject o = e.getAsJsonObject();
                Map<String, String> properties = new LinkedHashMap<>();
                if (o.has("properties")) {
                    for (Map.Entry<String, JsonElement> p : o.getAsJsonObject("properties").entrySet()) properties.put(p.getKey(), p.getValue().getAsString());
                }
                String key = string(o, "key", "");
                points.add(new ActionContext(key, string(o, "name", key), string(o, "handler", ""), string(o, "description", ""), properties,
                        string(o, "slot", ""), string(o, "target", ""), string(o, "action", "")));
            }
        }
        return points;
    }

    public GpsSettings getGpsSettings() {
        JsonObject o = section("size");
        return new GpsSettings(number(o, "width", 0.85f), number(o, "height", 0.55f));
    }

    public RadioSettings getRadioSettings() {
        JsonObject o = section("hitbox");
        return new RadioSettings(number(o, "radiusX", 0.425f), number(o, "radiusY", 0.275f));
    }

    public ThrottleCurve getThrottleCurve() {
        JsonObject o = section("durability");
        JsonObject core = o.has("core") ? o.getAsJsonObject("core") : new JsonObject();
        JsonObject peripheral = o.has("peripheral") ? o.getAsJsonObject("peripheral") : new JsonObject();
        return new ThrottleCurve(new Zone((int) number(core, "hp", 20), number(core, "explodeChance", 0.0f)),
                new Zone((int) number(peripheral, "hp", 20), 0.0f));
    }

    /** The JSON this type was read from, for syncing to clients. */
    public JsonObject toJson() { return json; }

    private JsonObject section(String key) { return json.has(key) ? json.getAsJsonObject(key) : new JsonObject(); }

    private String string(String key, String dflt) { return string(json, key, dflt); }

    private boolean bool(String key, boolean dflt) { return bool(json, key, dflt); }

    private float number(String key, float dflt) { return number(json, key, dflt); }

    private List<String> strings(String key) { return strings(json, key); }

    private static String string(JsonObject o, String key, String dflt) { return o.has(key) ? o.get(key).getAsString() : dflt; }

    private static boolean bool(JsonObject o, String key, boolean dflt) { return o.has(key) ? o.get(key).getAsBoolean() : dflt; }

    private static float number(JsonObject o, String key, float dflt) { return o.has(key) ? o.get(key).getAsFloat() : dflt; }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static float[] floats(JsonObject o, String key, float[] dflt) {
        if (!o.has(key)) return dflt;
        JsonArray a = o.getAsJsonArray(key);
        float[] out = new float[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsFloat();
        return out;
    }
}

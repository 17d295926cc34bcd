package com.meltanor.drone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One particle effect of the data-driven particle system (ParticleManager, ParticleInstance): what kind of particle,
 * how many, where and how they move, how they look over their life. Read from the "particles" lists of the
 * projectile JSON; each JSON key is the component's name. Vectors are [x, y, z]; colours are 0xRRGGBB.
 */
public record Attachment(
        String id,
        ParticleKind kind,
        int getCount,
        Orientation orientation,
        Alignment alignment,
        float[] offset,
        float[] spawnCenter,
        float[] spawnRange,
        float[] inheritVelocityScale,
        float[] acceleration,
        float[] facingOffset,
        float[] maxVelocity,
        float[] spin,
        int lifetimeBase,
        int lifetimeJitter,
        int decayTicks,
        String texturePath,
        List<String> texturePaths,
        List<Integer> textureDelays,
        boolean randomTexture,
        int color,
        int colorEnd,
        List<Integer> colors,
        List<Integer> colorDelays,
        boolean randomStart,
        float sizeStart,
        float sizeEnd,
        int growInTicks,
        int shrinkOutTicks,
        float fadeStart,
        float fadeEnd,
        int fadeInTicks,
        int fadeOutTicks,
        float ambientFade,
        boolean fullBright,
        boolean noShade,
        boolean tintBlock,
        boolean snapToGround,
        boolean stuckOnCollision,
        boolean ignoreCollision) {

    /** The particle's built-in motion and default texture (textures/particles/&lt;kind&gt;.png). */
    public enum ParticleKind {
        GENERIC,
        SMOKE,
        FLAME,
        BUBBLE,
        BREAK
    }

    /** How the quad is turned: to the camera, about Y to the camera, along its motion, onto the hit face, or not. */
    public enum Orientation {
        PLAYER,
        YAXIS,
        MOTION,
        DECAL,
        FIXED
    }

    /** Whether offsets are in world axes or in axes facing the hit normal. */
    public enum Alignment {
        WORLD,
        FACING
    }

    // Looked up by name through a method handle: the particle effects listed under a key of a JSON object.
    public static List<Attachment> parseList(JsonObject json, String key) {
        List<Attachment> list = new ArrayList<>();
        if (!json.has(key) || !json.get(key).isJsonArray()) return list;
        JsonArray array = json.getAsJsonArray(key);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).isJsonObject()) {
                list.add(parse(array.get(i).getAsJsonObject(), key + "[" + i + "]"));
            }
        }
        return list;
    }

    // Looked up by name through a method handle: one particle effect from its JSON object.
    public static Attachment parse(JsonObject json, String id) {
        return new Attachment(
                str(json, "id", id),
                ParticleKind.valueOf(str(json, "kind", "generic").toUpperCase(Locale.ROOT)),
                integer(json, "count", 1),
                Orientation.valueOf(str(json, "orientation", "player").toUpperCase(Locale.ROOT)),
                Alignment.valueOf(str(json, "alignment", "world").toUpperCase(Locale.ROOT)),
                vector(json, "offset"),
                vector(json, "spawnCenter"),
                vector(json, "spawnRange"),
                vector(json, "inheritVelocityScale"),
                vector(json, "acceleration"),
                vector(json, "facingOffset"),
                vector(json, "maxVelocity"),
                vector(json, "spin"),
                integer(json, "lifetimeBase", 0),
                integer(json, "lifetimeJitter", 0),
                integer(json, "decayTicks", 0),
                str(json, "texturePath", null),
                strings(json, "texturePaths"),
                integers(json, "textureDelays"),
                bool(json, "randomTexture"),
                colour(json.get("color"), 0xFFFFFF),
                colour(json.get("colorEnd"), -1),
                colours(json, "colors"),
                integers(json, "colorDelays"),
                bool(json, "randomStart"),
                number(json, "sizeStart", 0.0f),
                number(json, "sizeEnd", 0.0f),
                integer(json, "growInTicks", 0),
                integer(json, "shrinkOutTicks", 0),
                number(json, "fadeStart", -1.0f),
                number(json, "fadeEnd", -1.0f),
                integer(json, "fadeInTicks", 0),
                integer(json, "fadeOutTicks", 0),
                number(json, "ambientFade", 0.0f),
                bool(json, "fullBright"),
                bool(json, "noShade"),
                bool(json, "tintBlock"),
                bool(json, "snapToGround"),
                bool(json, "stuckOnCollision"),
                bool(json, "ignoreCollision"));
    }

    // Looked up by name through a method handle: a bullet-hole decal showing one of the given textures at random.
    public static Attachment createDecal(String id, List<String> texturePaths) {
        return new Attachment(id, ParticleKind.GENERIC, 1, Orientation.DECAL, Alignment.FACING,
                null, null, null, null, null, null, null, null,
                1200, 0, 0, null, texturePaths, List.of(), true,
                0xFFFFFF, -1, List.of(), List.of(), false,
                0.0f, 0.0f, 0, 0, -1.0f, -1.0f, 0, 40, 0.0f,
                false, false, false, false, true, true);
    }

    private static String str(JsonObject json, String key, String fallback) {
        return json.has(key) ? json.get(key).getAsString() : fallback;
    }

    private static int integer(JsonObject json, String key, int fallback) {
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }

    private static float number(JsonObject json, String key, float fallback) {
        return json.has(key) ? json.get(key).getAsFloat() : fallback;
    }

    private static boolean bool(JsonObject json, String key) {
        return json.has(key) && json.get(key).getAsBoolean();
    }

    private static float[] vector(JsonObject json, String key) {
        if (!json.has(key)) return null;
        JsonArray array = json.getAsJsonArray(key);
        return new float[]{array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
    }

    private static List<String> strings(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        if (json.has(key)) json.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static List<Integer> integers(JsonObject json, String key) {
        List<Integer> list = new ArrayList<>();
        if (json.has(key)) json.getAsJsonArray(key).forEach(e -> list.add(e.getAsInt()));
        return list;
    }

    private static List<Integer> colours(JsonObject json, String key) {
        List<Integer> list = new ArrayList<>();
        if (json.has(key)) json.getAsJsonArray(key).forEach(e -> list.add(colour(e, 0xFFFFFF)));
        return list;
    }

    /** A colour given as a number or as "#RRGGBB". */
    private static int colour(JsonElement element, int fallback) {
        if (element == null) return fallback;
        String text = element.getAsString();
        return text.startsWith("#") ? Integer.parseInt(text.substring(1), 16) : element.getAsInt();
    }
}

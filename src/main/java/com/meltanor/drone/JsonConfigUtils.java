package com.meltanor.drone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class JsonConfigUtils {
    private static final Logger LOG = LoggerFactory.getLogger(JsonConfigUtils.class);

    private JsonConfigUtils() {}

    static Map<String, JsonObject> loadJsonDirectory(String resourcePath) {
        LinkedHashMap<String, JsonObject> profiles = new LinkedHashMap<>();
        Path rawPath = linkResourcePath(resourcePath);
        if (rawPath == null) {
            return profiles;
        }
        if (!Files.isDirectory(rawPath)) {
            return profiles;
        }

        try (Stream<Path> stream = Files.list(rawPath)) {
            stream
                .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(InvokeDispatch.decodeString("jvEoL10=", -4532017238493599729L)))
                .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                .forEach(path -> {
                    String rawName = path.getFileName().toString();
                    String displayName = rawName.substring(0, rawName.length() - InvokeDispatch.decodeString("kStBmXA=", 203920037369654944L).length()).toLowerCase(Locale.ROOT);
                    try {
                        JsonObject root = JsonParser.parseString(
                            linkStripComments(Files.readString(path))
                        ).getAsJsonObject();
                        profiles.put(displayName, root);
                    } catch (Exception e) {
                        // files that cannot be read or parsed are skipped
                    }
                });
        } catch (Exception e) {
            // an unreadable directory yields the profiles collected so far
        }
        return profiles;
    }

    // looked up by name for its call site
    private static Path findResourcePath(String resourcePath) {
        try {
            return ModList.get().getModFileById(InvokeDispatch.decodeString("Wo3BtrotqZQ=", -3204212063338817350L)).getFile().findResource(
                InvokeDispatch.decodeString("bQHsWg==", -2067653853722684273L), InvokeDispatch.decodeString("NxjhKIepC5I=", 1751586358586794285L),
                resourcePath
            );
        } catch (Exception e) {
            return null;
        }
    }

    static <T> Optional<T> parseCodec(Codec<T> codec, JsonObject root, String field, String profile) {
        return codec.parse(
            JsonOps.INSTANCE, root
        ).resultOrPartial(err -> {});
    }

    static float getFloat(JsonObject root, String key, float dflt) {
        return root.has(key) ? root.get(key).getAsFloat() : dflt;
    }

    static int getInt(JsonObject root, String key, int dflt) {
        return root.has(key) ? root.get(key).getAsInt() : dflt;
    }

    static boolean getBoolean(JsonObject root, String key, boolean dflt) {
        return root.has(key) ? root.get(key).getAsBoolean() : dflt;
    }

    static String getString(JsonObject root, String key, String dflt) {
        return root.has(key) ? root.get(key).getAsString() : dflt;
    }

    static float[] getFloatArrayOr(JsonObject root, String key, float[] dflt) {
        if (root.has(key) && root.get(key).isJsonArray()) {
            JsonArray columns = root.getAsJsonArray(key);
            float[] buffer = dflt.clone();
            for (int index = 0; index < buffer.length && index < columns.size(); index++) {
                buffer[index] = columns.get(index).getAsFloat();
            }
            return buffer;
        }
        return dflt.clone();
    }

    static float[] getVector3(JsonObject root, String key) {
        if (root.has(key) && root.get(key).isJsonArray()) {
            JsonArray columns = root.getAsJsonArray(key);
            float[] buffer = new float[3];
            for (int index = 0; index < 3 && index < columns.size(); index++) {
                buffer[index] = columns.get(index).getAsFloat();
            }
            return buffer;
        }
        return null;
    }

    static int getColor(JsonObject root, String key, int dflt) {
        if (!root.has(key)) return dflt;
        JsonElement node = root.get(key);
        try {
            if (node.isJsonArray()) {
                JsonArray columns = node.getAsJsonArray();
                if (columns.size() < 3) return dflt;

                float channel0 = columns.get(0).getAsFloat();
                float channel1 = columns.get(1).getAsFloat();
                float channel2 = columns.get(2).getAsFloat();
                boolean normalised = channel0 <= 1 && channel1 <= 1 && channel2 <= 1;

                int r = linkClampRed(Math.round(normalised ? channel0 * InvokeDispatch.decodeFloat(1749382406, 1835268279627289899L) : channel0), 0, 255);
                int g = linkClampGreen(Math.round(normalised ? channel1 * InvokeDispatch.decodeFloat(1726581111, 5320009935499201831L) : channel1), 0, 255);
                int b = linkClampBlue(Math.round(normalised ? channel2 * InvokeDispatch.decodeFloat(-1756346731, -2828739831199052744L) : channel2), 0, 255);
                return r << 16 | g << 8 | b;
            }

            String hex = node.getAsString().trim();
            if (hex.startsWith("#")) hex = hex.substring(1);
            else if (hex.startsWith(InvokeDispatch.decodeString("H1Q=", 3546830336215115378L)) || hex.startsWith(InvokeDispatch.decodeString("14Q=", 3489877396280670123L))) hex = hex.substring(2);
            return Integer.parseInt(hex, 16) & InvokeDispatch.mixInt(-1855284522, -3486906040029256553L);
        } catch (Exception e) {
            return dflt;
        }
    }

    static List<String> getStringList(JsonObject root, String key) {
        List<String> result = new ArrayList<>();
        if (root.has(key) && root.get(key).isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray(key)) result.add(element.getAsString());
        }
        return result;
    }

    static List<Integer> getIntList(JsonObject root, String key) {
        List<Integer> result = new ArrayList<>();
        if (root.has(key) && root.get(key).isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray(key)) result.add(element.getAsInt());
        }
        return result;
    }

    static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    // looked up by name for its call site
    static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    // looked up by name for its call site; removes // line comments outside string literals
    static String stripComments(String text) {
        StringBuilder out = new StringBuilder();
        boolean inString = false;
        boolean escape = false;
        for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);
            if (escape) { out.append(ch); escape = false; continue; }
            if (ch == '\\' && inString) { out.append(ch); escape = true; continue; }
            if (ch == '"') { inString = !inString; out.append(ch); continue; }
            if (!inString && ch == '/' && index + 1 < text.length() && text.charAt(index + 1) == '/') {
                while (index < text.length() && text.charAt(index) != '\n') index++;
                out.append('\n');
                continue;
            }
            out.append(ch);
        }
        return out.toString();
    }

    private static Path linkResourcePath(String resourcePath) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0,
                        CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "apply", resourceLookupType(),
                        -6765246235343424409L, resourceLookupHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(resourcePath);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(cause));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class);
    }

    private static MethodType resourceLookupType() {
        return MethodType.methodType(Path.class, String.class);
    }

    private static MethodHandle resourceLookupHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(JsonConfigUtils.class, "findResourcePath", resourceLookupType()), null);
            } catch (ReflectiveOperationException cause) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(cause));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int linkClampRed(int value, int min, int max) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3,
                        CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "invoke", clampIntType(),
                        -1769544539816011761L, clampIntHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType clampIntType() {
        return MethodType.methodType(int.class, int.class, int.class, int.class);
    }

    private static MethodHandle clampIntHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, MethodHandles.lookup().findStatic(JsonConfigUtils.class, "clampInt", clampIntType()), null);
            } catch (ReflectiveOperationException cause) {
                linked = CallSiteCell.keep(4, null, CallSiteCell.failure(cause));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int linkClampGreen(int value, int min, int max) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5,
                        CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "apply", clampIntType(),
                        -7987763520298342987L, clampIntHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static int linkClampBlue(int value, int min, int max) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6,
                        CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "invoke", clampIntType(),
                        7399601423645486062L, clampIntHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value, min, max);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String linkStripComments(String text) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7,
                        CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "run", stringType(),
                        -6539863818133667497L, stripCommentsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle stripCommentsHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, MethodHandles.lookup().findStatic(JsonConfigUtils.class, "stripComments", stringType()), null);
            } catch (ReflectiveOperationException cause) {
                linked = CallSiteCell.keep(8, null, CallSiteCell.failure(cause));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Lazily linked call sites and method handles, cached per slot together with any linkage error.
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}

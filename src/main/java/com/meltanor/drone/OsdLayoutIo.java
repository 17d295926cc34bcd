package com.meltanor.drone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

/**
 * Saves and loads OSD layouts as timestamped JSON files in the layouts directory.
 */
public final class OsdLayoutIo {

    private static final String layoutDirName = "cubeflight/osd_layouts";

    private static final DateTimeFormatter timestampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private OsdLayoutIo() {
    }

    /**
     * Return (and create if necessary) the layouts directory.
     */
    public static Path ensureDirectory() {
        Path dir = Minecraft.m_91087_()
                .f_91069_
                .toPath().resolve(InvokeDispatch.decodeString("6yqoWkG1bnh1jcG5HNbKNPawoEKG5g==", -6001362231735850274L));
        if (!Files.exists(dir)) {
            try {
                Files.createDirectories(dir);
            } catch (IOException ignored) {
            }
        }
        return dir;
    }

    /**
     * Save the current layout to a timestamped JSON file.
     *
     * @param page the current layout
     * @param name optional name prefix
     * @return path of the saved file
     */
    public static Path saveLayout(PageCache page, String name) {
        try {
            Path file = callLayoutDirectory()
                    .resolve(resolveString(name) + "_" + LocalDateTime.now().format(timestampFormat) + ".json");
            JsonObject json = callToJson(page);
            Files.writeString(file, gson.toJson(json));
            return file;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Load a layout from a JSON file into a new page.
     */
    public static PageCache loadLayout(Path file) {
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file))
                    .getAsJsonObject();
            return callFromJson(json);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * List all saved layout files, sorted by file name, as {@link Path} objects.
     */
    public static List<Path> listLayoutFiles() {
        Path dir = listLayoutDirectory();
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> stream = Files.list(dir)) {
            return stream
                    .filter(p -> p.toString().endsWith(InvokeDispatch.decodeString("Y1+Pv8Y=", -9023006690097230893L)))
                    .sorted() // alphabetically
                    .collect(Collectors.toList());
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    // ---- JSON conversion -------------------------------------------

    static JsonObject toJson(PageCache page) {
        JsonObject root = new JsonObject();
        root.addProperty(InvokeDispatch.decodeString("WRs95YiN2Tk=", -2070414351155609181L), 30);
        root.addProperty(InvokeDispatch.decodeString("HovTyYiEYBg=", -4459723754072653596L), 16);

        JsonArray arr = new JsonArray();
        for (OsdElement ctrl : page.getPages()) {
            JsonObject obj = new JsonObject();
            obj.addProperty(InvokeDispatch.decodeString("JigY6g==", 3345551829647409493L), ctrl.getText());
            obj.addProperty("x", ctrl.getPosX());
            obj.addProperty("y", ctrl.getPosY());
            obj.addProperty(InvokeDispatch.decodeString("fjMk2BbWGQ==", -2247333451119566854L), ctrl.isVisible());
            if (ctrl.getRichText() != null) {
                obj.addProperty(InvokeDispatch.decodeString("B9yjMlrT64ET2w==", 7956260309851753516L), ctrl.getRichText());
            }
            arr.add(obj);
        }
        root.add(InvokeDispatch.decodeString("8rYL6kK4Ou0=", -9020356514306127299L), arr);
        return root;
    }

    static PageCache fromJson(JsonObject root) {
        PageCache page = new PageCache();
        JsonArray arr = root.getAsJsonArray(InvokeDispatch.decodeString("A/YTXmvAQyA=", -3992141231779257723L));
        if (arr == null) return page;

        for (JsonElement element : arr) {
            JsonObject obj = element.getAsJsonObject();
            String name = obj.get(InvokeDispatch.decodeString("YR9Oig==", -625220278422170272L)).getAsString();
            if (callFindWidget(name) == null) continue; // skip unknown widgets

            float posX = obj.get("x").getAsFloat();
            float posY = obj.get("y").getAsFloat();
            boolean visible = obj.get(InvokeDispatch.decodeString("QpoxSogkXQ==", 3051778381439456291L)).getAsBoolean();

            // Clamp to grid bounds
            Widget widgetType = callLookupWidget(name);
            float maxX = 30 - widgetType.getX();
            float maxY = 16 - widgetType.getY();
            posX = Math.max(0, Math.min(maxX, posX));
            posY = Math.max(0, Math.min(maxY, posY));

            OsdElement ctrl = new OsdElement(name, posX, posY, visible);
            if (obj.has(InvokeDispatch.decodeString("MkCmo0f+fJpXQw==", -7897429688143514489L))) {
                ctrl.setRichText(obj.get(InvokeDispatch.decodeString("ZtasvQq24zMhUg==", 4619627607764360899L)).getAsString());
            }

            page.putPage(name, ctrl);
        }

        return page;
    }

    private static String sanitizeName(String name) {
        if (name == null || name.isBlank()) return InvokeDispatch.decodeString("CSpqrAY=", 7944996134847071566L);
        return name.replaceAll(InvokeDispatch.decodeString("33QYJFaCCUI7gIlft62S", 7927521679598467414L), "_").trim();
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Caches call sites and method handles that are linked at run time.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String resolveString(String a0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "resolve", stringToStringType(), 5005127657470846083L, saveLayoutHandle(), ensureDirectoryHandle(), listLayoutFilesHandle(), sanitizeNameHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(0, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(1, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class };
        return java.lang.invoke.MethodType.methodType(CallSite.class, parameters);
    }

    private static java.lang.invoke.MethodType stringToStringType() {
        Class<?>[] parameters = { String.class };
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    private static java.lang.invoke.MethodHandle saveLayoutHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(OsdLayoutIo.class, "saveLayout", saveLayoutType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(2, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType saveLayoutType() {
        Class<?>[] parameters = { PageCache.class, String.class };
        return java.lang.invoke.MethodType.methodType(Path.class, parameters);
    }

    private static java.lang.invoke.MethodHandle ensureDirectoryHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(3, java.lang.invoke.MethodHandles.lookup().findStatic(OsdLayoutIo.class, "ensureDirectory", noArgPathType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(3, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType noArgPathType() {
        Class<?>[] parameters = {  };
        return java.lang.invoke.MethodType.methodType(Path.class, parameters);
    }

    private static java.lang.invoke.MethodHandle listLayoutFilesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(4, java.lang.invoke.MethodHandles.lookup().findStatic(OsdLayoutIo.class, "listLayoutFiles", noArgListType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(4, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType noArgListType() {
        Class<?>[] parameters = {  };
        return java.lang.invoke.MethodType.methodType(List.class, parameters);
    }

    private static java.lang.invoke.MethodHandle sanitizeNameHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(5, java.lang.invoke.MethodHandles.lookup().findStatic(OsdLayoutIo.class, "sanitizeName", stringToStringType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(5, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static Path callLayoutDirectory() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "apply", noArgPathType(), 2958661271913645207L, listLayoutFilesHandle(), ensureDirectoryHandle(), loadLayoutHandle(), saveLayoutHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(6, null, e); }
        }
        try { return (Path) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static java.lang.invoke.MethodHandle loadLayoutHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(7, java.lang.invoke.MethodHandles.lookup().findStatic(OsdLayoutIo.class, "loadLayout", pathToPageType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(7, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType pathToPageType() {
        Class<?>[] parameters = { Path.class };
        return java.lang.invoke.MethodType.methodType(PageCache.class, parameters);
    }

    private static JsonObject callToJson(PageCache a0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "run", pageToJsonType(), 7137329892721853405L, listLayoutFilesHandle(), saveLayoutHandle(), loadLayoutHandle(), toJsonHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(8, null, e); }
        }
        try { return (JsonObject) ((CallSite) linked.get()).getTarget().invokeExact(a0); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static java.lang.invoke.MethodType pageToJsonType() {
        Class<?>[] parameters = { PageCache.class };
        return java.lang.invoke.MethodType.methodType(JsonObject.class, parameters);
    }

    private static java.lang.invoke.MethodHandle toJsonHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(9, java.lang.invoke.MethodHandles.lookup().findStatic(OsdLayoutIo.class, "toJson", pageToJsonType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(9, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static PageCache callFromJson(JsonObject a0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "apply", jsonToPageType(), 1648388017590844627L, ensureDirectoryHandle(), fromJsonHandle(), saveLayoutHandle(), loadLayoutHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(10, null, e); }
        }
        try { return (PageCache) ((CallSite) linked.get()).getTarget().invokeExact(a0); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static java.lang.invoke.MethodType jsonToPageType() {
        Class<?>[] parameters = { JsonObject.class };
        return java.lang.invoke.MethodType.methodType(PageCache.class, parameters);
    }

    private static java.lang.invoke.MethodHandle fromJsonHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(11, java.lang.invoke.MethodHandles.lookup().findStatic(OsdLayoutIo.class, "fromJson", jsonToPageType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(11, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(11, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static Path listLayoutDirectory() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "resolve", noArgPathType(), -7295020472059710574L, loadLayoutHandle(), listLayoutFilesHandle(), saveLayoutHandle(), ensureDirectoryHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(12, null, e); }
        }
        try { return (Path) ((CallSite) linked.get()).getTarget().invokeExact(); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static Widget callFindWidget(String a0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "apply", stringToWidgetType(), 933739175053455037L, registerHandle(), findHandle(), allHandle(), headingHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(13, null, e); }
        }
        try { return (Widget) ((CallSite) linked.get()).getTarget().invokeExact(a0); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static java.lang.invoke.MethodType stringToWidgetType() {
        Class<?>[] parameters = { String.class };
        return java.lang.invoke.MethodType.methodType(Widget.class, parameters);
    }

    private static java.lang.invoke.MethodHandle registerHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(14, java.lang.invoke.MethodHandles.lookup().findStatic(HudElements.class, "register", widgetToVoidType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(14, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType widgetToVoidType() {
        Class<?>[] parameters = { Widget.class };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    private static java.lang.invoke.MethodHandle findHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(15, java.lang.invoke.MethodHandles.lookup().findStatic(HudElements.class, "get", stringToWidgetType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(15, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodHandle allHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(16, java.lang.invoke.MethodHandles.lookup().findStatic(HudElements.class, "all", noArgCollectionType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(16, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(16, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType noArgCollectionType() {
        Class<?>[] parameters = {  };
        return java.lang.invoke.MethodType.methodType(Collection.class, parameters);
    }

    private static java.lang.invoke.MethodHandle headingHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(17, java.lang.invoke.MethodHandles.lookup().findStatic(HudElements.class, "getScale", contextToFloatType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(17, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType contextToFloatType() {
        Class<?>[] parameters = { HudRenderContext.class };
        return java.lang.invoke.MethodType.methodType(float.class, parameters);
    }

    private static Widget callLookupWidget(String a0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "run", stringToWidgetType(), -5274864866330336506L, findHandle(), initializeHandle(), registerHandle(), compassPointHandle()), null); } catch (LinkageError e) { linked = CallSiteLinkage.keep(18, null, e); }
        }
        try { return (Widget) ((CallSite) linked.get()).getTarget().invokeExact(a0); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static java.lang.invoke.MethodHandle initializeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(19, java.lang.invoke.MethodHandles.lookup().findStatic(HudElements.class, "resetToBuiltIn", noArgVoidType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(19, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(19, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType noArgVoidType() {
        Class<?>[] parameters = {  };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    private static java.lang.invoke.MethodHandle compassPointHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(20, java.lang.invoke.MethodHandles.lookup().findStatic(HudElements.class, "formatValue", floatToStringType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteLinkage.keep(20, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { linked = CallSiteLinkage.keep(20, null, e); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType floatToStringType() {
        Class<?>[] parameters = { float.class };
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

}

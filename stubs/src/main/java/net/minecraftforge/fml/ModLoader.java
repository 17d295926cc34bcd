// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

// Loads the mods on the classpath the way Forge does for a player's game:
//   constructMods()            META-INF/mods.toml -> @Mod class (constructed with its mod bus) -> @Mod.EventBusSubscriber classes
//   fireRegistries()           a RegisterEvent per registry (DeferredRegisters fill them), then EntityAttributeCreationEvent
//   commonSetup(), clientSetup()   FMLCommonSetupEvent / FMLClientSetupEvent, then their enqueued work
//   registerClient(resources)  key mappings, entity renderers, gui overlays, reload listeners, tooltip factories, shaders
//   loadComplete()             FMLLoadCompleteEvent
// loadAll(resources) runs all of them in that order. fired(EventClass) returns the event that was posted (what was registered).
public final class ModLoader {
    public record LoadedMod(String modId, Path file, Class<?> modClass, Object instance, IEventBus modBus) {
    }

    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Pattern MOD_ID = Pattern.compile("^modId\\s*=\\s*\"([^\"]+)\"");

    private enum Phase {
        CONSTRUCT,
        REGISTRIES,
        COMMON_SETUP,
        CLIENT_SETUP,
        CLIENT_REGISTRATION,
        COMPLETE
    }

    private static final List<LoadedMod> MODS = new ArrayList<>();
    private static final EnumSet<Phase> DONE = EnumSet.noneOf(Phase.class);
    private static final Map<Class<?>, Event> FIRED = new LinkedHashMap<>();
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new LinkedHashMap<>();

    private ModLoader() {
    }

    public static void loadAll(ResourceManager resources) {
        constructMods();
        fireRegistries();
        commonSetup();
        clientSetup();
        registerClient(resources);
        loadComplete();
    }

    public static List<LoadedMod> constructMods() {
        return constructMods(Thread.currentThread().getContextClassLoader());
    }

    // Each phase runs once; calling it again does nothing.
    private static boolean start(Phase phase) {
        return DONE.add(phase);
    }

    public static List<LoadedMod> constructMods(ClassLoader loader) {
        if (!start(Phase.CONSTRUCT)) {
            return Collections.unmodifiableList(MODS);
        }
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            if (!tomls.hasMoreElements()) {
                throw new IllegalStateException("No META-INF/mods.toml on the classpath");
            }
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                String text;
                try (InputStream in = toml.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Path file = modFile(toml);
                Path root = Files.isDirectory(file) ? file : jarRoot(file);
                List<String> classNames = new ArrayList<>();
                Map<String, String> modClasses = new LinkedHashMap<>();
                scan(root, modClasses, classNames);
                for (String modId : modIds(text)) {
                    if (ModList.get().isLoaded(modId)) {
                        continue;
                    }
                    String modClass = modClasses.get(modId);
                    if (modClass == null) {
                        // Forge would stop with an error screen; the host reports it and goes on without the mod.
                        System.out.println("[loader] mod " + modId + " not loaded: no @Mod(\"" + modId + "\") class in " + file);
                        continue;
                    }
                    MODS.add(construct(modId, file, Class.forName(modClass, false, loader), classNames, loader));
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        return Collections.unmodifiableList(MODS);
    }

    // The modId of each [[mods]] table (the [[dependencies.x]] tables name other mods).
    private static List<String> modIds(String toml) {
        List<String> ids = new ArrayList<>();
        boolean inMods = false;
        for (String line : toml.split("\\R")) {
            String t = line.trim();
            if (t.startsWith("[")) {
                inMods = t.equals("[[mods]]");
            } else if (inMods) {
                Matcher m = MOD_ID.matcher(t);
                if (m.find()) {
                    ids.add(m.group(1));
                }
            }
        }
        return ids;
    }

    // The directory or jar that holds META-INF/mods.toml.
    private static Path modFile(URL toml) throws URISyntaxException {
        String s = toml.toString();
        if (s.startsWith("jar:")) {
            return Paths.get(new URI(s.substring(4, s.indexOf("!/"))));
        }
        return Paths.get(toml.toURI()).getParent().getParent();
    }

    private static Path jarRoot(Path jar) throws IOException {
        FileSystem fs = FileSystems.newFileSystem(jar);
        return fs.getPath("/");
    }

    // Reads every class's annotations with ASM (no class is loaded): @Mod classes by id, and the @EventBusSubscriber class names.
    private static void scan(Path root, Map<String, String> modClasses, List<String> subscribers) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                try {
                    new ClassReader(Files.readAllBytes(p)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                } catch (IllegalArgumentException unsupportedClassVersion) {
                    continue;
                }
                if (node.visibleAnnotations == null) {
                    continue;
                }
                for (AnnotationNode a : node.visibleAnnotations) {
                    String name = node.name.replace('/', '.');
                    if (a.desc.equals(MOD_DESC) && a.values != null) {
                        modClasses.put((String) a.values.get(1), name);
                    } else if (a.desc.equals(SUBSCRIBER_DESC)) {
                        subscribers.add(name);
                    }
                }
            }
        }
    }

    private static LoadedMod construct(String modId, Path file, Class<?> modClass, List<String> subscribers, ClassLoader loader)
            throws IOException, ClassNotFoundException {
        ModList.get().addMod(modId, file);
        IEventBus modBus = new EventBus("mod:" + modId);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId, modBus);
        FMLJavaModLoadingContext.setCurrent(context);
        Object instance = newInstance(modClass, modBus, context);
        for (String name : subscribers) {
            Class<?> c = Class.forName(name, false, loader);
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            String target = sub.modid().isEmpty() ? modId : sub.modid();
            if (target.equals(modId) && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        }
        return new LoadedMod(modId, file, modClass, instance, modBus);
    }

    private static Object newInstance(Class<?> modClass, IEventBus modBus, FMLJavaModLoadingContext context) {
        try {
            for (Constructor<?> c : modClass.getDeclaredConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                c.setAccessible(true);
                if (p.length == 1 && p[0] == IEventBus.class) {
                    return c.newInstance(modBus);
                }
                if (p.length == 1 && p[0] == FMLJavaModLoadingContext.class) {
                    return c.newInstance(context);
                }
            }
            Constructor<?> c = modClass.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    public static void fireRegistries() {
        if (!start(Phase.REGISTRIES)) {
            return;
        }
        for (ForgeRegistry<?> registry : RegistryManager.inOrder()) {
            postToMods(new RegisterEvent(registry));
        }
        postToMods(new EntityAttributeCreationEvent(ATTRIBUTES));
    }

    public static void commonSetup() {
        if (!start(Phase.COMMON_SETUP)) {
            return;
        }
        postToMods(new FMLCommonSetupEvent());
    }

    public static void clientSetup() {
        if (!start(Phase.CLIENT_SETUP)) {
            return;
        }
        postToMods(new FMLClientSetupEvent());
    }

    public static void registerClient(ResourceManager resources) {
        if (!start(Phase.CLIENT_REGISTRATION)) {
            return;
        }
        postToMods(new RegisterKeyMappingsEvent());
        postToMods(new EntityRenderersEvent.RegisterRenderers());
        List<NamedGuiOverlay> overlays = new ArrayList<>();
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) {
            overlays.add(v.type());
        }
        for (LoadedMod mod : MODS) {
            RegisterGuiOverlaysEvent event = new RegisterGuiOverlaysEvent(overlays, mod.modId());
            mod.modBus().post(event);
            FIRED.put(RegisterGuiOverlaysEvent.class, event);
        }
        postToMods(new RegisterClientReloadListenersEvent());
        postToMods(new RegisterClientTooltipComponentFactoriesEvent());
        RegisterShadersEvent shaders = new RegisterShadersEvent(resources);
        postToMods(shaders);
        shaders.runCallbacks();
    }

    public static void loadComplete() {
        if (!start(Phase.COMPLETE)) {
            return;
        }
        postToMods(new FMLLoadCompleteEvent());
    }

    private static void postToMods(Event event) {
        for (LoadedMod mod : MODS) {
            mod.modBus().post(event);
        }
        if (event instanceof ParallelDispatchEvent parallel) {
            parallel.runEnqueuedWork();
        }
        FIRED.put(event.getClass(), event);
    }

    // The last event of this class the loader posted, e.g. fired(RegisterKeyMappingsEvent.class).getMappings().
    @SuppressWarnings("unchecked")
    public static <E extends Event> E fired(Class<E> type) {
        return (E) FIRED.get(type);
    }

    public static List<LoadedMod> getMods() {
        return Collections.unmodifiableList(MODS);
    }

    public static IEventBus getModBus(String modId) {
        for (LoadedMod mod : MODS) {
            if (mod.modId().equals(modId)) {
                return mod.modBus();
            }
        }
        return null;
    }

    // Default attributes collected from EntityAttributeCreationEvent (the host gives them to new living entities).
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> getEntityAttributes() {
        return Collections.unmodifiableMap(ATTRIBUTES);
    }
}

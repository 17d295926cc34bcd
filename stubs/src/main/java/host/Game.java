// Stand-in host (no Minecraft original): the game that plays server and client in one process, for the fpvdrone mod.
package host;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.LocalNetwork;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import software.bernie.geckolib.renderer.GeoRenderLog;

/**
 * The stand-in game: one process plays both sides, as a single-player world does. start() loads the mods on the
 * class path the Forge way (ModLoader), opens a hidden GLFW window with an OpenGL context and an OpenAL device, makes
 * a flat server level with one survival player "Dev" on the ground at 0.5 64 0.5, and the client (Minecraft, its
 * ClientLevel and LocalPlayer mirroring that player). tick() runs server and client ticks, copying server entities to
 * client copies in between; frame() renders one frame through the client's renderers. What the game shows (chat and
 * action-bar messages, screens, sounds, entities added and removed, explosions, files written) is printed as it happens.
 *
 * Tests start the same game in-process and drive it like the console:
 *   Game game = Game.start();                    // once per JVM; later calls return the same game
 *   String out = Console.run("/give fpvdrone:drone");   // any console command; returns what it printed
 *   game.tick(20); game.frame(); game.player(); game.clientCopy(entity); game.output() ...
 * The commands are methods of Actions (game.actions()); the game and its world are shared by every test in the JVM.
 */
public final class Game {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static Game instance;

    private final PrintStream out;
    private final List<String> output = new ArrayList<>();
    private Path gameDir;
    private long window;
    private long alDevice;
    private long alContext;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private Minecraft minecraft;
    private ClientLevel clientLevel;
    private LocalPlayer localPlayer;
    private Actions actions;
    private final Map<Integer, Tracked> tracked = new LinkedHashMap<>();
    private final List<ServerPlayer> joined = new ArrayList<>();
    private int ticks;
    private int frames;

    // what was already reported
    private Screen shownScreen;
    private int seenServerMessages;
    private int seenLocalMessages;
    private int seenTeleports;
    private final Map<Object, Integer> seen = new IdentityHashMap<>();
    private final Map<ServerPlayer, Integer> seenJoinedMessages = new IdentityHashMap<>();
    private final Set<Integer> playingSources = new HashSet<>();
    private final Map<ShaderInstance, Integer> shaderApplies = new HashMap<>();
    private Map<Path, Long> files = new TreeMap<>();

    /** A server entity and its client copy (null when the client could not make one), with what was last sent. */
    private static final class Tracked {
        final Entity server;
        final Entity client;
        Vec3 pos;
        float yRot;
        float xRot;
        float yHeadRot;
        Vec3 motion;

        Tracked(Entity server, Entity client) {
            this.server = server;
            this.client = client;
            remember();
        }

        void remember() {
            pos = server.m_20182_();
            yRot = server.m_146908_();
            xRot = server.m_146909_();
            yHeadRot = server.m_6080_();
            motion = server.m_20184_();
        }
    }

    private Game(PrintStream out) {
        this.out = out;
    }

    /** The game of this JVM, started on first call. */
    public static synchronized Game start() {
        if (instance == null) {
            Game game = new Game(System.out);
            instance = game;
            game.boot();
        }
        return instance;
    }

    public static Game get() {
        return instance;
    }

    // ---------------------------------------------------------------- start

    private void boot() {
        try {
            String dir = System.getProperty("fml.gameDir");
            gameDir = dir != null ? Path.of(dir).toAbsolutePath() : Files.createTempDirectory("fpvdrone-game");
            Files.createDirectories(gameDir);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot make the game directory", e);
        }
        System.setProperty("fml.gameDir", gameDir.toString());
        snapshotFiles();
        openWindow();
        openAudio();

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        ResourceManager assets = new ClasspathResourceManager("assets", loader);
        List<ModLoader.LoadedMod> mods = ModLoader.constructMods(loader);
        ModLoader.fireRegistries();
        ModLoader.commonSetup();
        ModLoader.clientSetup();
        ModLoader.registerClient(assets);
        loadLanguage();

        RegisterKeyMappingsEvent keys = ModLoader.fired(RegisterKeyMappingsEvent.class);
        minecraft = new Minecraft(gameDir.toFile(), new Window(window, WIDTH, HEIGHT), assets,
                keys != null ? keys.getMappings() : List.of());
        EntityRenderersEvent.RegisterRenderers renderers = ModLoader.fired(EntityRenderersEvent.RegisterRenderers.class);
        if (renderers != null) {
            minecraft.m_91290_().registerRenderers(renderers.getEntityRenderers());
        }
        RegisterGuiOverlaysEvent overlays = ModLoader.fired(RegisterGuiOverlaysEvent.class);
        if (overlays != null) {
            minecraft.f_91065_.overlays().clear();
            minecraft.f_91065_.overlays().addAll(overlays.getOverlays());
        }
        RegisterClientReloadListenersEvent reload = ModLoader.fired(RegisterClientReloadListenersEvent.class);
        if (reload != null) {
            reload.getListeners().forEach(listener -> listener.m_6213_(assets));
        }
        RegisterShadersEvent shaders = ModLoader.fired(RegisterShadersEvent.class);
        if (shaders != null) {
            shaders.getShaders().forEach(r -> shaderApplies.put(r.shader(), r.shader().applyCount()));
        }
        ModLoader.loadComplete();
        actions = new Actions(this);

        startServer();
        joinLocalPlayer();

        if (mods.isEmpty()) {
            out("mod: none loaded");
        }
        for (ModLoader.LoadedMod mod : mods) {
            out("mod: " + mod.modId() + " (" + mod.modClass().getName() + ")");
        }
        for (ForgeRegistry<?> registry : RegistryManager.inOrder()) {
            Map<String, Integer> byNamespace = new TreeMap<>();
            for (ResourceLocation key : registry.getKeys()) {
                if (!key.m_135827_().equals("minecraft")) {
                    byNamespace.merge(key.m_135827_(), 1, Integer::sum);
                }
            }
            if (!byNamespace.isEmpty()) {
                out("registry " + registry.getRegistryName() + ": " + byNamespace);
            }
        }
        out("world: flat, player " + player.m_36316_().getName() + " (" + player.getGameMode().name().toLowerCase()
                + ") at " + vec(player.m_20182_()) + ", game directory " + gameDir);
        report();
    }

    private void openWindow() {
        if (!GLFW.glfwInit()) {
            out("window: none (GLFW could not start; run under xvfb-run)");
            return;
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft* 1.20.1", 0L, 0L);
        if (window == 0L) {
            out("window: none (no OpenGL 3.2 core context)");
            return;
        }
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        RenderSystem.setGlContextCurrent(true);
        out("window: hidden " + WIDTH + "x" + HEIGHT + ", OpenGL " + GL11.glGetString(GL11.GL_VERSION) + " ("
                + GL11.glGetString(GL11.GL_RENDERER) + ")");
    }

    private void openAudio() {
        alDevice = ALC10.alcOpenDevice((ByteBuffer) null);
        if (alDevice == 0L) {
            out("audio: none (no OpenAL device; set ALSOFT_DRIVERS=null where there is no sound card)");
            return;
        }
        ALCCapabilities caps = ALC.createCapabilities(alDevice);
        alContext = ALC10.alcCreateContext(alDevice, (IntBuffer) null);
        ALC10.alcMakeContextCurrent(alContext);
        AL.createCapabilities(caps);
        out("audio: OpenAL " + AL10.alGetString(AL10.AL_VERSION) + " on " + ALC10.alcGetString(alDevice, ALC10.ALC_DEVICE_SPECIFIER));
    }

    /** en_us.json of every namespace under assets/ in the loaded mod files, over a few vanilla screen keys. */
    private void loadLanguage() {
        Map<String, String> table = new HashMap<>(Map.of(
                "menu.game", "Game Menu", "menu.paused", "Game Paused", "menu.returnToGame", "Back to Game",
                "controls.title", "Controls", "gui.done", "Done", "gui.cancel", "Cancel", "gui.back", "Back",
                "container.crafting", "Crafting", "narrator.screen.title", "Title Screen"));
        for (String modId : ModList.get().getModIds()) {
            if (ModList.get().getModFileById(modId) == null) {
                continue;
            }
            Path assets = ModList.get().getModFileById(modId).getFile().findResource("assets");
            if (!Files.isDirectory(assets)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path lang = ns.resolve("lang").resolve("en_us.json");
                    if (Files.isRegularFile(lang)) {
                        try (Reader reader = Files.newBufferedReader(lang, StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                table.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                out("language: could not read " + assets + ": " + e);
            }
        }
        I18n.setLanguage(table);
    }

    private void startServer() {
        server = new MinecraftServer();
        level = new ServerLevel(server, Level.f_46428_);
        server.addLevel(level);
        ServerLifecycleHooks.setCurrentServer(server);
        onServer(() -> {
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
            UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
            player = new ServerPlayer(server, level, new Player.GameProfile(id, "Dev"));
            player.setGameMode(Player.GameMode.SURVIVAL);
            server.m_6846_().addPlayer(player);
            LocalNetwork.setLocalPlayer(player);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        });
    }

    private void joinLocalPlayer() {
        clientLevel = new ClientLevel(Level.f_46428_);
        ClientPacketListener connection = new ClientPacketListener(minecraft,
                message -> LocalNetwork.queueToServerDelivery(() -> chat(player, message)),
                command -> LocalNetwork.queueToServerDelivery(() -> actions.command("/" + command)));
        minecraft.setConnection(connection);
        connection.addPlayer(player.m_36316_());
        localPlayer = new LocalPlayer(minecraft, clientLevel, connection, player.m_36316_());
        localPlayer.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        localPlayer.setGameMode(player.getGameMode());
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = localPlayer;
        minecraft.f_91075_ = localPlayer;
        clientLevel.m_104627_(player.m_19879_(), localPlayer);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(clientLevel));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(localPlayer));
        minecraft.m_91152_(null);
        shownScreen = minecraft.f_91080_;
        seenServerMessages = player.getMessages().size();
        mirror();
    }

    /** A chat line from a player goes to every player on the server. */
    void chat(ServerPlayer from, String message) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(Component.m_237113_("<" + from.m_36316_().getName() + "> " + message));
        }
    }

    /** A second player, on the server only (no client of its own); what the server sends it is printed. */
    public ServerPlayer join(String name, Vec3 pos) {
        ServerPlayer[] joinedPlayer = new ServerPlayer[1];
        onServer(() -> {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            ServerPlayer p = new ServerPlayer(server, level, new Player.GameProfile(id, name));
            p.setGameMode(Player.GameMode.SURVIVAL);
            if (pos != null) {
                p.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0F, 0.0F);
            }
            server.m_6846_().addPlayer(p);
            joined.add(p);
            minecraft.m_91403_().addPlayer(p.m_36316_());
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
            joinedPlayer[0] = p;
        });
        out(name + " joined at " + vec(joinedPlayer[0].m_20182_()));
        syncToClient();
        return joinedPlayer[0];
    }

    /** Ends the game: the server stops, the window and the audio device close. */
    public void stop() {
        report();
        onServer(() -> MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server)));
        ServerLifecycleHooks.setCurrentServer(null);
        if (alContext != 0L) {
            ALC10.alcMakeContextCurrent(0L);
            ALC10.alcDestroyContext(alContext);
            ALC10.alcCloseDevice(alDevice);
            alContext = 0L;
        }
        if (window != 0L) {
            RenderSystem.setGlContextCurrent(false);
            GLFW.glfwDestroyWindow(window);
            GLFW.glfwTerminate();
            window = 0L;
        }
    }

    // ---------------------------------------------------------------- ticks and frames

    /** n game ticks: server tick, copy to the client, client tick; messages between them are delivered. */
    public void tick(int n) {
        int paused = 0;
        for (int i = 0; i < n; i++) {
            paused += minecraft.m_91104_() ? 1 : 0;
            tickOnce();
        }
        if (paused > 0) {
            out("(" + paused + " of " + n + " ticks paused: the open screen pauses the game, only messages were handled)");
        }
    }

    private void tickOnce() {
        ticks++;
        boolean paused = minecraft.m_91104_();
        // the integrated server handles the client's messages even while a pausing screen is open, but does not tick
        onServer(() -> {
            LocalNetwork.drainToServer();
            if (!paused) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
                server.tick();
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            }
        });
        syncToClient();
        LocalNetwork.setSide(LogicalSide.CLIENT);
        LocalNetwork.drainToClient();
        pollAudio(); // the messages just handled may have started sounds shorter than a tick
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        minecraft.m_91398_();
        if (!minecraft.m_91104_()) {
            clientLevel.m_104804_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // between ticks the game draws frames, and each frame sets the camera at the entity it views
        Entity viewer = minecraft.m_91288_() != null ? minecraft.m_91288_() : localPlayer;
        minecraft.f_91063_.m_109153_().m_90575_(clientLevel, viewer, !minecraft.f_91066_.m_92176_().m_90612_(),
                minecraft.f_91066_.m_92176_().m_90613_(), 1.0F);
        actions.sendPosition();
        report();
    }

    /** One frame: the level, the HUD and the open screen are drawn; what was drawn is printed. */
    public void frame() {
        frames++;
        LocalNetwork.setSide(LogicalSide.CLIENT);
        GeoRenderLog.clear();
        minecraft.m_91290_().drainRendered();
        minecraft.m_91269_().m_110104_().drainDrawn();
        BufferUploader.drainDraws();
        RenderSystem.drainLog();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 1.0F));
        minecraft.f_91063_.m_109093_(1.0F, System.nanoTime(), true);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 1.0F));
        if (window != 0L) {
            GLFW.glfwSwapBuffers(window);
            GLFW.glfwPollEvents();
        }
        Entity camera = minecraft.m_91288_();
        out("frame " + frames + ": camera " + (camera == null ? "none" : describe(camera) + " at "
                + vec(minecraft.f_91063_.m_109153_().m_90583_())) + ", screen " + screenName(minecraft.f_91080_));
        out("  view " + minecraft.f_91063_.lastView());
        for (String line : minecraft.m_91290_().drainRendered()) {
            out("  " + line);
        }
        for (GeoRenderLog.Rendered r : GeoRenderLog.rendered()) {
            out("  " + r);
        }
        GuiGraphics gui = minecraft.f_91063_.lastGui();
        if (gui != null) {
            for (GuiGraphics.Drawn d : gui.drawn()) {
                out("  gui " + d);
            }
        }
        for (String line : minecraft.m_91269_().m_110104_().drainDrawn()) {
            out("  batch " + line);
        }
        for (String line : BufferUploader.drainDraws()) {
            out("  " + line);
        }
        for (Map.Entry<ShaderInstance, Integer> e : shaderApplies.entrySet()) {
            int applies = e.getKey().applyCount();
            if (applies != e.getValue()) {
                out("  shader " + e.getKey().m_173365_() + " applied " + (applies - e.getValue()) + "x " + e.getKey().uniforms().values()
                        + (e.getKey().samplers().isEmpty() ? "" : " samplers " + e.getKey().samplers()));
                e.setValue(applies);
            }
        }
        report();
    }

    // ---------------------------------------------------------------- server to client

    /** Runs work as the server side (the network's side marker says SERVER while it runs). */
    void onServer(Runnable work) {
        LogicalSide before = LocalNetwork.getSide();
        LocalNetwork.setSide(LogicalSide.SERVER);
        try {
            work.run();
        } finally {
            LocalNetwork.setSide(before);
        }
    }

    /** What the server's packets would tell the client now: blocks, entities, the player's own state. */
    public void syncToClient() {
        mirror();
        report();
    }

    private void mirror() {
        for (var pos : level.drainBlockChanges()) {
            clientLevel.m_7731_(pos, level.m_8055_(pos), 3);
        }
        clientLevel.drainBlockChanges();
        Set<Integer> live = new HashSet<>();
        for (Entity e : level.entitiesInLevel()) {
            live.add(e.m_19879_());
            if (e == player) {
                continue;
            }
            Tracked t = tracked.get(e.m_19879_());
            if (t == null) {
                Entity copy = spawnCopy(e);
                tracked.put(e.m_19879_(), new Tracked(e, copy));
                out("entity added: " + describe(e) + " at " + vec(e.m_20182_()) + (copy == null ? " (no client copy)" : ""));
            } else if (t.client != null) {
                update(t);
            }
        }
        for (Iterator<Tracked> it = tracked.values().iterator(); it.hasNext(); ) {
            Tracked t = it.next();
            if (!live.contains(t.server.m_19879_())) {
                it.remove();
                Entity.RemovalReason reason = t.server.m_146911_() != null ? t.server.m_146911_() : Entity.RemovalReason.DISCARDED;
                if (t.client != null) {
                    t.client.m_142687_(reason);
                }
                out("entity removed: " + describe(t.server) + " (" + reason.name().toLowerCase() + ")");
            }
        }
        mirrorPlayer();
        mirrorRiding(player, localPlayer);
        for (Tracked t : tracked.values()) {
            if (t.client != null) {
                mirrorRiding(t.server, t.client);
            }
        }
    }

    /** The client copy rides the copy of what the server entity rides. */
    private void mirrorRiding(Entity server, Entity client) {
        Entity vehicle = server.m_20202_() == null ? null : clientCopy(server.m_20202_());
        if (client.m_20202_() != vehicle) {
            client.m_8127_();
            if (vehicle != null) {
                client.m_20329_(vehicle);
            }
        }
    }

    private Entity spawnCopy(Entity e) {
        Entity copy;
        try {
            copy = e instanceof ServerPlayer p ? new RemotePlayer(clientLevel, p.m_36316_()) : e.m_6095_().m_20615_(clientLevel);
            if (copy == null) {
                return null;
            }
            copy.m_20234_(e.m_19879_());
            copy.m_20084_(e.m_20148_());
            copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
            copy.m_5616_(e.m_6080_());
            copy.m_20256_(e.m_20184_());
            if (e instanceof IEntityAdditionalSpawnData data && copy instanceof IEntityAdditionalSpawnData copyData) {
                FriendlyByteBuf buf = new FriendlyByteBuf();
                data.writeSpawnData(buf);
                copyData.readSpawnData(buf);
            }
            clientLevel.m_104627_(e.m_19879_(), copy);
            copy.m_20088_().m_135356_(e.m_20088_().m_252804_());
            e.m_20088_().m_135378_();
            return copy;
        } catch (RuntimeException | LinkageError ex) {
            out("client copy of " + describe(e) + " failed: " + ex);
            return null;
        }
    }

    private void update(Tracked t) {
        Entity s = t.server;
        Entity c = t.client;
        if (!s.m_20182_().equals(t.pos) || s.m_146908_() != t.yRot || s.m_146909_() != t.xRot) {
            c.m_6453_(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), s.m_146909_(), 3, false);
        }
        if (s.m_6080_() != t.yHeadRot && c instanceof LivingEntity living) {
            living.m_6541_(s.m_6080_(), 3);
        }
        if (!s.m_20184_().equals(t.motion)) {
            c.m_20256_(s.m_20184_());
        }
        if (s instanceof LivingEntity living && c instanceof LivingEntity clientLiving) {
            // what the equipment packet tells: each slot whose stack changed
            for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                if (!net.minecraft.world.item.ItemStack.m_41728_(living.m_6844_(slot), clientLiving.m_6844_(slot))) {
                    clientLiving.m_8061_(slot, living.m_6844_(slot).m_41777_());
                }
            }
        }
        t.remember();
        List<SynchedEntityData.DataValue<?>> dirty = s.m_20088_().m_135378_();
        if (!dirty.isEmpty()) {
            c.m_20088_().m_135356_(dirty);
        }
    }

    private void mirrorPlayer() {
        List<net.minecraft.world.phys.Vec3> teleports = player.f_8906_.teleports();
        for (; seenTeleports < teleports.size(); seenTeleports++) {
            Vec3 to = teleports.get(seenTeleports);
            localPlayer.m_7678_(to.f_82479_, to.f_82480_, to.f_82481_, player.m_146908_(), player.m_146909_());
            actions.positionSent();
        }
        if (player.f_19864_) {
            player.f_19864_ = false;
            localPlayer.m_20256_(player.m_20184_());
        }
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            var stack = player.m_150109_().m_8020_(slot);
            if (!net.minecraft.world.item.ItemStack.m_41728_(stack, localPlayer.m_150109_().m_8020_(slot))) {
                localPlayer.m_150109_().m_6836_(slot, stack.m_41777_());
            }
        }
        if (localPlayer.getGameMode() != player.getGameMode()) {
            localPlayer.setGameMode(player.getGameMode());
        }
        var from = player.m_150110_();
        var to = localPlayer.m_150110_();
        to.f_35934_ = from.f_35934_;
        to.f_35935_ = from.f_35935_;
        to.f_35936_ = from.f_35936_;
        to.f_35937_ = from.f_35937_;
        to.f_35938_ = from.f_35938_;
        List<SynchedEntityData.DataValue<?>> dirty = player.m_20088_().m_135378_();
        if (!dirty.isEmpty()) {
            localPlayer.m_20088_().m_135356_(dirty);
        }
        List<Player.Message> messages = player.getMessages();
        for (; seenServerMessages < messages.size(); seenServerMessages++) {
            Player.Message m = messages.get(seenServerMessages);
            localPlayer.m_5661_(m.text(), m.actionBar());
        }
    }

    // ---------------------------------------------------------------- what happened

    /** Prints what happened since the last call: messages, screens, sounds, explosions, files, OpenAL sources. */
    void report() {
        List<Player.Message> messages = localPlayer == null ? List.of() : localPlayer.getMessages();
        for (; seenLocalMessages < messages.size(); seenLocalMessages++) {
            Player.Message m = messages.get(seenLocalMessages);
            out((m.actionBar() ? "[action bar] " : "[chat] ") + m.text().getString());
        }
        for (ServerPlayer p : joined) {
            List<Player.Message> theirs = p.getMessages();
            Integer before = seenJoinedMessages.put(p, theirs.size());
            for (int i = before == null ? 0 : before; i < theirs.size(); i++) {
                out("[to " + p.m_36316_().getName() + "] " + (theirs.get(i).actionBar() ? "action bar: " : "chat: ") + theirs.get(i).text().getString());
            }
            List<Object> packets = LocalNetwork.receivedBy(p);
            for (int i = count(p, packets.size()); i < packets.size(); i++) {
                out("[to " + p.m_36316_().getName() + "] message " + Describe.message(packets.get(i)));
            }
        }
        if (minecraft != null && minecraft.f_91080_ != shownScreen) {
            if (shownScreen != null) {
                out("screen closed: " + screenName(shownScreen));
            }
            shownScreen = minecraft.f_91080_;
            if (shownScreen != null) {
                out("screen opened: " + screenName(shownScreen));
            }
        }
        if (level != null) {
            reportLevel(level, "");
            reportLevel(clientLevel, " (client)");
        }
        if (minecraft != null) {
            List<SoundManager.Played> played = minecraft.m_91106_().played();
            for (int i = count(played, played.size()); i < played.size(); i++) {
                out("sound played: " + played.get(i));
            }
        }
        for (int i = count(Util.OS.OPENED, Util.OS.OPENED.size()); i < Util.OS.OPENED.size(); i++) {
            out("link opened: " + Util.OS.OPENED.get(i));
        }
        pollAudio();
        reportFiles();
    }

    /** How many of a growing list were reported before; the list's new size is remembered. */
    private int count(Object list, int size) {
        Integer before = seen.put(list, size);
        return before == null ? 0 : before;
    }

    private void reportLevel(Level l, String side) {
        List<Level.PlayedSound> sounds = l.playedSounds();
        for (int i = count(sounds, sounds.size()); i < sounds.size(); i++) {
            Level.PlayedSound s = sounds.get(i);
            out("sound event" + side + ": " + s.sound().m_11660_() + " (" + s.source().m_12676_() + ") at " + vec(s.position())
                    + String.format(" volume %.2f pitch %.2f", s.volume(), s.pitch()));
        }
        List<Explosion> explosions = l.explosions();
        for (int i = count(explosions, explosions.size()); i < explosions.size(); i++) {
            Explosion x = explosions.get(i);
            StringBuilder damaged = new StringBuilder();
            x.damagedEntities().forEach((e, amount) -> damaged.append(damaged.length() == 0 ? "" : ", ")
                    .append(describe(e)).append(String.format(" %.1f", amount)));
            out("explosion" + side + " at " + vec(x.center()) + String.format(" radius %.1f", x.radius())
                    + (x.fire() ? " fire" : "") + (damaged.length() > 0 ? ", damaged " + damaged : ""));
        }
    }

    /** OpenAL sources the mod started: each source that began playing, with its buffer and gain. */
    private void pollAudio() {
        if (alContext == 0L) {
            return;
        }
        for (int id = 1; id <= 256; id++) {
            boolean playing = AL10.alIsSource(id) && AL10.alGetSourcei(id, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
            if (!playing) {
                playingSources.remove(id);
            } else if (playingSources.add(id)) {
                out(String.format("openal source %d playing buffer %d gain %.2f%s", id, AL10.alGetSourcei(id, AL10.AL_BUFFER),
                        AL10.alGetSourcef(id, AL10.AL_GAIN), AL10.alGetSourcei(id, AL10.AL_LOOPING) == AL10.AL_TRUE ? " looping" : ""));
            }
        }
        AL10.alGetError();
    }

    private void snapshotFiles() {
        files = listFiles();
    }

    private void reportFiles() {
        Map<Path, Long> now = listFiles();
        for (Map.Entry<Path, Long> e : now.entrySet()) {
            if (!e.getValue().equals(files.get(e.getKey()))) {
                out("file written: " + gameDir.relativize(e.getKey()) + " (" + size(e.getKey()) + " bytes)");
            }
        }
        files = now;
    }

    /** Every file in the game directory, with its modification time and size mixed into one number. */
    Map<Path, Long> listFiles() {
        Map<Path, Long> found = new TreeMap<>();
        if (gameDir == null || !Files.isDirectory(gameDir)) {
            return found;
        }
        try (Stream<Path> walk = Files.walk(gameDir)) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                found.put(p, Files.getLastModifiedTime(p).toMillis() * 31 + Files.size(p));
            }
        } catch (IOException e) {
            out("files: " + e);
        }
        return found;
    }

    private static long size(Path p) {
        try {
            return Files.size(p);
        } catch (IOException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- output

    /** Prints a line (and keeps it for Console.run and tests). */
    public void out(String line) {
        synchronized (output) {
            output.add(line);
        }
        out.println(line);
        out.flush();
    }

    /** Every line printed so far. */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    int outputSize() {
        synchronized (output) {
            return output.size();
        }
    }

    static String vec(Vec3 v) {
        return String.format("%.2f, %.2f, %.2f", v.f_82479_, v.f_82480_, v.f_82481_);
    }

    static String describe(Entity e) {
        return "#" + e.m_19879_() + " " + typeName(e) + (e instanceof Player p ? " " + p.m_36316_().getName() : "");
    }

    static String typeName(Entity e) {
        ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        return key != null ? key.toString() : "minecraft:" + e.m_6095_();
    }

    static String screenName(Screen screen) {
        return screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + Describe.title(screen) + "\"";
    }

    // ---------------------------------------------------------------- access for the console and tests

    public Actions actions() {
        return actions;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return level;
    }

    /** The server-side player. */
    public ServerPlayer player() {
        return player;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public LocalPlayer localPlayer() {
        return localPlayer;
    }

    public List<ServerPlayer> joined() {
        return joined;
    }

    /** The client copy of a server entity (null when it has none). */
    public Entity clientCopy(Entity serverEntity) {
        if (serverEntity == player) {
            return localPlayer;
        }
        Tracked t = tracked.get(serverEntity.m_19879_());
        return t == null ? null : t.client;
    }

    public Path gameDir() {
        return gameDir;
    }

    public int ticks() {
        return ticks;
    }

    public long window() {
        return window;
    }
}

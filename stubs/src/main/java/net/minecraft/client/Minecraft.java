// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

/**
 * The client: one instance, holding the options and key mappings, the window, the open screen, the client level
 * and local player, the renderers and managers the mod reaches through it.
 */
public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;

    public final File f_91069_;
    public final Options f_91066_;
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_;
    public final LevelRenderer f_91060_;
    public final Gui f_91065_;
    public final MouseHandler f_91067_;
    public final KeyboardHandler f_91068_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Entity f_91075_;
    public Screen f_91080_;
    private final Window window;
    private final ResourceManager resourceManager;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager;
    private final BlockRenderDispatcher blockRenderer;
    private final BlockColors blockColors = new BlockColors();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final RenderTarget mainRenderTarget;
    private ClientPacketListener connection;
    private boolean pause;
    private boolean windowActive = true;
    private float frameTime;
    private long ticks;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /**
     * @param resourceManager where assets are read from; null reads them from the class path (assets/ns/path)
     * @param modKeyMappings key mappings the mods registered, kept in the options with the vanilla ones
     */
    public Minecraft(File gameDirectory, Window window, ResourceManager resourceManager, List<KeyMapping> modKeyMappings) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.window = window;
        this.resourceManager = resourceManager != null ? resourceManager : Minecraft::classPathResource;
        this.f_91066_ = new Options(gameDirectory, modKeyMappings);
        this.modelManager = new ModelManager(textureManager);
        this.blockRenderer = new BlockRenderDispatcher(modelManager);
        this.entityRenderDispatcher = new EntityRenderDispatcher(this);
        this.mainRenderTarget = new TextureTarget(window.m_85441_(), window.m_85442_(), true, f_91002_);
        this.f_91063_ = new GameRenderer(this);
        this.f_91060_ = new LevelRenderer(this);
        this.f_91065_ = new Gui(this);
        this.f_91067_ = new MouseHandler(this);
        this.f_91068_ = new KeyboardHandler(this);
    }

    private static Optional<Resource> classPathResource(ResourceLocation location) {
        String path = "/assets/" + location.m_135827_() + "/" + location.m_135815_();
        URL url = Minecraft.class.getResource(path);
        return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public static boolean m_91404_() {
        return !instance.f_91066_.f_92062_;
    }

    /** Opens a screen (null closes the open one); the old screen is told it was removed, the new one is initialised. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        if (screen == null && f_91073_ == null) {
            screen = new TitleScreen();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            f_91067_.m_91602_();
            KeyMapping.m_90855_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else {
            f_91067_.m_91601_();
        }
        updatePause();
    }

    public void pauseGame() {
        if (f_91080_ == null && f_91073_ != null) {
            m_91152_(new PauseScreen(true));
        }
    }

    private void updatePause() {
        pause = f_91080_ != null && f_91080_.m_7043_();
    }

    /** One client tick: the open screen ticks, or key presses are handled; sounds tick. */
    public void m_91398_() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ticks++;
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        } else if (f_91074_ != null) {
            m_91277_();
        }
        f_91065_.m_93066_(pause);
        soundManager.m_120389_(pause);
        updatePause();
    }

    /** The vanilla key mappings that act while no screen is open. */
    private void m_91277_() {
        while (f_91066_.f_92103_.m_90859_()) {
            CameraType next = f_91066_.m_92176_().m_90614_();
            f_91066_.m_92157_(next);
            f_91063_.m_109106_(next.m_90612_() ? m_91288_() : null);
        }
        while (f_91066_.f_92098_.m_90859_()) {
            m_91152_(new ChatScreen(""));
        }
        if (f_91080_ == null) {
            while (f_91066_.f_92100_.m_90859_()) {
                m_91152_(new ChatScreen("/"));
            }
        }
    }

    /** Whether this is the client's own thread. */
    public boolean m_18695_() {
        return Thread.currentThread() == thread;
    }

    /** Runs the task on the client's thread: now when called there, else at the start of its next tick. */
    public void execute(Runnable task) {
        if (m_18695_()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public long ticks() {
        return ticks;
    }

    public Window m_91268_() {
        return window;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public BlockColors m_91298_() {
        return blockColors;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public Entity m_91288_() {
        return f_91075_;
    }

    public boolean m_91104_() {
        return pause;
    }

    public boolean m_91302_() {
        return windowActive;
    }

    public void setWindowActive(boolean active) {
        this.windowActive = active;
    }

    public float m_91296_() {
        return frameTime;
    }

    public void setFrameTime(float partialTick) {
        this.frameTime = partialTick;
    }

    public boolean m_91299_() {
        return f_91066_.m_231824_().m_231551_();
    }
}

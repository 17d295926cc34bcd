// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.ChatVisiblity;
import org.lwjgl.glfw.GLFW;

/** The game settings: key mappings, view and chat options, sound volumes; save() writes options.txt. */
public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", GLFW.GLFW_KEY_F, "key.categories.inventory");
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping f_92097_ = new KeyMapping("key.pickItem", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 2, "key.categories.gameplay");
    public final KeyMapping f_92098_ = new KeyMapping("key.chat", GLFW.GLFW_KEY_T, "key.categories.multiplayer");
    public final KeyMapping f_92099_ = new KeyMapping("key.playerlist", GLFW.GLFW_KEY_TAB, "key.categories.multiplayer");
    public final KeyMapping f_92100_ = new KeyMapping("key.command", GLFW.GLFW_KEY_SLASH, "key.categories.multiplayer");
    public final KeyMapping f_92102_ = new KeyMapping("key.screenshot", GLFW.GLFW_KEY_F2, "key.categories.misc");
    public final KeyMapping f_92103_ = new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
    public final KeyMapping[] f_92056_;
    public boolean f_92062_;
    private final File optionsFile;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance", 12);
    private final OptionInstance<Integer> simulationDistance = new OptionInstance<>("options.simulationDistance", 12);
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("options.sensitivity", 0.5);
    private final OptionInstance<ChatVisiblity> chatVisibility = new OptionInstance<>("options.chat.visibility", ChatVisiblity.FULL);
    private final OptionInstance<Double> chatHeightFocused = new OptionInstance<>("options.chat.height.focused", 1.0);
    private final OptionInstance<Double> chatHeightUnfocused = new OptionInstance<>("options.chat.height.unfocused", 0.44366195797920227);
    private final OptionInstance<Double> chatLineSpacing = new OptionInstance<>("options.chat.line_spacing", 0.0);
    private final OptionInstance<Boolean> reducedDebugInfo = new OptionInstance<>("options.reducedDebugInfo", false);
    private final OptionInstance<Double> fov = new OptionInstance<>("options.fov", 70.0);
    private final Map<SoundSource, OptionInstance<Double>> soundVolumes = new EnumMap<>(SoundSource.class);
    private int saveCount;

    /** Key mappings the mods register join the vanilla ones. */
    public Options(File gameDirectory, List<KeyMapping> modMappings) {
        this.optionsFile = new File(gameDirectory, "options.txt");
        List<KeyMapping> all = new ArrayList<>(Arrays.asList(f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_,
                f_92091_, f_92092_, f_92093_, f_92094_, f_92095_, f_92096_, f_92097_, f_92098_, f_92099_, f_92100_,
                f_92102_, f_92103_));
        all.addAll(modMappings);
        this.f_92056_ = all.toArray(new KeyMapping[0]);
        for (SoundSource source : SoundSource.values()) {
            soundVolumes.put(source, new OptionInstance<>("soundCategory." + source.m_12676_(), 1.0));
        }
    }

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType type) {
        this.cameraType = type;
    }

    public OptionInstance<Integer> m_231984_() {
        return renderDistance;
    }

    public OptionInstance<Integer> m_232001_() {
        return simulationDistance;
    }

    public int m_193772_() {
        return renderDistance.m_231551_();
    }

    public OptionInstance<Double> m_231964_() {
        return sensitivity;
    }

    public OptionInstance<Boolean> m_231824_() {
        return reducedDebugInfo;
    }

    public OptionInstance<Double> m_231837_() {
        return fov;
    }

    public OptionInstance<ChatVisiblity> m_232090_() {
        return chatVisibility;
    }

    public OptionInstance<Double> m_232117_() {
        return chatHeightFocused;
    }

    public OptionInstance<Double> m_232116_() {
        return chatHeightUnfocused;
    }

    public OptionInstance<Double> m_232060_() {
        return chatLineSpacing;
    }

    public float m_92147_(SoundSource source) {
        return soundVolumes.get(source).m_231551_().floatValue();
    }

    public int saveCount() {
        return saveCount;
    }

    /** Writes the options, key bindings included, to options.txt in the game directory. */
    public void m_92169_() {
        saveCount++;
        try {
            Files.createDirectories(optionsFile.getParentFile().toPath());
            try (Writer out = Files.newBufferedWriter(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                out.write("renderDistance:" + renderDistance.m_231551_() + "\n");
                out.write("simulationDistance:" + simulationDistance.m_231551_() + "\n");
                out.write("mouseSensitivity:" + sensitivity.m_231551_() + "\n");
                out.write("perspective:" + cameraType.ordinal() + "\n");
                for (KeyMapping mapping : f_92056_) {
                    out.write("key_" + mapping.m_90860_() + ":" + mapping.getKey().m_84874_() + "\n");
                }
            }
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}

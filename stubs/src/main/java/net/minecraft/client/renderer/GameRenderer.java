// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

/**
 * One frame: the camera is set up at the camera entity, the level renderer draws the level, then the HUD and the
 * open screen are drawn into a GuiGraphics that records them (lastGui()). Forge's events are posted as the patched
 * game does.
 */
public class GameRenderer {
    private static final Map<String, ShaderInstance> BUILTIN = new ConcurrentHashMap<>();

    final Minecraft f_109059_;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();
    private Entity effectEntity;
    private GuiGraphics lastGui;
    private String lastView = "none";
    private int frames;

    public GameRenderer(Minecraft minecraft) {
        this.f_109059_ = minecraft;
    }

    static ShaderInstance builtinShader(String name) {
        VertexFormat format = name.startsWith("rendertype_entity") ? DefaultVertexFormat.f_85812_
                : name.equals("position_tex") ? DefaultVertexFormat.f_85817_
                : name.equals("rendertype_lines") ? DefaultVertexFormat.f_166851_
                : name.equals("rendertype_solid") ? DefaultVertexFormat.f_85811_ : DefaultVertexFormat.f_85815_;
        return BUILTIN.computeIfAbsent(name, n -> new ShaderInstance(n, format));
    }

    public static ShaderInstance m_172811_() {
        return builtinShader("position_color");
    }

    public static ShaderInstance m_172817_() {
        return builtinShader("position_tex");
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    /** Vanilla picks a post effect for the entity the camera views; the stand-in remembers which entity that is. */
    public void m_109106_(Entity entity) {
        effectEntity = entity;
    }

    public Entity effectEntity() {
        return effectEntity;
    }

    public Matrix4f m_253088_(double fov) {
        float width = f_109059_.m_91268_().m_85441_();
        float height = f_109059_.m_91268_().m_85442_();
        return new Matrix4f().perspective((float) Math.toRadians(fov), width / height, 0.05F,
                f_109059_.f_91066_.m_193772_() * 16 * 4.0F);
    }

    /** The last frame's view: camera angles, field of view and the hands drawn. */
    public String lastView() {
        return lastView;
    }

    public GuiGraphics lastGui() {
        return lastGui;
    }

    public int frames() {
        return frames;
    }

    public void m_109093_(float partialTick, long nanoTime, boolean renderLevel) {
        frames++;
        f_109059_.setFrameTime(partialTick);
        if (renderLevel && f_109059_.f_91073_ != null) {
            m_109089_(partialTick, nanoTime, new PoseStack());
        }
        GuiGraphics graphics = new GuiGraphics(f_109059_, f_109059_.m_91269_().m_110104_());
        lastGui = graphics;
        int mouseX = (int) (f_109059_.f_91067_.m_91589_() * f_109059_.m_91268_().m_85445_() / f_109059_.m_91268_().m_85443_());
        int mouseY = (int) (f_109059_.f_91067_.m_91594_() * f_109059_.m_91268_().m_85446_() / f_109059_.m_91268_().m_85444_());
        if (renderLevel && f_109059_.f_91073_ != null && !f_109059_.f_91066_.f_92062_) {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, partialTick))) {
                f_109059_.f_91065_.m_280421_(graphics, partialTick);
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, partialTick));
            }
        }
        Screen screen = f_109059_.f_91080_;
        if (screen != null) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY, partialTick))) {
                screen.m_88315_(graphics, mouseX, mouseY, partialTick);
            }
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, partialTick));
        }
        graphics.m_280262_();
    }

    public void m_109089_(float partialTick, long nanoTime, PoseStack poseStack) {
        Entity cameraEntity = f_109059_.m_91288_() != null ? f_109059_.m_91288_() : f_109059_.f_91074_;
        if (cameraEntity == null) {
            return;
        }
        boolean detached = !f_109059_.f_91066_.m_92176_().m_90612_();
        mainCamera.m_90575_(f_109059_.f_91073_, cameraEntity, detached, f_109059_.f_91066_.m_92176_().m_90613_(), partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mainCamera, partialTick,
                mainCamera.m_90590_(), mainCamera.m_90589_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        poseStack.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(mainCamera.m_90589_()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(mainCamera.m_90590_() + 180.0F));
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(mainCamera, partialTick,
                f_109059_.f_91066_.m_231837_().m_231551_(), true);
        MinecraftForge.EVENT_BUS.post(fov);
        Matrix4f projection = m_253088_(fov.getFOV());
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        f_109059_.f_91060_.m_109599_(poseStack, partialTick, nanoTime, true, mainCamera, this, lightTexture, projection);
        StringBuilder hands = new StringBuilder();
        if (!detached && !f_109059_.f_91066_.f_92062_ && cameraEntity instanceof LocalPlayer player && !player.m_5833_()) {
            // the hands in first person: Forge asks RenderHandEvent for each hand before drawing it
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = player.m_21120_(hand);
                if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, new PoseStack(), f_109059_.m_91269_().m_110104_(),
                        15728880, partialTick, stack))) {
                    hands.append(hands.length() == 0 ? "" : ", ").append(hand.name().toLowerCase()).append(' ').append(stack);
                }
            }
        }
        lastView = String.format(java.util.Locale.ROOT, "yaw %.1f pitch %.1f roll %.1f fov %.1f, hands [%s]",
                angles.getYaw(), angles.getPitch(), angles.getRoll(), fov.getFOV(), hands);
    }
}

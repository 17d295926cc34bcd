package com.meltanor.drone;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives the thermal view: the world shaders that replace the vanilla block and entity shaders
 * (blit = solid, glow = cutout, outline = translucent, composite = entities), the thermal atlas, the
 * per-tick environment and block-heat updates, and the post chain run over the finished level.
 */
@OnlyIn(Dist.CLIENT)
public class ShaderManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShaderManager.class);
    private static final ShaderManager INSTANCE = new ShaderManager();

    private static ShaderInstance blitShader;
    private static ShaderInstance glowShader;
    private static ShaderInstance outlineShader;
    private static ShaderInstance compositeShader;

    private boolean worldPass = false;
    private boolean atlasPending = true;

    ShaderManager() {}

    public static ShaderManager getInstance() {
        return INSTANCE;
    }

    public static ShaderInstance getBlitShader() { return blitShader; }
    public static ShaderInstance getGlowShader() { return glowShader; }
    public static ShaderInstance getOutlineShader() { return outlineShader; }
    public static ShaderInstance getCompositeShader() { return compositeShader; }

    /** No level is being drawn (frame start, GUI). */
    public void reset() {
        worldPass = false;
    }

    /** The level starts drawing: with thermal on, the thermal shaders get this frame's environment. */
    public void beginWorld() {
        worldPass = ThermalState.getInstance().isEnabled();
        if (!worldPass) return;
        EnvironmentShaderState env = EnvironmentShaderState.getInstance();
        env.applyUniforms(blitShader);
        env.applyUniforms(glowShader);
        env.applyUniforms(outlineShader);
        env.applyUniforms(compositeShader);
    }

    public void endWorld() {
        worldPass = false;
    }

    /** Whether entities drawn now belong to the thermal level pass. */
    public boolean isActive() {
        return worldPass;
    }

    public int getAtlasTextureId() {
        return ThermalAtlas.getTextureId();
    }

    /** Builds the thermal atlas with the size of the block atlas. */
    void rebuildAtlas() {
        Minecraft mc = Minecraft.m_91087_();
        AbstractTexture texture = mc.m_91097_().m_118506_(TextureAtlas.f_118259_);
        if (!(texture instanceof TextureAtlas blockAtlas)) return;
        GlStateManager._bindTexture(blockAtlas.m_117963_());
        int width = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        int height = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        if (width <= 0 || height <= 0) return;
        ThermalAtlas.upload(blockAtlas, width, height);
        atlasPending = false;
        LOGGER.info("[THERMAL] thermal atlas built ({}x{})", width, height);
    }

    private static ShaderInstance load(RegisterShadersEvent event, String path, VertexFormat format) throws IOException {
        return new ShaderInstance(event.getResourceProvider(), new ResourceLocation("fpvdrone", path), format);
    }

    /** Registers the four thermal world shaders; the post-chain and particle shaders register themselves. */
    @Mod.EventBusSubscriber(modid = "fpvdrone", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ShaderRegistration {
        @SubscribeEvent
        public static void onRegisterShaders(RegisterShadersEvent event) {
            try {
                event.registerShader(load(event, "thermal_blit", DefaultVertexFormat.f_85811_), s -> blitShader = s);
                event.registerShader(load(event, "thermal_glow", DefaultVertexFormat.f_85811_), s -> glowShader = s);
                event.registerShader(load(event, "thermal_outline", DefaultVertexFormat.f_85811_), s -> outlineShader = s);
                event.registerShader(load(event, "thermal_entity_composite", DefaultVertexFormat.f_85812_), s -> compositeShader = s);
            } catch (IOException e) {
                LOGGER.error("[THERMAL] could not load the thermal world shaders", e);
            }
        }
    }

    public static final class ClientEventHandler {
        private ClientEventHandler() {}

        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return;
            // the thermal camera is the flown drone's: on while the player flies a thermal drone ("IsThermal")
            ThermalState.getInstance().setEnabled(ClientDroneLookup.findDrone(mc.f_91074_.m_20148_()).map(DroneEntity::isCharging).orElse(false));
            boolean thermal = ThermalState.getInstance().isEnabled();
            EnvironmentShaderState env = EnvironmentShaderState.getInstance();
            env.setEnabled(thermal);
            env.updateDayTime(mc.f_91073_);
            env.updateWeather(mc.f_91073_);
            BlockFactorCache.getInstance().tick(mc.f_91073_);
            if (!thermal) return;
            if (INSTANCE.atlasPending) INSTANCE.rebuildAtlas();
            BlockTintUpdater.getInstance().updateTint(mc.f_91073_);
        }

        /** A new world: block heat starts over and the atlas is rebuilt from the (maybe reloaded) block atlas. */
        public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
            BlockFactorCache.getInstance().clear();
            ThermalAtlas.release();
            INSTANCE.atlasPending = true;
        }

        /** After the level is drawn, the FPV video chain runs over the main target while thermal is on. */
        public static void onRenderLevel(RenderLevelStageEvent event) {
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
            if (!ThermalState.getInstance().isEnabled()) return;
            EnvironmentShaderState.getInstance().setFog(RenderSystem.getShaderFogStart(), RenderSystem.getShaderFogEnd());
            PostChainManager chain = PostChainManager.getInstance();
            chain.initialize();
            RenderTarget main = Minecraft.m_91087_().m_91385_();
            chain.render(main, main);
            main.m_83947_(true);
        }
    }
}

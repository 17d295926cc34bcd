package com.meltanor.drone;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the three OSD shaders and exposes their
 * {@link RenderStateShard.ShaderStateShard} constants.
 */
@OnlyIn(Dist.CLIENT)
public final class OsdShaders {

    private static final Logger LOG = LoggerFactory.getLogger(OsdShaders.class);

    private static ShaderInstance primaryShader;
    private static ShaderInstance secondaryShader;
    private static ShaderInstance tertiaryShader;

    public static final RenderStateShard.ShaderStateShard PRIMARY_SHADER_STATE =
            new RenderStateShard.ShaderStateShard(() -> primaryShader);
    public static final RenderStateShard.ShaderStateShard SECONDARY_SHADER_STATE =
            new RenderStateShard.ShaderStateShard(() -> secondaryShader);
    public static final RenderStateShard.ShaderStateShard TERTIARY_SHADER_STATE =
            new RenderStateShard.ShaderStateShard(() -> tertiaryShader);

    private OsdShaders() {}

    @SuppressWarnings("removal")
    public static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation(InvokeDispatch.decodeString("IGvxfQ7oKTo=", -8114438914433256704L),
                                    InvokeDispatch.decodeString("jQuVAoP0DU5Yc9ts45fPv3zclA==", 1461318421198712485L)),
                            DefaultVertexFormat.f_85818_),
                    s -> primaryShader = s);
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation(InvokeDispatch.decodeString("Oi9TkM/Vnuk=", -3065823176352645823L),
                                    InvokeDispatch.decodeString("e2rvwbZheJbadosN0t/SpIxw45QtNyU=", 7752461736562068699L)),
                            DefaultVertexFormat.f_85818_),
                    s -> secondaryShader = s);
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation(InvokeDispatch.decodeString("4KF0h+yivJ8=", -4993132256897186387L),
                                    InvokeDispatch.decodeString("g6iuzsL4u/7BJHCULsOHNA==", -4825496083783938424L)),
                            DefaultVertexFormat.f_85820_),
                    s -> tertiaryShader = s);

        } catch (IOException e) {
            // Graceful degradation
        }
    }

    /** True when all three shaders are loaded. */
    public static boolean areShadersLoaded() {
        return primaryShader != null
                && secondaryShader != null
                && tertiaryShader != null;
    }
}

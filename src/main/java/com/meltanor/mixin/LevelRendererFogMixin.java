/*
 * Hooks the end of LevelRenderer.renderLevel to call FogStateSaver.restoreFog once per level
 * render. The mixin is declared with priority 500, which is below the Mixin default of 1000.
 */
package com.meltanor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * LevelRenderer.renderLevel TAIL 恢复 fog 状态。
 */
@Mixin(value = LevelRenderer.class, priority = 500)
public class LevelRendererFogMixin {

    /** renderLevel 结束后通过 FogStateSaver 恢复 fog 状态。 */
    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void meltanor$restoreFogForIv(PoseStack poseStack, float partialTick, long finishNanoTime,
                                          boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer,
                                          LightTexture lightTexture, Matrix4f projection, CallbackInfo ci) {
        // A TAIL injection sits before the method's final return, so this call runs only when
        // renderLevel reaches its end.
        com.meltanor.drone.FogStateSaver.restoreFog();
    }
}

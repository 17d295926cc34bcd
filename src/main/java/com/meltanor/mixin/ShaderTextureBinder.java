/*
 * After a ShaderInstance applies, this code binds the mod's atlas texture to a texture unit chosen
 * by mixInt. It does so only when thermal mode and vanilla atlas mode are both enabled and the
 * shader's name passes four substring checks: the name must contain one decoded string and none of
 * three others. The injection sits at TAIL, so this binding replaces whatever the shader itself
 * left on that unit.
 */
package com.meltanor.mixin;

import com.meltanor.drone.ShaderCompat;
import com.meltanor.drone.ShaderManager;
import com.meltanor.drone.ThermalState;
import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShaderInstance.class)
public abstract class ShaderTextureBinder {

    @Unique
    private static final Logger meltanor$LOGGER = LoggerFactory.getLogger("meltanor.ShaderInstanceMixin");

    @Unique
    private static boolean meltanor$logged = false;
    @Unique
    private static int meltanor$bindCount = 0;

    @Shadow public abstract String m_173365_();

    @Inject(method = "apply", at = @At("TAIL"))
    private void meltanor$afterApply(CallbackInfo ci) {
        if (!ThermalState.getInstance().isEnabled()) return;
        // Only bind while vanilla atlas mode is enabled.
        if (!ShaderCompat.isVanillaAtlasEnabled()) return;

        // Filter by shader name.
        String name = this.m_173365_();
        // Names lacking the first substring are skipped outright, and the checks that follow then
        // exclude particular names from those that remain.
        if (!name.contains(com.meltanor.drone.InvokeDispatch.decodeString("bXaD1hOjYg==", 2215222076349228357L))) return;

        if (name.contains(com.meltanor.drone.InvokeDispatch.decodeString("R714l8mH", -1405076280165852098L))) return;

        if (name.contains(com.meltanor.drone.InvokeDispatch.decodeString("IwhG", 7335477189057182421L))
                || name.contains(com.meltanor.drone.InvokeDispatch.decodeString("JqYs3dI=", 6997942856681030191L))) return;

        int texId = ShaderManager.getInstance().getAtlasTextureId();
        // Ids of zero or below are rejected, so nothing is bound and the GL state stays as the
        // shader left it.
        if (texId <= 0) return;

        // Bind the atlas texture after the shader has applied its own samplers
        GlStateManager._activeTexture(com.meltanor.drone.InvokeDispatch.mixInt(-1488548486, 9026393605026222201L));
        // This binds to whichever unit was just made active, so the two calls must stay in this
        // order.
        GlStateManager._bindTexture(texId);

        meltanor$bindCount++;
        if (!meltanor$logged && meltanor$bindCount <= 3) {
            if (meltanor$bindCount == 3) {
                meltanor$logged = true;
            }
        }
    }
}

package com.meltanor.mixin.embeddium;

import com.meltanor.drone.ShaderCompat;
import com.meltanor.drone.InvokeDispatch;
import com.meltanor.drone.EnvironmentShaderState;
import com.meltanor.drone.ThermalAtlas;
import com.meltanor.drone.ThermalState;
import com.mojang.blaze3d.platform.GlStateManager;

import me.jellysquid.mods.sodium.client.gl.shader.uniform.GlUniformFloat;
import me.jellysquid.mods.sodium.client.gl.shader.uniform.GlUniformInt;
import me.jellysquid.mods.sodium.client.render.chunk.shader.ChunkShaderInterface;
import me.jellysquid.mods.sodium.client.render.chunk.shader.ChunkShaderOptions;
import me.jellysquid.mods.sodium.client.render.chunk.shader.ShaderBindingContext;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers thermal vision uniforms with Embeddium.
 */
@Mixin(value = ChunkShaderInterface.class, remap = false)
public class ThermalChunkShaderMixin {

    @Unique private GlUniformInt meltanor$thermalActiveUniform;
    @Unique private GlUniformInt meltanor$thermalTexUniform;
    @Unique private GlUniformFloat meltanor$gameTimeUniform;
    @Unique private GlUniformFloat meltanor$biomeTempUniform;
    @Unique private GlUniformFloat meltanor$ambientTempUniform;
    @Unique private GlUniformFloat meltanor$weatherModUniform;
    @Unique private GlUniformInt meltanor$frameCountUniform;
    @Unique private static boolean meltanor$hasLoggedBindingError = false;

    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void meltanor$onInit(ShaderBindingContext context, ChunkShaderOptions options, CallbackInfo ci) {
        try {
            meltanor$thermalActiveUniform = context.bindUniform(InvokeDispatch.decodeString("MI9M05Ae9DDP2V2RRiVdIjcQ", 2004325358023188202L), GlUniformInt::new);
            meltanor$thermalTexUniform = context.bindUniform(InvokeDispatch.decodeString("lVg8s8ROdOHRZ332M1rq", 1101598884394713590L), GlUniformInt::new);
        } catch (Exception e) {
            if (!meltanor$hasLoggedBindingError) {
                LoggerFactory.getLogger(InvokeDispatch.decodeString("LE2AWE5CD2dgbzXo2/xMz+Y2cfI0k061WQtgYabf15h+Bg==", 5054434657880863485L)).error(InvokeDispatch.decodeString("fgLgjiDtisQmuC1hk0Dc9UxvwUET1qgsuM2SIWdZblGRjWONtE5K6h7Pc4v2xvDEZN84mxwZnVPVs4MenHYNM0J+ndQ68BU/c5m73pydCOf04vOiUs91qqPNnfpOat9u1Q==", 1792381481413639552L), e);
                meltanor$hasLoggedBindingError = true;
            }
            ShaderCompat.logMessage(InvokeDispatch.decodeString("XjjUsHtOaryu33jcwRfvA9nIuQM573Le5od8eAZ8S/XMFDRJoh7nGL0kl89pWSRvUDJ6", 3616601542014683761L));
            return;
        }

        try {
            meltanor$gameTimeUniform = context.bindUniform(InvokeDispatch.decodeString("Z6PYeuFOrhaxiZjfbg==", 876847182684659047L), GlUniformFloat::new);
        } catch (Exception e) {
            LoggerFactory.getLogger(InvokeDispatch.decodeString("Sr/4NOuE5EyqhfXw4tpUjpUM8HdiUmyGZKOjhIRPop21TQ==", 8770387259537568922L)).debug(InvokeDispatch.decodeString("yeHDy7wOuPJ8sipdM3TgVyRx6qCfff+XO8AqBUyrdHSwHNvxY5Vzdnjy7AbKxa4SrxMEN2tAwLx4fehDC67Nzz2o83/lgLCydw==", 5699817635005558629L));
        }

        try {
            meltanor$biomeTempUniform = context.bindUniform(InvokeDispatch.decodeString("/JUdipvBy453t3jjFqY=", 1477538430127611425L), GlUniformFloat::new);
        } catch (Exception e) {
            LoggerFactory.getLogger(InvokeDispatch.decodeString("SUPkWxKZoZD0dQboO7iAfwqOxHvG502imigr0ZbCEirlxg==", -8717233207556453586L)).debug(InvokeDispatch.decodeString("yoTqxofjrmdXq1QubmIIzzEzG2YXLcqmcUbbuis5yFfV9lxseuHSUL7V+Mt1Xaq7FW+vKclV5RohBeHRi5PXErwx1hqoKJtQMO4=", -4493617464495632942L));
        }

        try {
            meltanor$ambientTempUniform = context.bindUniform(InvokeDispatch.decodeString("/Dqn/Hh05GaUhInIwIMGGg==", -1506593747777930837L), GlUniformFloat::new);
        } catch (Exception e) {
            LoggerFactory.getLogger(InvokeDispatch.decodeString("Xslx+I1iXJS++VW6xuFicBKnGVn6E5gF8i9xpDvnCGtz2A==", -5630821248854641321L)).debug(InvokeDispatch.decodeString("dObQSCPc1n8jisg8vpRiMoyT057zu7o6+guk8Lq9mdpIgghANpEWAEzc5SbII5UMJfRqeRW1DKgGZGYb1h2zC2QynLwHmTRp8jpZgA==", 7525282331806080023L));
        }

        try {
            meltanor$weatherModUniform = context.bindUniform(InvokeDispatch.decodeString("xgYe4ZwfBzE+Pxgl2g9q", -6983848736449868614L), GlUniformFloat::new);
        } catch (Exception e) {
            LoggerFactory.getLogger(InvokeDispatch.decodeString("yofdQA1phFU1e1EdGOuql40GZzWYi5i2bJEYxoWVKwWgIg==", 6455442487947817549L)).debug(InvokeDispatch.decodeString("qlwDVOZHe+4nvkyNcAu2YTfvH3vnQLzZVbHI+E3ST4tfu21Ou5/k6gT3Zlx0xH/xwWamYBDQlG0UZWWMdmdSL5l+Kz403DF56ZpP", 8515069324950760935L));
        }

        try {
            meltanor$frameCountUniform = context.bindUniform(InvokeDispatch.decodeString("+7p3vUWUE0TWprqQpH5m", 4022565378355483133L), GlUniformInt::new);
        } catch (Exception e) {
            LoggerFactory.getLogger(InvokeDispatch.decodeString("3geWulIKAmRHdbaNinnsEGYtb1NChVSbchaLG48blEg8rQ==", 3393341042025980477L)).debug(InvokeDispatch.decodeString("NWlJ/6JpqXXf2FRB024smWJUCVCGo3F9k7JDwdTfmR3mu9PJLSCTawQ3JLWb5T0Hf5Pvkq+oGDEKQYOL46kmxWlIOBkBs/iJEEHd", -1874163333396672610L));
        }
    }

    @Inject(method = "setupState", at = @At("TAIL"), remap = false)
    private void meltanor$onSetupState(CallbackInfo ci) {
        if (!ShaderCompat.usesEmbeddium() || !ThermalState.getInstance().isEnabled()) {
            if (meltanor$thermalActiveUniform != null) {
                meltanor$thermalActiveUniform.set(0);
            }
            return;
        }

        int thermalAtlasId = ThermalAtlas.getInstance().getAtlasTextureId();
        if (thermalAtlasId <= 0) {
            if (meltanor$thermalActiveUniform != null) {
                meltanor$thermalActiveUniform.set(0);
            }
            return;
        }

        try {
            GlStateManager._activeTexture(InvokeDispatch.mixInt(-991861024, 6360076399745536633L));
            GlStateManager._bindTexture(thermalAtlasId);
            GlStateManager._activeTexture(InvokeDispatch.mixInt(-418779833, 884321105664693627L));

            if (meltanor$thermalActiveUniform != null) {
                meltanor$thermalActiveUniform.set(1);
            }

            if (meltanor$thermalTexUniform != null) {
                meltanor$thermalTexUniform.set(2);
            }

            EnvironmentShaderState state = EnvironmentShaderState.getInstance();
            if (meltanor$gameTimeUniform != null) meltanor$gameTimeUniform.set(state.getDayTime());
            if (meltanor$biomeTempUniform != null) meltanor$biomeTempUniform.set(state.getTemperature());
            if (meltanor$ambientTempUniform != null) meltanor$ambientTempUniform.set(state.getBlend());
            if (meltanor$weatherModUniform != null) meltanor$weatherModUniform.set(state.getClearSky());
            if (meltanor$frameCountUniform != null) meltanor$frameCountUniform.set(state.getTickCount());

        } catch (Exception e) {
            if (!meltanor$hasLoggedBindingError) {
                LoggerFactory.getLogger(InvokeDispatch.decodeString("3E6ATv/nK/d3Utqd8dnMnigb8+ks+GRZMgSgdz9DZ5wxAQ==", 1870056869792829745L)).error(InvokeDispatch.decodeString("bgbLR20TNMgpfkMwrfj2Kd+yhpI25UmL1kQUSzjpXz1to2MMLDjNjsuvw13FHrJ8Ol1uXNYa6eo=", -3751222669555214284L), e);
                meltanor$hasLoggedBindingError = true;
            }
            ShaderCompat.logMessage(InvokeDispatch.decodeString("TdVvhdaJzdTRYY2+9ZIQ7CYLvZ4sZdd0feVh88fvhc1fpSsctG2dsYqnFOKb3g==", 7555151657219697001L));
            if (meltanor$thermalActiveUniform != null) {
                meltanor$thermalActiveUniform.set(0);
            }
        }
    }
}

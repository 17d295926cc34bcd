package com.meltanor.drone;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

public final class SoundHelper {
    private SoundHelper() {}

    public static void playClickSound() {
        Minecraft mc = Minecraft.m_91087_();

        mc.m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(
                        SoundEvents.f_12490_,
                        1.0F
                )); // UI Button Click
    }
}

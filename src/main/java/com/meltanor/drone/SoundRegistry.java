package com.meltanor.drone;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SoundRegistry {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "fpvdrone");

    public static final RegistryObject<SoundEvent> FPV_CONNECT = SOUNDS.register("fpv_connect",
            () -> SoundEvent.m_262824_(new ResourceLocation(InvokeDispatch.decodeString("VIe0Xgjvc3Q=", 3730172896126685271L), InvokeDispatch.decodeString("LVpuQfQoVOHCyjk=", -3799800490023181406L))));

    public static final RegistryObject<SoundEvent> ROCKET_LOAD = SOUNDS.register("rocket_load",
            () -> SoundEvent.m_262824_(new ResourceLocation(InvokeDispatch.decodeString("P8+HT1GkoJU=", -6740885061975196360L), InvokeDispatch.decodeString("YQJBssKLGUdObZo=", 7114388158915413041L))));

    public static final RegistryObject<SoundEvent> ROCKET_POD_INSTALL = SOUNDS.register("rocket_pod_install",
            () -> SoundEvent.m_262824_(new ResourceLocation(InvokeDispatch.decodeString("LKoYC/B2yLo=", -8708848432300667056L), InvokeDispatch.decodeString("G1xT8NscW1WJot+AF0w7J8ZL", -1582737084801882758L))));

    public static final RegistryObject<SoundEvent> BEEP = SOUNDS.register("beep",
            () -> SoundEvent.m_262824_(new ResourceLocation("fpvdrone", "beep")));
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** BUCKET_FILL */
    public static final SoundEvent f_11778_ = register("item.bucket.empty");
    /** ELYTRA_FLYING */
    public static final SoundEvent f_11886_ = register("item.elytra.flying");
    /** UI_BUTTON_CLICK (a Holder in Minecraft; the plain event here) */
    public static final SoundEvent f_12490_ = register("ui.button.click");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation(name));
    }
}

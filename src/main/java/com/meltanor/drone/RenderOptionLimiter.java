/*
 * Caps two client option values at 6 while one mod is loaded and can later put the earlier values
 * back. clampOptions records both values on its first call after load or restore, lowers any value
 * above 6, and calls m_92169_ only if something changed. restoreOptions writes back each recorded
 * value above 0, calls m_92169_, and clears the record. State is static, so a single clamp and
 * restore cycle is shared client-wide.
 */
package com.meltanor.drone;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RenderOptionLimiter {
    private static final Logger LOGGER = LoggerFactory.getLogger(RenderOptionLimiter.class);
    private static final int MAX_OPTION_VALUE = 6;
    private static final int RESET_OPTION_VALUE = 6;

    private static int savedOptionOne = -1;
    private static int savedOptionTwo = -1;
    private static boolean hasSavedOptions = false;

    private RenderOptionLimiter() {
    }

    public static void clampOptions() {
        // Does nothing unless ModList reports the mod whose id comes from
        // InvokeDispatch.decodeString.
        if (!ModList.get().isLoaded(InvokeDispatch.decodeString("oEatrDus7LTG", -6724288918681194790L))) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null) return;

        int one = mc.f_91066_.m_231984_().m_231551_();
        int two = mc.f_91066_.m_232001_().m_231551_();
        boolean clampOne = one > MAX_OPTION_VALUE;
        boolean clampTwo = two > MAX_OPTION_VALUE;

        // Only the first values are recorded, so repeated clamps never overwrite the originals
        // with already capped ones.
        if (!hasSavedOptions) {
            savedOptionOne = one;
            savedOptionTwo = two;
            hasSavedOptions = true;
        }

        if (clampOne) {
            mc.f_91066_.m_231984_().m_231514_(RESET_OPTION_VALUE);
        }
        if (clampTwo) {
            mc.f_91066_.m_232001_().m_231514_(RESET_OPTION_VALUE);
        }

        if (clampOne || clampTwo) {
            mc.f_91066_.m_92169_();
        }
    }

    public static void restoreOptions() {
        // Without a prior clamp this does nothing; recorded values of 0 or below are skipped, and
        // the record is cleared even when the client is unavailable.
        if (!hasSavedOptions) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91066_ != null) {
            if (savedOptionOne > 0) mc.f_91066_.m_231984_().m_231514_(savedOptionOne);
            if (savedOptionTwo > 0) mc.f_91066_.m_232001_().m_231514_(savedOptionTwo);
            mc.f_91066_.m_92169_();
        }
        savedOptionOne = -1;
        savedOptionTwo = -1;
        hasSavedOptions = false;
    }
}

package com.meltanor.drone;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * The loitering munition the local player is steering, as the camera (DroneCameraMixin) and the mouse
 * (MouseHandlerMixin) see it. It is looked up in the client level: a live munition the player may control.
 */
public final class MunitionControl {
    private MunitionControl() {
    }

    /** The munition under the local player's control, or null. */
    public static LoiteringMunitionEntity getActiveMunition() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return null;
        UUID player = mc.f_91074_.m_20148_();
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity instanceof LoiteringMunitionEntity munition && munition.m_6084_() && munition.canBeControlledBy(player)) {
                return munition;
            }
        }
        return null;
    }

    public static boolean isMunitionActive() {
        return getActiveMunition() != null;
    }

    /** The munition flies on its own (its control state takes no pilot input): no camera, no steering. */
    public static boolean isMunitionSuppressed() {
        LoiteringMunitionEntity munition = getActiveMunition();
        return munition != null && !munition.controlState().isEnabled();
    }

    /** The link to the munition is lost or the munition is destroyed: the camera stays with the player. */
    public static boolean isMunitionBlocked() {
        LoiteringMunitionEntity munition = getActiveMunition();
        return munition != null && DroneLinkRegistry.isUnavailable(munition.m_20148_());
    }

    /** Sends the mouse steering (yaw and pitch rates; no roll, no throttle change) to the server. */
    public static void applyMunitionAxisInput(float yaw, float pitch) {
        LoiteringMunitionEntity munition = getActiveMunition();
        if (munition == null) return;
        NetworkHandler.CHANNEL.sendToServer(new SettingsPacket(munition.m_19879_(), yaw, pitch, 0.0f, 0.0f));
    }
}

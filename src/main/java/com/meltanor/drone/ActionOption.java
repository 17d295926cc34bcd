package com.meltanor.drone;

import net.minecraft.network.chat.Component;

/**
 * One option of an entity's interaction menu, as an EffectDescriber lists it: the action id sent back in
 * TrailActionPacket, the label shown, whether the player can pick it now, and the limit the option carries
 * (0 when none).
 */
public record ActionOption(String id, Component label, boolean enabled, int limit) {
    public ActionOption(String id, Component label, boolean enabled) {
        this(id, label, enabled, 0);
    }

    public ActionOption(String id, Component label) {
        this(id, label, true);
    }
}

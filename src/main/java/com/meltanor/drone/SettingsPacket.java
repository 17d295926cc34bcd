/*
 * Carries an entity id and four floats from client to server. encode and decode must keep the same
 * field order. handle applies the floats to the drone only after the same sender and entity checks
 * that PlayerActionPacket makes.
 */
package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Settings packet (entityId + 4 floats). The server applies the values to the
 * entity if it is alive, the sender may control it and its control state allows it.
 */
public class SettingsPacket {
    private final int entityId;
    private final float firstSetting;
    private final float secondSetting;
    private final float thirdSetting;
    private final float fourthSetting;

    public SettingsPacket(int entityId, float v1, float v2, float v3, float v4) {
        this.entityId = entityId;
        this.firstSetting = v1;
        this.secondSetting = v2;
        this.thirdSetting = v3;
        this.fourthSetting = v4;
    }

    /**
     * The wire format is the id first, then the four floats in constructor order. decode reads
     * them back in the same order, so reordering one side without the other shifts every value by
     * one slot.
     */
    public static void encode(SettingsPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeFloat(msg.firstSetting);
        buf.writeFloat(msg.secondSetting);
        buf.writeFloat(msg.thirdSetting);
        buf.writeFloat(msg.fourthSetting);
    }

    public static SettingsPacket decode(FriendlyByteBuf buf) {
        return new SettingsPacket(buf.m_130242_(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(SettingsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs as queued work, so the entity is resolved when the work runs rather than when the
        // packet arrives. If the id no longer resolves to a live drone by then, the settings are
        // dropped without any reply.
        ctx.get().enqueueWork(() -> {
            var player = ctx.get().getSender();
            if (player == null) return;
            var level = player.m_284548_();
            var entity = level.m_6815_(msg.entityId);
            if (!(entity instanceof LoiteringMunitionEntity drone)) return;
            if (!drone.m_6084_() || !drone.canBeControlledBy(player.m_20148_())) return;
            if (!drone.controlState().isEnabled()) return;
            // No range or NaN check is made here. The floats reach applySettings exactly as
            // decoded.
            drone.applySettings(msg.firstSetting, msg.secondSetting, msg.thirdSetting, msg.fourthSetting);
        });
        ctx.get().setPacketHandled(true);
    }
}

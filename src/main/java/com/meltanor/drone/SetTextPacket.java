/*
 * Network message that carries an entity id and a string; encode and decode must keep the same
 * order, id first and then text. handle queues work that, only on the client, looks the entity up
 * in the current client level. It passes the text to the entity if it implements TextReceiver, and
 * ignores a missing level or a missing entity.
 */
package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SetTextPacket {
    private final int entityId;
    private final String text;

    public SetTextPacket(int entityId, String text) {
        this.entityId = entityId;
        // A null text becomes the empty string, so encode never writes null.
        this.text = text == null ? "" : text;
    }

    public static void encode(SetTextPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130070_(msg.text);
    }

    public static SetTextPacket decode(FriendlyByteBuf buf) {
        return new SetTextPacket(buf.m_130242_(), buf.m_130277_());
    }

    public static void handle(SetTextPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) return;
            net.minecraft.world.entity.Entity entity = level.m_6815_(msg.entityId);
            if (entity instanceof TextReceiver) {
                ((TextReceiver) entity).setText(msg.text);
            }
        }));
        // The packet is marked handled right after the work is queued, without waiting for that
        // work to run.
        ctx.get().setPacketHandled(true);
    }
}

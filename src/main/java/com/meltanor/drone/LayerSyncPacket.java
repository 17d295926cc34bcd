package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class LayerSyncPacket {
    public static void encode(LayerSyncPacket msg, FriendlyByteBuf buf) {
    }

    public static LayerSyncPacket decode(FriendlyByteBuf buf) {
        return new LayerSyncPacket();
    }

    public static void handle(LayerSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

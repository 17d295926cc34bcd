package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class ClientNotifyPacket {
    public static void encode(ClientNotifyPacket msg, FriendlyByteBuf buf) {
    }

    public static ClientNotifyPacket decode(FriendlyByteBuf buf) {
        return new ClientNotifyPacket();
    }

    public static void handle(ClientNotifyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

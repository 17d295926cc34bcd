package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class ClientUpdatePacket {
    public static void encode(ClientUpdatePacket msg, FriendlyByteBuf buf) {
    }

    public static ClientUpdatePacket decode(FriendlyByteBuf buf) {
        return new ClientUpdatePacket();
    }

    public static void handle(ClientUpdatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

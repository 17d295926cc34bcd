package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class ServerRequestPacket {
    public static void encode(ServerRequestPacket msg, FriendlyByteBuf buf) {
    }

    public static ServerRequestPacket decode(FriendlyByteBuf buf) {
        return new ServerRequestPacket();
    }

    public static void handle(ServerRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class PositionPacket {
    public static void encode(PositionPacket msg, FriendlyByteBuf buf) {
    }

    public static PositionPacket decode(FriendlyByteBuf buf) {
        return new PositionPacket();
    }

    public static void handle(PositionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class PlayerStatePacket {
    public static void encode(PlayerStatePacket msg, FriendlyByteBuf buf) {
    }

    public static PlayerStatePacket decode(FriendlyByteBuf buf) {
        return new PlayerStatePacket();
    }

    public static void handle(PlayerStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class EffectPacket {
    public static void encode(EffectPacket msg, FriendlyByteBuf buf) {
    }

    public static EffectPacket decode(FriendlyByteBuf buf) {
        return new EffectPacket();
    }

    public static void handle(EffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

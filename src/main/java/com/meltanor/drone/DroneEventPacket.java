package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class DroneEventPacket {
    public static void encode(DroneEventPacket msg, FriendlyByteBuf buf) {
    }

    public static DroneEventPacket decode(FriendlyByteBuf buf) {
        return new DroneEventPacket();
    }

    public static void handle(DroneEventPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

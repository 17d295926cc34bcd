package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class DroneListPacket {
    public static void encode(DroneListPacket msg, FriendlyByteBuf buf) {
    }

    public static DroneListPacket decode(FriendlyByteBuf buf) {
        return new DroneListPacket();
    }

    public static void handle(DroneListPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

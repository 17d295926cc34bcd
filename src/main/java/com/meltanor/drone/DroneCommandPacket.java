package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class DroneCommandPacket {
    public static void encode(DroneCommandPacket msg, FriendlyByteBuf buf) {
    }

    public static DroneCommandPacket decode(FriendlyByteBuf buf) {
        return new DroneCommandPacket();
    }

    public static void handle(DroneCommandPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

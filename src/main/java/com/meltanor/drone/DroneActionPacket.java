package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Registered on the channel (its index keeps the others' in place), but nothing sends it: it carries nothing and does nothing. */
public class DroneActionPacket {
    public static void encode(DroneActionPacket msg, FriendlyByteBuf buf) {
    }

    public static DroneActionPacket decode(FriendlyByteBuf buf) {
        return new DroneActionPacket();
    }

    public static void handle(DroneActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}

package com.meltanor.drone;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ValuePacket {
    private final int value;

    public ValuePacket(int value) { this.value = value; }

    public static void encode(ValuePacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.value);
    }

    public static ValuePacket decode(FriendlyByteBuf buf) {
        return new ValuePacket(buf.m_130242_());
    }

    public static void handle(ValuePacket pkt, java.util.function.Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.handleValuePacket(pkt.value)));
        ctx.get().setPacketHandled(true);
    }
}

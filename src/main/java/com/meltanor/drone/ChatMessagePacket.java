package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraftforge.network.NetworkEvent;

public class ChatMessagePacket {
    private final int code;

    public ChatMessagePacket(int code) {
        this.code = code;
    }

    public static void encode(ChatMessagePacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.code);
    }

    public static ChatMessagePacket decode(FriendlyByteBuf buf) {
        return new ChatMessagePacket(buf.readByte());
    }

    public static void handle(ChatMessagePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            Component text = Component.m_237110_(InvokeDispatch.decodeString("NSGiRp0oOLlBsY+c61thg/aCgHBckcVRWZXWkeowwXASwMyARPp5bGE=",
                    -2604594032303928590L), new Object[]{"R" + msg.code})
                .m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.decodeInt(-1089949570, 3776383844149260672L)));
            mc.f_91074_.m_5661_(text, true);
        });
        ctx.get().setPacketHandled(true);
    }
}

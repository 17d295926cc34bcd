// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalNetwork;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                  Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                  Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
                                      Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255 || byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Bad or duplicate message index " + index + " on channel " + name);
        }
        MessageType<MSG> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byClass.put(messageType, type);
        byIndex.put(index, type);
    }

    public <MSG> void sendToServer(MSG message) {
        FriendlyByteBuf buf = encode(message);
        ServerPlayer sender = LocalNetwork.getLocalPlayer();
        LocalNetwork.queueToServerDelivery(() -> deliver(buf, NetworkDirection.PLAY_TO_SERVER, sender));
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        if (target.isToServer()) {
            sendToServer(message);
            return;
        }
        FriendlyByteBuf buf = encode(message);
        for (ServerPlayer player : target.players()) {
            LocalNetwork.record(player, decode(buf.copy()));
            if (player == LocalNetwork.getLocalPlayer()) {
                FriendlyByteBuf copy = buf.copy();
                LocalNetwork.queueToClientDelivery(() -> deliver(copy, NetworkDirection.PLAY_TO_CLIENT, null));
            }
        }
    }

    public <MSG> void reply(MSG msgToReply, NetworkEvent.Context context) {
        if (context.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            send(PacketDistributor.PLAYER.with(context::getSender), msgToReply);
        } else {
            sendToServer(msgToReply);
        }
    }

    /** The message classes registered so far (for the host and tests). */
    public java.util.Set<Class<?>> messageTypes() {
        return java.util.Collections.unmodifiableSet(byClass.keySet());
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @SuppressWarnings("unchecked")
    private <MSG> FriendlyByteBuf encode(MSG message) {
        MessageType<MSG> type = (MessageType<MSG>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(type.index());
        type.encoder().accept(message, buf);
        return buf;
    }

    private Object decode(FriendlyByteBuf buf) {
        return typeAt(buf).decoder().apply(buf);
    }

    private MessageType<?> typeAt(FriendlyByteBuf buf) {
        int index = buf.readByte() & 0xFF;
        MessageType<?> type = byIndex.get(index);
        if (type == null) {
            throw new IllegalStateException("Received invalid discriminator byte " + index + " on channel " + name);
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        MessageType<MSG> type = (MessageType<MSG>) typeAt(buf);
        if (type.direction().isPresent() && type.direction().get() != direction) {
            System.err.println("[network] " + type.type().getSimpleName() + " received on the wrong side (" + direction + "), dropped");
            return;
        }
        MSG message = type.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        type.handler().accept(message, () -> context);
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Player;

/** The client's side of the connection: the player list, and chat and commands sent to the server. */
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private final List<String> sent = new ArrayList<>();
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private final Consumer<String> chatSink;
    private final Consumer<String> commandSink;

    /** chatSink and commandSink deliver what the player sends to the server side. */
    public ClientPacketListener(Minecraft minecraft, Consumer<String> chatSink, Consumer<String> commandSink) {
        this.minecraft = minecraft;
        this.chatSink = chatSink;
        this.commandSink = commandSink;
    }

    public void addPlayer(Player.GameProfile profile) {
        playerInfoMap.put(profile.getId(), new PlayerInfo(profile));
    }

    public void removePlayer(UUID id) {
        playerInfoMap.remove(id);
    }

    public PlayerInfo m_104949_(UUID id) {
        return playerInfoMap.get(id);
    }

    public void m_246175_(String message) {
        sent.add(message);
        chatSink.accept(message);
    }

    public void m_246623_(String command) {
        sent.add("/" + command);
        commandSink.accept(command);
    }

    /** Sends a packet to the server: it is kept, in order, for the host to deliver. */
    public void m_104955_(Packet<?> packet) {
        sentPackets.add(packet);
    }

    public List<Packet<?>> sentPackets() {
        return sentPackets;
    }

    public List<String> sent() {
        return sent;
    }
}

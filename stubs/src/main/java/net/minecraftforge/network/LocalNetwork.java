// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;

// The in-process connection between the host's server and its one client.
// Channels put deliveries in two queues; the host drains the server queue in its server tick and the client
// queue in its client tick. Messages to players other than the local one are only recorded.
public final class LocalNetwork {
    private static final Queue<Runnable> TO_SERVER = new ConcurrentLinkedQueue<>();
    private static final Queue<Runnable> TO_CLIENT = new ConcurrentLinkedQueue<>();
    private static final Map<ServerPlayer, List<Object>> RECEIVED = new IdentityHashMap<>();
    private static volatile ServerPlayer localPlayer;
    private static volatile LogicalSide side = LogicalSide.CLIENT;

    private LocalNetwork() {
    }

    // The server-side player of the local client: the sender of client-to-server messages, the one whose messages reach the client.
    public static void setLocalPlayer(ServerPlayer player) {
        localPlayer = player;
    }

    public static ServerPlayer getLocalPlayer() {
        return localPlayer;
    }

    // The side whose work is running now (the host sets it around each side's tick; draining sets it too).
    public static LogicalSide getSide() {
        return side;
    }

    public static void setSide(LogicalSide newSide) {
        side = newSide;
    }

    public static int drainToServer() {
        return drain(TO_SERVER, LogicalSide.SERVER);
    }

    public static int drainToClient() {
        return drain(TO_CLIENT, LogicalSide.CLIENT);
    }

    public static int pendingToServer() {
        return TO_SERVER.size();
    }

    public static int pendingToClient() {
        return TO_CLIENT.size();
    }

    // Every message (decoded copy) sent to this player, oldest first.
    public static List<Object> receivedBy(ServerPlayer player) {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED.getOrDefault(player, List.of()));
        }
    }

    public static void clearReceived() {
        synchronized (RECEIVED) {
            RECEIVED.clear();
        }
    }

    public static void queueToServerDelivery(Runnable delivery) {
        TO_SERVER.add(delivery);
    }

    public static void queueToClientDelivery(Runnable delivery) {
        TO_CLIENT.add(delivery);
    }

    public static void record(ServerPlayer player, Object message) {
        synchronized (RECEIVED) {
            RECEIVED.computeIfAbsent(player, p -> new ArrayList<>()).add(message);
        }
    }

    private static int drain(Queue<Runnable> queue, LogicalSide drainSide) {
        LogicalSide before = side;
        side = drainSide;
        int n = 0;
        try {
            Runnable r;
            while ((r = queue.poll()) != null) {
                n++;
                try {
                    r.run();
                } catch (RuntimeException e) {
                    System.err.println("[network] " + drainSide + " failed to handle a message: " + e);
                    e.printStackTrace();
                }
            }
        } finally {
            side = before;
        }
        return n;
    }
}

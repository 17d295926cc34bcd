// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    // The host calls this when its server starts (and with null when it stops).
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}

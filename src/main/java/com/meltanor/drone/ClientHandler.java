package com.meltanor.drone;

/** Client-side handling of ValuePacket. */
public final class ClientHandler {
    private ClientHandler() {
    }

    /** The pilot is back in their body: the client drops the remote control held through the body with this entity id. */
    public static void handleValuePacket(int entityId) {
        MeltaNorMod.stopRemoteControlOfBody(entityId);
    }
}

package com.meltanor.drone;

/**
 * Server settings for chunk loading around flown drones and pilot bodies: the ticking radius around the entity,
 * the loaded radius around the point ahead of it, and how far ahead (in seconds of travel) extra chunks tick.
 */
public record FpvServerConfig(int nearRadius, int farRadius, double lookAheadScale) {
    public static final FpvServerConfig SERVER = new FpvServerConfig(ChunkTicketManager.NEAR_RADIUS, ChunkTicketManager.FAR_RADIUS, 1.0);
}

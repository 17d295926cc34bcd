/*
 * Holds fixed numeric settings as public static final primitives; as compile-time constants their
 * values are copied into any class that reads them, so changing one needs those classes
 * recompiled.
 */
package com.meltanor.drone;

public class NetConfig {
   public static final int sendRadius = 12;
   public static final int updateInterval = 12;
   public static final int maxPlayers = 12;
   public static final int minLevel = 6;
   public static final int packetTypeId = 43;
   public static final int slotCount = 32;
   public static final int bufferSize = 33;
   public static final int timeoutTicks = 36;
   public static final int chunkSize = 12;
   public static final int maxEntities = 100;
   public static final int ticksPerSecond = 60;
   public static final float scaleFactor = 1.6F;
}

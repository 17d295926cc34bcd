package com.meltanor.drone;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.NetworkEvent;

public class ChunkForceMessage {
   private final int chunkX;
   private final int chunkZ;
   private final boolean forceLoad;
   private static final int RADIUS = 32;

   public ChunkForceMessage(int chunkX, int chunkZ, boolean forceLoad) {
      super();
      this.chunkX = chunkX;
      this.chunkZ = chunkZ;
      this.forceLoad = forceLoad;
   }

   public static void write(ChunkForceMessage message, FriendlyByteBuf buf) {
      buf.writeInt(message.chunkX);
      buf.writeInt(message.chunkZ);
      buf.writeBoolean(message.forceLoad);
   }

   public static ChunkForceMessage read(FriendlyByteBuf buf) {
      return new ChunkForceMessage(buf.readInt(), buf.readInt(), buf.readBoolean());
   }

   public static void handle(final ChunkForceMessage message, Supplier<NetworkEvent.Context> context) {
      context.get().enqueueWork(() -> {
         ServerPlayer sender = context.get().getSender();
         if (sender != null) {
            int playerChunkX = sender.m_20183_().m_123341_() >> 4;
            int playerChunkZ = sender.m_20183_().m_123343_() >> 4;
            // Only chunks within 32 chunks of the sender may be toggled, and only a player who flies a drone forces one
            if ((!message.forceLoad || MeltaNorMod.hasLinkedDrone(sender.m_20148_())) && Math.abs(message.chunkX - playerChunkX) <= 32 && Math.abs(message.chunkZ - playerChunkZ) <= 32) {
               ServerLevel level = sender.m_284548_();
               UUID owner = sender.m_20148_();
               ForgeChunkManager.forceChunk(
                  level, InvokeDispatch.decodeString("cLP3VNt0dpM=", -3956585595115072836L), owner, message.chunkX, message.chunkZ, message.forceLoad, true
               );
            }
         }
      });
      context.get().setPacketHandled(true);
   }
}

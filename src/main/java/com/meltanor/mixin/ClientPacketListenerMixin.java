/*
 * Hooks three client packet handlers at their head. A position packet is acknowledged but not
 * applied while the player controls a drone, while ActionTargets is active, or when its target
 * matches a drone position known to ClientDroneLookup. Single-block and section updates mark the
 * chunks they touch in ChunkReconciler before vanilla applies them.
 */
package com.meltanor.mixin;

import com.meltanor.drone.ActionTargets;
import com.meltanor.drone.ChunkReconciler;
import com.meltanor.drone.ClientDroneLookup;
import com.meltanor.drone.MeltaNorMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundAcceptTeleportationPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {

    @Inject(method = "handleMovePlayer", at = @At("HEAD"), cancellable = true)
    private void meltanor$suppressFpvPositionSnap(ClientboundPlayerPositionPacket pkt, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        // A packet can arrive before the local player exists; in that case vanilla handling runs
        // unchanged.
        if (mc.f_91074_ == null) return;
        boolean flyingDrone = MeltaNorMod.getControlledDrone(mc.f_91074_.m_20148_()).isPresent() || ActionTargets.isActive();
        // The reply echoes the id from m_132825_, which pairs the acceptance with this particular
        // teleport.
        if (flyingDrone) {
            // Acknowledge the teleport without applying it
            mc.f_91074_.f_108617_.m_104955_(new ServerboundAcceptTeleportationPacket(pkt.m_132825_()));
            ci.cancel();
            return;
        }
        // Even when no drone is being flown, a teleport whose x, y and z equal a drone position is
        // swallowed in the same way.
        if (ClientDroneLookup.isDronePosition(pkt.m_132818_(), pkt.m_132821_(), pkt.m_132822_())) {
            mc.f_91074_.f_108617_.m_104955_(new ServerboundAcceptTeleportationPacket(pkt.m_132825_()));
            ci.cancel();
        }
    }

    @Inject(method = "handleBlockUpdate", at = @At("HEAD"))
    private void meltanor$reconBlockUpdate(ClientboundBlockUpdatePacket pkt, CallbackInfo ci) {
        BlockPos pos = pkt.m_131749_();
        // Shifting block x and z right by 4 gives chunk coordinates, because a chunk is 16 blocks
        // wide; the shift floors, so x = -17 gives chunk -2 rather than -1.
        ChunkReconciler.markChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Inject(method = "handleChunkBlocksUpdate", at = @At("HEAD"))
    private void meltanor$reconSectionUpdate(ClientboundSectionBlocksUpdatePacket pkt, CallbackInfo ci) {
        // Every block in one section lies in the same chunk, so markChunk receives the same
        // coordinates once for each changed block in the packet.
        pkt.m_132992_((pos, state) ->
            ChunkReconciler.markChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
    }
}

package com.meltanor.mixin;

import com.meltanor.drone.DroneEntity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side mixin that:
 *   1. Moves the player to the drone's position before ambient animation ticks.
 *   2. Drains queued key presses while piloting or while the chat panel has entries.
 */
@Mixin(Minecraft.class)
public class MinecraftFpvSyncMixin {

    /**
     * Drains queued presses of several key mappings every keybind pass while
     * this player has a linked controller, so they never reach vanilla handling.
     */
    @Inject(method = "handleKeybinds", at = @At("HEAD"))
    private void meltanor$drainFpvLockedKeys(CallbackInfo ci) {
        Minecraft self = (Minecraft)(Object)this;
        if (self.f_91074_ == null) return;
        Options o = self.f_91066_;
        // Only drain while this player has a linked controller.
        if (com.meltanor.drone.MeltaNorMod.findLinkedController(self.f_91074_.m_20148_()).isPresent()) {
            // Each loop consumes every queued press until none remain, not just one, so nothing
            // reaches vanilla handling.
            while (o.f_92094_.m_90859_()) {}
            while (o.f_92093_.m_90859_()) {}
            // Hotbar slot keys
            for (KeyMapping km : o.f_92056_) {
                while (km.m_90859_()) {}
            }
            while (o.f_92097_.m_90859_()) {}

            // Returning here skips the chat-panel drain below, since that key was already drained
            // above.
            return;
        }
        // While the chat panel has entries, drain this key as well.
        com.meltanor.drone.ChatPanelController.ChatPanelState ps = com.meltanor.drone.ChatPanelController.getActiveState();
        // With a null state or no entries, no keys are drained.
        if (ps != null && !ps.getEntries().isEmpty()) {
            while (o.f_92093_.m_90859_()) {}
        }
    }

    /**
     * This runs every client tick just before the animateTick call, so ambient effects are
     * computed around the drone.
     */
    @Inject(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientLevel;animateTick(III)V"))
    private void meltanor$syncPlayerToDroneBeforeAnimateTick(CallbackInfo ci) {
        Minecraft self = (Minecraft)(Object)this;
        if (self.f_91074_ == null) return;

        UUID uuid = self.f_91074_.m_20148_();
        if (com.meltanor.drone.MeltaNorMod.findLinkedController(uuid).isEmpty()) return;

        // The cast below assumes findDrone only ever holds a DroneEntity.
        Optional droneOpt = com.meltanor.drone.ClientDroneLookup.findDrone(uuid);
        if (droneOpt.isEmpty()) return;

        DroneEntity drone = (DroneEntity) droneOpt.get();
        // Dismount before moving the player
        net.minecraft.world.entity.player.Player localPlayer = self.f_91074_;
        // The player is dismounted on every tick while piloting, so riding never persists during
        // FPV.
        if (localPlayer.m_20159_()) localPlayer.m_8127_();
        // Set player position to drone's position.
        localPlayer.m_6034_(drone.m_20185_(), drone.m_20186_(), drone.m_20189_());
    }
}

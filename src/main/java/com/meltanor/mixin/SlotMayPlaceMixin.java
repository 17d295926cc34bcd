/*
 * Adds a check before vanilla Slot.mayPlace, only for FpvHelmetItem stacks offered to the head
 * slot of a player Inventory. An unlinked helmet is always refused. A linked helmet is refused
 * when its drone is found but not flying. When the drone cannot be found on the server, the helmet
 * is refused unless ItemLinks knows the link. In every other case, vanilla mayPlace decides.
 */
package com.meltanor.mixin;

import com.meltanor.drone.FpvHelmetItem;
import com.meltanor.drone.DroneEntity;
import com.meltanor.drone.ItemLinks;
import com.meltanor.drone.ClientDroneLookup;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public class SlotMayPlaceMixin {

    @Final
    @Shadow
    public Container f_40218_;

    @Final
    @Shadow
    private int f_40217_;

    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void meltanor$onMayPlace(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (!(stack.m_41720_() instanceof FpvHelmetItem)) return;

        Object container = this.f_40218_;
        if (!(container instanceof Inventory inventory)) return;

        if (this.f_40217_ != 39) return; // only restrict the head armor slot (index 39)

        Player player = inventory.f_35978_;
        if (player == null) return;

        Optional<UUID> linked = FpvHelmetItem.getLinkedDrone(stack);
        // Without a stored drone UUID, the helmet can never be equipped here.
        if (linked.isEmpty()) { cir.setReturnValue(false); return; }

        DroneEntity drone = null;
        // The client side resolves the drone through ClientDroneLookup. The server side looks the
        // UUID up directly in the player's ServerLevel. Any other level type leaves drone null.
        if (player.m_9236_().f_46443_) {
            Optional<DroneEntity> clientDrone = ClientDroneLookup.findClientDrone(player, linked.get());
            if (clientDrone.isPresent()) drone = clientDrone.get();
        } else if (player.m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(linked.get());
            if (entity instanceof DroneEntity de) drone = de;
        }

        if (drone != null) {
            // A flying drone sets no result, so vanilla placement rules still apply.
            if (!drone.isFlying()) {
                cir.setReturnValue(false);
            }
        } else {
            // A drone that cannot be found is refused only on the server, and only when ItemLinks
            // does not report the link. On the client, a missing drone never blocks placement.
            if (!player.m_9236_().f_46443_ && !ItemLinks.isLinked(linked.get())) {
                cir.setReturnValue(false);
            }
        }
    }
}

/*
 * Stops shift-click transfers of FpvHelmetItem stacks in the player inventory menu when the stack
 * has no linked drone, and tells the player why. The HEAD injection into quickMoveStack rejects an
 * index outside f_38839_, a null slot, a slot whose m_6657_ is false, and index 5. Only after
 * those checks does it consult the goggles check, and only an invalid helmet cancels the vanilla
 * transfer.
 */
package com.meltanor.mixin;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryMenu.class)
public class InventoryMenuGogglesGuard {

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void meltanor$blockShiftClickGoggles(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        InventoryMenu self = (InventoryMenu)(Object)this;
        if (index < 0 || index >= self.f_38839_.size()) return;
        Slot slot = (Slot)self.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return;
        if (index == 5) return; // head armor slot: moving out of it is always allowed

        ItemStack stack = slot.m_7993_();
        if (!(stack.m_41720_() instanceof com.meltanor.drone.FpvHelmetItem)) return;

        // Block shift-clicking goggles that are not valid
        if (!meltanor$isValidGoggles(player, stack)) {
            // Setting the return value at HEAD cancels quickMoveStack, so vanilla never moves the
            // stack and the caller receives ItemStack.f_41583_.
            cir.setReturnValue(ItemStack.f_41583_);
        }
    }

    @Unique
    private static boolean meltanor$isValidGoggles(Player player, ItemStack stack) {
        // An empty Optional from getLinkedDrone is the only case treated as invalid, and the
        // message is sent before false is returned.
        if (com.meltanor.drone.FpvHelmetItem.getLinkedDrone(stack).isEmpty()) {
            player.m_5661_(Component.m_237115_(com.meltanor.drone.InvokeDispatch.decodeString("tMv5AEmrOgPb2uH4Zuhpj4NHgyTFbtcbqEaUNh0KNmpkE9OUflg=", 6253850622864057599L)).m_130948_(Style.f_131099_.m_178520_(com.meltanor.drone.InvokeDispatch.mixInt(-1647302571, -8840081525410695598L))), true);
            return false;
        }
        return true;
    }
}

/*
 * Cancels a click on slot 5 of an InventoryMenu when the stack that would land there is an
 * FpvHelmetItem with no linked drone, and shows the player a styled message instead. The hook runs
 * at the head of AbstractContainerMenu.clicked, so a cancelled click never reaches the menu's own
 * slot handling.
 */
package com.meltanor.mixin;

import com.meltanor.drone.FpvHelmetItem;
import com.meltanor.drone.InvokeDispatch;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {

    @Inject(
        method = "clicked",
        at = @At("HEAD"),
        cancellable = true
    )
    private void meltanor$blockDragDropGoggles(
        int slotIndex,
        int button,
        ClickType clickType,
        Player player,
        CallbackInfo ci
    ) {
        // The mixin applies to every AbstractContainerMenu, and slot numbering differs between
        // menus, so any menu other than InventoryMenu is left alone.
        if (!((Object) this instanceof InventoryMenu)) return;
        // Slot 5 of the player inventory menu is the head armor slot
        if (slotIndex != 5) return;
        ItemStack itemToCheck = ItemStack.f_41583_;
        // For PICKUP and PICKUP_ALL the stack to check is the one from m_142621_; if that stack is
        // empty there is nothing to place, so the click goes ahead.
        if (clickType == ClickType.PICKUP || clickType == ClickType.PICKUP_ALL) {
            ItemStack carried = ((AbstractContainerMenu) (Object) this).m_142621_();
            if (carried.m_41619_()) return;
            itemToCheck = carried;
        } else if (clickType == ClickType.SWAP) {
            // For SWAP, button carries the inventory index of the stack being swapped in, so that
            // stack is read from the player's inventory; QUICK_MOVE, THROW and every other click
            // type pass through unchecked.
            itemToCheck = player.m_150109_().m_8020_(button);
        } else {
            return;
        }

        if (itemToCheck.m_41619_()) return;
        if (!(itemToCheck.m_41720_() instanceof FpvHelmetItem)) return;

        // Only an unlinked helmet is blocked; once getLinkedDrone returns a drone, the helmet can
        // be placed in the slot as usual.
        if (FpvHelmetItem.getLinkedDrone(itemToCheck).isEmpty()) {
            Component msg = Component.m_237115_(InvokeDispatch.decodeString("5fFk630vBEUENM0ZDWTzwdn2BhpEQKCtQhBwUzCdmI5MBPrZ7zg=", 8151016898592408853L))
                .m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.decodeInt(1477215223, -4293515383816905049L)));
            player.m_5661_(msg, true);
            ci.cancel();
        }
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A screen's slots and the stack carried by the mouse; clicking picks up, places and swaps. */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public void m_150399_(int slotIndex, int button, ClickType clickType, Player player) {
        if (slotIndex < 0 || slotIndex >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotIndex);
        switch (clickType) {
            case PICKUP, PICKUP_ALL -> {
                ItemStack inSlot = slot.m_7993_();
                if (carried.m_41619_() || slot.m_5857_(carried)) {
                    slot.m_5852_(carried);
                    carried = inSlot;
                }
            }
            case QUICK_MOVE -> m_7648_(player, slotIndex);
            case SWAP -> {
                ItemStack hotbar = player.m_150109_().m_8020_(button);
                ItemStack inSlot = slot.m_7993_();
                if (hotbar.m_41619_() || slot.m_5857_(hotbar)) {
                    player.m_150109_().m_6836_(button, inSlot);
                    slot.m_5852_(hotbar);
                }
            }
            default -> {
            }
        }
    }

    /** Moves the stack into slots start..end-1, first onto matching stacks, then into empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack target = slot.m_7993_();
                if (pass == 0 && !target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int room = Math.min(slot.m_5866_(target), target.m_41741_()) - target.m_41613_();
                    int n = Math.min(room, stack.m_41613_());
                    if (n > 0) {
                        target.m_41769_(n);
                        stack.m_41774_(n);
                        moved = true;
                    }
                } else if (pass == 1 && target.m_41619_() && slot.m_5857_(stack)) {
                    int n = Math.min(slot.m_5866_(stack), stack.m_41613_());
                    slot.m_5852_(stack.m_255036_(n));
                    stack.m_41774_(n);
                    moved = true;
                }
            }
        }
        return moved;
    }
}

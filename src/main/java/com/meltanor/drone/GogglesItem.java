/*
 * An item whose tooltip adds one of two translated lines, chosen by Screen.m_96638_(), styled gray
 * or dark gray.
 */
package com.meltanor.drone;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class GogglesItem extends Item {
    public GogglesItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Both keys come from InvokeDispatch.decodeString with a long per string; true adds the
        // gray line, false the dark gray one.
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("9Xjxv2QGq28MQsnbwpUZcyxb/LL0j+Eaw9Oy8Edugg==", 2982668777000348674L)).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("1fV5YiPV/nYEkTC0rbhE46XITNNnDSQ9", -4280172562971088437L)).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}

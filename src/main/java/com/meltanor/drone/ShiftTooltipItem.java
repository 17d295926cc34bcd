/*
 * Item whose tooltip gains one line, chosen on each call by Screen.m_96638_.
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

/**
 * Item whose tooltip shows a different line depending on whether Shift is held.
 */
public class ShiftTooltipItem extends Item {

    public ShiftTooltipItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag isAdvanced) {
        // Each branch decodes its string with InvokeDispatch.decodeString and its own long on
        // every call, then styles the line with m_130940_: GRAY when Screen.m_96638_ is true,
        // DARK_GRAY otherwise.
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("RQC82+mosOczgL1nTf7HSQD6vVxMDdHz", 251101167361182688L)).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("BCk4D3M3ID4rBunFMT8HEq4QFfsOMA9s", 392218003138360651L)).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}

/*
 * Item whose tooltip gains one line built from a decoded key, with a color chosen by what
 * Screen.m_96638_() returns.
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

public class TooltipItem extends Item {

    public TooltipItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // True gives a gray line from one decoded key and false a dark gray line from another, so
        // each call adds exactly one line.
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("RDenY+YckYHIpt5whuxcWO1Pgx7B5ZeY", -8106132000331474214L)).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("43qqTbvLjjGxTANQMoxvdNQMfF+y0ZuQ", 7012328407076599305L)).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}

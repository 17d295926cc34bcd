/*
 * An item whose tooltip gets one translatable line in gray when Screen.m_96638_ is true, or a
 * different line in dark gray otherwise; both keys come from InvokeDispatch.decodeString.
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

public class TooltipItem4 extends Item {

    public TooltipItem4(Item.Properties properties) {
        super(properties);
    }

    public void m_7373_(ItemStack itemStack, @Nullable Level level, List<Component> tooltip, TooltipFlag tooltipFlag) {
        // Exactly one line is added for each tooltip build, whichever branch runs.
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("AUqtH6dT/oINOdAeuPdc8Lvf+9ZrJgGuKw1Hd4/1", -3701799624778396573L))
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("a+nmUw68Rms5ACKSDZnC1Zdur2ArtRnM", -1078356401730871605L))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}

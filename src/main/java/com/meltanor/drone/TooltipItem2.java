/*
 * An item whose m_7373_ override adds one line to the tooltip list, built by Component.m_237115_
 * from a decoded string. Both the string and the colour depend on whether Screen.m_96638_()
 * returns true.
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

public class TooltipItem2 extends Item {
    public TooltipItem2(Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The true branch uses gray and the other dark gray; either way exactly one component is
        // added per call.
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("fnEPx+vPnaHbyz03WIKH0SPqRkVSfAW63kMy9SY0egwrdo8=", -5511095643017516023L)).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("qLr0e77u6avhzlGCDCUNr1lqjDEE5i1K", 5519699131364592505L)).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}

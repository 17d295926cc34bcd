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

public class TooltipItem5 extends Item {
    public TooltipItem5(Properties props) { super(props); }

    @Override
    public void m_7373_(ItemStack s, @Nullable Level l, List<Component> tip, TooltipFlag f) {
        if (Screen.m_96638_()) {
            tip.add(Component.m_237115_(InvokeDispatch.decodeString("GYecnL4q6eazVddxCjHbmsB49UWN0lwCsC0DfKjD", -3383931928629500418L)).m_130940_(ChatFormatting.GRAY));
        } else {
            tip.add(Component.m_237115_(InvokeDispatch.decodeString("Ryuj2nX9AZ8rVX8x0sQnB2gu1zdrheEi", -8785274907245379678L)).m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}

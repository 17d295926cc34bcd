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

public class DroneItem2 extends Item {

    public DroneItem2(Properties props) {
        super(props);
    }

    /**
     * One gray line when Screen.m_96638_() returns true, otherwise one dark gray line; both keys
     * come from InvokeDispatch.decodeString and are never shown raw.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                    List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("EDUyMKTWFdcjP5HoQLL6Brb4eoyFuVa6", 1075208017064773145L))
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("/dyqMGUyb1dOcQ8GR0JbWyFz+lZuL4Hv", -4389980706746065812L))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}

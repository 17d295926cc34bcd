/*
 * Item whose tooltip gains one line chosen by Screen.m_96638_: when it is true, a gray translated
 * component, otherwise a dark-gray one.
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

public class TooltipItem3 extends Item {

    public TooltipItem3(Properties props) {
        super(props);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        if (Screen.m_96638_()) {
            // Both translation keys are built at runtime by InvokeDispatch.decodeString from an
            // encoded string and a long, so the key text does not appear in the source.
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("T5DeP1PKVyERyI26ldL3rJapt5aArGqgT+J+KQnWpIuOLg==", 5360944184947672661L))
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_(InvokeDispatch.decodeString("zBNfsfeSspLPFsmXRHiF2zapqZh+7tqY", 1004392560047185233L))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}

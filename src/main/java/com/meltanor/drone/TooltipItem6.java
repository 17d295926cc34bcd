/*
 * Adds one translatable tooltip line to an item: gray text from one decoded key when
 * Screen.m_96638_() is true, otherwise dark gray text from another.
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

public class TooltipItem6 extends Item {

	public TooltipItem6(Item.Properties properties) {
		super(properties);
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
		// The keys are decoded each time the tooltip is built, and each call adds exactly one
		// line.
		if (Screen.m_96638_()) {
			tooltip.add(Component
					.m_237115_(InvokeDispatch.decodeString("7Qbf6MR1hurWX/7oDHsEBDEDIpjAC6wE1DXUGv21tjHROYzY", -7759110655571601286L))
					.m_130940_(ChatFormatting.GRAY));
		} else {
			tooltip.add(Component
					.m_237115_(InvokeDispatch.decodeString("ADhbpWYVNBKfpOPSxMNOQsDgeVBXMBQk", 5849866381336955361L))
					.m_130940_(ChatFormatting.DARK_GRAY));
		}
	}

}

package com.meltanor.drone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;

public class HudRenderContext {
	public final DroneEntity renderPass;
	public final BatteryInfo overlayModel;
	public final ObstructionTracker hudStyle;
	public final PageCache hudLayout;
	public final Player player;
	public final GuiGraphics graphics;
	public final Font font;
	public final int left;
	public final int top;
	public final float scale;
	public final float alpha;
	public final float offsetX;
	public final float offsetY;
	public final float speed;
	public final boolean visible;

	public HudRenderContext(DroneEntity renderPass, BatteryInfo overlayModel, ObstructionTracker hudStyle, PageCache hudLayout, Player player, GuiGraphics graphics, Font font,
			int left, int top, float scale, float alpha, float offsetX, float offsetY, float speed,
			boolean visible) {
		this.renderPass = renderPass;
		this.overlayModel = overlayModel;
		this.hudStyle = hudStyle;
		this.hudLayout = hudLayout;
		this.player = player;
		this.graphics = graphics;
		this.font = font;
		this.left = left;
		this.top = top;
		this.scale = scale;
		this.alpha = alpha;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.speed = speed;
		this.visible = visible;
	}
}

package com.meltanor.drone;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The laptop: a top-down map around a drone (or a ramp holding one) on which clicks lay a route of waypoints; the
 * route and its mode (loiter, dive, destroy) go to the entity as a FlightPlan (EntityConfigPacket). Opened without
 * arguments (from the targeting screen) it plans for the drone of the aim session, around the player.
 */
public class ConfigScreen extends Screen {
    private static final int MAP_RADIUS = 100;
    private static final float BLOCKS_PER_PIXEL = 2.0F;

    private final int entityId;
    private final boolean isController;
    private final String droneType;
    private final double originX, originY, originZ;
    private final float yaw;
    private final List<FlightRates> waypoints = new ArrayList<>();
    private FlightMode mode = FlightMode.LOITER;
    @Nullable private Button modeButton;

    public ConfigScreen(int entityId, boolean isController, String droneType, double x, double y, double z, float yaw) {
        super(Component.m_237115_("fpvdrone.laptop.title"));
        this.entityId = entityId;
        this.isController = isController;
        this.droneType = droneType;
        this.originX = x;
        this.originY = y;
        this.originZ = z;
        this.yaw = yaw;
    }

    public ConfigScreen() {
        this(ActionTargets.getDroneId(), false, "",
                Minecraft.m_91087_().f_91074_.m_20185_(), Minecraft.m_91087_().f_91074_.m_20186_(),
                Minecraft.m_91087_().f_91074_.m_20189_(), Minecraft.m_91087_().f_91074_.m_146908_());
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ - 26;
        modeButton = Button.m_253074_(modeLabel(), b -> {
            mode = FlightMode.values()[(mode.ordinal() + 1) % FlightMode.values().length];
            b.m_93666_(modeLabel());
        }).m_252794_(f_96543_ / 2 - 154, y).m_253046_(100, 20).m_253136_();
        m_142416_(modeButton);
        m_142416_(Button.m_253074_(Component.m_237115_("fpvdrone.laptop.clear"), b -> waypoints.clear())
                .m_252794_(f_96543_ / 2 - 50, y).m_253046_(100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("fpvdrone.laptop.send"), b -> send())
                .m_252794_(f_96543_ / 2 + 54, y).m_253046_(100, 20).m_253136_());
    }

    private Component modeLabel() {
        return Component.m_237115_("fpvdrone.laptop.mode." + mode.name().toLowerCase());
    }

    private void send() {
        NetworkHandler.CHANNEL.sendToServer(new EntityConfigPacket(entityId, new FlightPlan(waypoints, mode), isController));
        m_7379_();
    }

    private int centreX() { return f_96543_ / 2; }
    private int centreY() { return (f_96544_ - 30) / 2 + 10; }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        double dx = mouseX - centreX();
        double dz = mouseY - centreY();
        if (button == 0 && Math.abs(dx) <= MAP_RADIUS && Math.abs(dz) <= MAP_RADIUS && waypoints.size() < FlightPlan.MAX_WAYPOINTS) {
            waypoints.add(new FlightRates(originX + dx * BLOCKS_PER_PIXEL, originY, originZ + dz * BLOCKS_PER_PIXEL));
            return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int cx = centreX();
        int cy = centreY();
        graphics.m_280509_(cx - MAP_RADIUS, cy - MAP_RADIUS, cx + MAP_RADIUS, cy + MAP_RADIUS, 0xFF1B2B1B);
        graphics.m_280509_(cx - 2, cy - 2, cx + 2, cy + 2, 0xFFFFFFFF);
        int previousX = cx;
        int previousY = cy;
        for (FlightRates waypoint : waypoints) {
            int px = cx + (int) ((waypoint.rollRate - originX) / BLOCKS_PER_PIXEL);
            int py = cy + (int) ((waypoint.yawRate - originZ) / BLOCKS_PER_PIXEL);
            graphics.m_280509_(Math.min(previousX, px), Math.min(previousY, py), Math.max(previousX, px) + 1, Math.max(previousY, py) + 1, 0x8000FF00);
            graphics.m_280509_(px - 2, py - 2, px + 2, py + 2, 0xFF00FF00);
            previousX = px;
            previousY = py;
        }
        graphics.m_280653_(f_96547_, f_96539_, cx, 6, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}

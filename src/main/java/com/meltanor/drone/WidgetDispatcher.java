package com.meltanor.drone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The MAX7456 OSD drawer behind OverlayRenderer, and the per-frame OSD pass: while the local player flies a drone,
 * each visible element of the drone's OSD layout becomes a string at its grid cell, handed to the drawer of the
 * drone's video standard (OsdRenderRegistry). The MAX7456 drawer collects a frame's strings and draws them at the
 * frame's end in the MAX7456 font (GlyphRenderer).
 */
@Mod.EventBusSubscriber(modid = "fpvdrone", value = Dist.CLIENT)
public final class WidgetDispatcher {
    private static final List<RenderEvent> queued = new ArrayList<>();

    private WidgetDispatcher() {
    }

    public static void addWidget(RenderEvent event) {
        queued.add(event);
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        v5suI(event);
    }

    // The methods below are looked up by name through method handles.

    /** Drops the strings not drawn yet. */
    public static void v5suI() {
        queued.clear();
    }

    /** A frame starts (the queue is emptied) or ends (the queued strings are drawn). */
    public static void v5suI(RenderEvent.Stage stage) {
        if (stage == RenderEvent.Stage.END) {
            GlyphRenderer.v5suI();
            Minecraft mc = Minecraft.m_91087_();
            float cellWidth = (float) mc.m_91268_().m_85445_() / PageCache.MAX_WIDTH;
            float cellHeight = (float) mc.m_91268_().m_85446_() / PageCache.MAX_HEIGHT;
            for (RenderEvent event : queued) {
                GlyphRenderer.v5suI(event.graphics(), event.text(), event.column() * cellWidth,
                        event.row() * cellHeight, cellWidth, cellHeight);
            }
        }
        v5suI();
    }

    public static void v5suI(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Optional<DroneEntity> found = MeltaNorMod.findDroneEntity(mc.f_91074_.m_20148_());
        if (found.isEmpty()) return;
        DroneEntity drone = found.get();
        DroneConfig.VideoStandard standard = drone.currentProfile().getVideoStandard();
        OsdRenderRegistry.render(RenderEvent.Stage.BEGIN);
        for (OsdElement element : drone.getBatteryData().getActivePages()) {
            String text = textOf(drone, element);
            if (text != null && !text.isEmpty()) {
                OsdRenderRegistry.renderAll(standard,
                        new RenderEvent(event.getGuiGraphics(), text, element.getPosX(), element.getPosY()));
            }
        }
        OsdRenderRegistry.render(RenderEvent.Stage.END);
    }

    /** What an element shows: its custom text if it has one, else the value it stands for, or null. */
    private static String textOf(DroneEntity drone, OsdElement element) {
        if (element.getRichText() != null && !element.getRichText().isEmpty()) return element.getRichText();
        return switch (element.getText()) {
            case "CRAFT_NAME" -> drone.currentProfile().getName().toUpperCase(Locale.ROOT);
            case "ALTITUDE" -> String.format(Locale.ROOT, "%.1fM", drone.m_20186_());
            case "GPS_SPEED" -> String.format(Locale.ROOT, "%.0fM/S", drone.m_20184_().m_82553_() * 20.0);
            case "BATT_REMAINING_PERCENT" -> BatteryInfo.current().isAvailable()
                    ? BatteryInfo.current().getPercent() + "%" : null;
            default -> null;
        };
    }
}

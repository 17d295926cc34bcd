package com.meltanor.drone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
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
    // Betaflight's symbols (osd_symbols.h), as the MAX7456 font's glyphs: GlyphRenderer draws U+E000 + n as glyph n.
    private static final char SYM_RSSI = '\uE001', SYM_THR = '\uE004', SYM_VOLT = '\uE006', SYM_MAH = '\uE007',
            SYM_LINK_QUALITY = '\uE07B', SYM_AH_CENTER_LINE = '\uE072', SYM_AH_CENTER = '\uE073',
            SYM_AH_CENTER_LINE_RIGHT = '\uE074', SYM_AH_BAR9_0 = '\uE080', SYM_MAIN_BATT = '\uE097', SYM_AMP = '\uE09A',
            SYM_FLY_M = '\uE09C';
    /** W - | - N - | - E - | - S - | - W - | - N - | - (SYM_HEADING_W/N/E/S, _LINE, _DIVIDED_LINE), nine shown. */
    private static final String COMPASS_BAR = "\uE01B\uE01D\uE01C\uE01D\uE018\uE01D\uE01C\uE01D\uE01A\uE01D\uE01C\uE01D"
            + "\uE019\uE01D\uE01C\uE01D\uE01B\uE01D\uE01C\uE01D\uE018\uE01D\uE01C\uE01D";

    private WidgetDispatcher() {
    }

    public static void addWidget(RenderEvent event) {
        queued.add(event);
    }

    // The methods below are looked up by name through method handles.

    /** Drops the strings not drawn yet. */
    public static void clear() {
        queued.clear();
    }

    /** A frame starts (the queue is emptied) or ends (the queued strings are drawn). */
    public static void addStage(RenderEvent.Stage stage) {
        if (stage == RenderEvent.Stage.END) {
            GlyphRenderer.ensureLoaded();
            Minecraft mc = Minecraft.m_91087_();
            float cellWidth = (float) mc.m_91268_().m_85445_() / PageCache.MAX_WIDTH;
            float cellHeight = (float) mc.m_91268_().m_85446_() / PageCache.MAX_HEIGHT;
            for (RenderEvent event : queued) {
                GlyphRenderer.drawText(event.graphics(), event.text(), event.column() * cellWidth,
                        event.row() * cellHeight, cellWidth, cellHeight);
            }
        }
        clear();
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Optional<DroneEntity> found = MeltaNorMod.findDroneEntity(mc.f_91074_.m_20148_());
        if (found.isEmpty()) return;
        DroneEntity drone = found.get();
        DroneConfig.VideoStandard standard = drone.currentProfile().getVideoStandard();
        OsdRenderRegistry.render(RenderEvent.Stage.BEGIN);
        for (OsdElement element : drone.getBatteryData().getActivePages()) {
            if (element.getText().equals("ARTIFICIAL_HORIZON")) {
                horizon(event.getGuiGraphics(), standard, drone, element);
                continue;
            }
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
            case "THROTTLE_POSITION" -> String.format(Locale.ROOT, "%c%3d", SYM_THR, Math.round(drone.getSignalStrength() * 100));
            case "MAIN_BATT_VOLTAGE" -> String.format(Locale.ROOT, "%c%.1f%c", SYM_MAIN_BATT, drone.getProfile().getFrameDuration(), SYM_VOLT);
            case "AVG_CELL_VOLTAGE" -> String.format(Locale.ROOT, "%c%.2f%c", SYM_MAIN_BATT,
                    drone.getProfile().getFrameDuration() / drone.getProfile().getCount(), SYM_VOLT);
            case "CURRENT_DRAW" -> String.format(Locale.ROOT, "%.2f%c", drone.getCurrentDraw(), SYM_AMP);
            case "MAH_DRAWN" -> String.format(Locale.ROOT, "%4d%c", (int) drone.getSpeed(), SYM_MAH);
            case "FLYMODE" -> drone.isSupported() ? "ANGL" : "ACRO";
            case "DISARMED" -> drone.isHovering() ? null : "DISARMED";
            case "WARNINGS" -> ObstructionTracker.getInstance().isBlocked() ? "SIGNAL LOST"
                    : BatteryInfo.current().isDepleted() ? "LOW BATTERY" : null;
            case "PILOT_NAME" -> Minecraft.m_91087_().f_91074_.m_36316_().getName().toUpperCase(Locale.ROOT);
            case "TIMER_1" -> String.format(Locale.ROOT, "%c%02d:%02d", SYM_FLY_M, drone.getKirpichikiShown() / 1200,
                    drone.getKirpichikiShown() / 20 % 60);
            case "RSSI_VALUE" -> String.format(Locale.ROOT, "%c%2d", SYM_RSSI, percent(ObstructionTracker.getInstance().getAttenuation()));
            case "LINK_QUALITY" -> String.format(Locale.ROOT, "%c%2d", SYM_LINK_QUALITY, percent(ObstructionTracker.getInstance().getVisibility()));
            case "CROSSHAIRS" -> "" + SYM_AH_CENTER_LINE + SYM_AH_CENTER + SYM_AH_CENTER_LINE_RIGHT;
            case "COMPASS_BAR" -> {
                int heading = Math.floorMod(Math.round(drone.m_146908_()) + 180, 360); // 0 = north, 90 = east
                int direction = (heading * 16 + 180) / 360 % 16;
                yield COMPASS_BAR.substring(direction, direction + 9);
            }
            default -> null;
        };
    }

    /** A signal fraction as Betaflight shows RSSI: 0..99. */
    private static int percent(float fraction) {
        return Math.min(99, Math.round(fraction * 100));
    }

    /**
     * Betaflight's artificial horizon: a bar glyph in each of nine columns around the centre (SYM_AH_BAR9_0..8 put
     * the bar at ninths of a cell's height), sloped by the roll (up to 40 degrees) and moved by the pitch (20 degrees
     * = 25 ninths). The element's cell is the corner of its 9 x 5 box; level, the bar passes through the default
     * crosshairs (its fourth row).
     */
    private static void horizon(GuiGraphics graphics, DroneConfig.VideoStandard standard, DroneEntity drone, OsdElement element) {
        int roll = Math.round(Mth.m_14036_(drone.getYaw(), -40.0F, 40.0F) * 10.0F); // tenths of a degree
        int pitch = Math.round(Mth.m_14036_(drone.m_146909_(), -20.0F, 20.0F) * 10.0F) * 25 / 200 - 41;
        for (int x = -4; x <= 4; x++) {
            int y = -roll * x / 64 - pitch;
            if (y >= 0 && y <= 81) {
                OsdRenderRegistry.renderAll(standard, new RenderEvent(graphics, String.valueOf((char) (SYM_AH_BAR9_0 + y % 9)),
                        element.getPosX() + 4 + x, element.getPosY() - 1 + y / 9));
            }
        }
    }
}

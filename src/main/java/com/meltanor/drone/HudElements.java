package com.meltanor.drone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The OSD element types (Betaflight's names), grouped by category for the OSD toggle list, looked up by name by the
 * layout files. Sizes are in OSD grid cells; the text elements take one row.
 */
public final class HudElements {
    private static final Map<String, Widget> BY_NAME = new LinkedHashMap<>();
    private static final Map<String, List<Widget>> BY_CATEGORY = new LinkedHashMap<>();
    private static final Map<String, List<Widget>> BUILT_IN = new LinkedHashMap<>();

    static {
        add("flight", "ARTIFICIAL_HORIZON", 9, 5);
        add("flight", "HORIZON_SIDEBARS", 14, 5);
        add("flight", "CROSSHAIRS", 3, 1);
        add("flight", "PITCH_ANGLE", 5, 1);
        add("flight", "ROLL_ANGLE", 5, 1);
        add("flight", "G_FORCE", 5, 1);
        add("flight", "FLIP_ARROW", 1, 1);
        add("flight", "FLYMODE", 4, 1);
        add("flight", "READY_MODE", 5, 1);
        add("flight", "DISARMED", 8, 1);
        add("flight", "THROTTLE_POSITION", 5, 1);
        add("flight", "PID_RATE_PROFILE", 6, 1);
        add("navigation", "ALTITUDE", 6, 1);
        add("navigation", "NUMERICAL_VARIO", 6, 1);
        add("navigation", "NUMERICAL_HEADING", 4, 1);
        add("navigation", "COMPASS_BAR", 9, 1);
        add("navigation", "HOME_DIR", 1, 1);
        add("navigation", "HOME_DIST", 6, 1);
        add("navigation", "FLIGHT_DIST", 6, 1);
        add("navigation", "GPS_SPEED", 6, 1);
        add("navigation", "GPS_SATS", 4, 1);
        add("navigation", "GPS_LAT", 10, 1);
        add("navigation", "GPS_LON", 10, 1);
        add("battery", "MAIN_BATT_VOLTAGE", 6, 1);
        add("battery", "AVG_CELL_VOLTAGE", 6, 1);
        add("battery", "MAIN_BATT_USAGE", 10, 1);
        add("battery", "BATT_REMAINING_PERCENT", 5, 1);
        add("battery", "BATT_REMAINING_CAPACITY", 6, 1);
        add("battery", "MAH_DRAWN", 6, 1);
        add("battery", "CURRENT_DRAW", 6, 1);
        add("battery", "POWER", 6, 1);
        add("battery", "OSD_EFFICIENCY", 7, 1);
        add("battery", "REMAINING_TIME_ESTIMATE", 6, 1);
        add("link", "RSSI_VALUE", 4, 1);
        add("link", "RSSI_DBM_VALUE", 6, 1);
        add("link", "LINK_QUALITY", 4, 1);
        add("link", "VTX_CHANNEL", 6, 1);
        add("other", "CRAFT_NAME", 12, 1);
        add("other", "PILOT_NAME", 12, 1);
        add("other", "WARNINGS", 12, 1);
        add("other", "TIMER_1", 6, 1);
        add("other", "TIMER_2", 6, 1);
        add("other", "ESC_TEMPERATURE", 5, 1);
        add("other", "RTC_DATE_TIME", 14, 1);
        add("other", "LOG_STATUS", 4, 1);
        BY_CATEGORY.forEach((c, l) -> BUILT_IN.put(c, new ArrayList<>(l)));
    }

    private HudElements() {
    }

    private static void add(String category, String name, int width, int height) {
        Widget widget = new Widget(name, width, height);
        BY_NAME.put(name, widget);
        BY_CATEGORY.computeIfAbsent(category, c -> new ArrayList<>()).add(widget);
    }

    public static Collection<Widget> all() { return BY_NAME.values(); }
    /** The element types by category. */
    public static Map<String, List<Widget>> getByCategory() { return BY_CATEGORY; }

    /** The element type of a name, or null. */
    public static Widget get(String name) { return BY_NAME.get(name); }

    /** Registers an element type under "other". */
    public static void register(Widget widget) {
        BY_NAME.put(widget.getLabel(), widget);
        BY_CATEGORY.computeIfAbsent("other", c -> new ArrayList<>()).add(widget);
    }

    /** The scale the OSD is drawn at: one grid cell per 1/16 of the screen height, in font-cell units (9 px). */
    public static float getScale(HudRenderContext context) {
        return net.minecraft.client.Minecraft.m_91087_().m_91268_().m_85446_() / 16.0F / 9.0F;
    }

    /** A value with one decimal, as the OSD shows it. */
    public static String formatValue(float value) { return String.format(Locale.ROOT, "%.1f", value); }

    /** Puts the element types back to the built-in set. */
    public static void resetToBuiltIn() {
        BY_NAME.clear();
        BY_CATEGORY.clear();
        BUILT_IN.forEach((c, l) -> l.forEach(w -> {
            BY_NAME.put(w.getLabel(), w);
            BY_CATEGORY.computeIfAbsent(c, k -> new ArrayList<>()).add(w);
        }));
    }
}

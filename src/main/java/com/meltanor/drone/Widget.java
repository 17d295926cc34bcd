package com.meltanor.drone;

/** An OSD element type: its name, tooltip key and size in OSD grid cells (30 x 16). */
public class Widget {
    private final String label;
    private final int width;
    private final int height;

    public Widget(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() { return label; }
    public String getTooltip() { return "fpvdrone.osd." + label.toLowerCase(); }
    public int getX() { return width; }
    public int getY() { return height; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}

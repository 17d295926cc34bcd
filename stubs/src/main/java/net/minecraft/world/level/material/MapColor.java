// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0);
    public static final MapColor GRASS = new MapColor(8368696);
    public static final MapColor SAND = new MapColor(16247203);
    public static final MapColor WOOL = new MapColor(13092807);
    public static final MapColor FIRE = new MapColor(16711680);
    public static final MapColor ICE = new MapColor(10526975);
    public static final MapColor METAL = new MapColor(10987431);
    public static final MapColor PLANT = new MapColor(31744);
    public static final MapColor DIRT = new MapColor(9923917);
    public static final MapColor STONE = new MapColor(7368816);
    public static final MapColor WATER = new MapColor(4210943);
    public static final MapColor WOOD = new MapColor(9402184);

    public final int f_283871_;

    private MapColor(int color) {
        this.f_283871_ = color;
    }

    /** The colour shaded by the brightness, packed as ABGR. */
    public int m_284280_(Brightness brightness) {
        if (this == f_283808_) return 0;
        int r = (f_283871_ >> 16 & 255) * brightness.f_283765_ / 255;
        int g = (f_283871_ >> 8 & 255) * brightness.f_283765_ / 255;
        int b = (f_283871_ & 255) * brightness.f_283765_ / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(180), NORMAL(220), HIGH(255), LOWEST(135);

        public final int f_283765_;

        Brightness(int modifier) {
            this.f_283765_ = modifier;
        }
    }
}

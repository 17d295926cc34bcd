package com.meltanor.drone;

/**
 * Holds thermal-camera processing settings.
 */
public class ThermalSettings {

    private float brightness = 0.0f;
    private float contrast = 1.0f;
    private float level = 0.0f;
    private float scale = 1.0f;
    private float offset = 0.0f;
    private float zoom = InvokeDispatch.decodeFloat(1840606604, 3653082799377956519L);
    private float opacity = 1.0f;

    private int frameWidth = 0;
    private int frameHeight = 0;
    private int frameRate = 0;

    private ThermalPalette palette = ThermalPalette.WHITE_HOT;

    private float gamma = 0.0f;
    private float threshold = InvokeDispatch.decodeFloat(-1358344216, -4193796284007300820L);

    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = brightness; }

    public float getContrast() { return contrast; }
    public void setContrast(float contrast) { this.contrast = contrast; }

    public float getLevel() { return level; }
    public void setLevel(float level) { this.level = level; }

    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }

    public float getOffset() { return offset; }
    public void setOffset(float offset) { this.offset = offset; }

    public float getZoom() { return zoom; }
    public void setZoom(float zoom) { this.zoom = zoom; }

    public float getOpacity() { return opacity; }
    public void setOpacity(float opacity) { this.opacity = opacity; }

    public int getFrameWidth() { return frameWidth; }
    public void setFrameWidth(int frameWidth) { this.frameWidth = frameWidth; }

    public int getFrameHeight() { return frameHeight; }
    public void setFrameHeight(int frameHeight) { this.frameHeight = frameHeight; }

    public int getFrameRate() { return frameRate; }
    public void setFrameRate(int frameRate) { this.frameRate = frameRate; }

    public ThermalPalette getPalette() { return palette; }
    public void setPalette(ThermalPalette palette) { this.palette = palette; }

    public float getGamma() { return gamma; }
    public void setGamma(float gamma) { this.gamma = gamma; }

    public float getThreshold() { return threshold; }
    public void setThreshold(float threshold) { this.threshold = threshold; }
}

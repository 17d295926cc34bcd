package com.meltanor.drone;

/**
 * Simple text grid (16x30).
 * Each cell can contain a char + sub-cell offset (dx, dy).
 */
public final class TextGrid {
    public static final int WIDTH  = 30;
    public static final int HEIGHT = 16;

    public static final char EMPTY_CHAR = 0;

    // Raw char storage
    private final char[][] chars = new char[HEIGHT][WIDTH];

    // Per-char offsets (fractional part of the cell position)
    private final float[][] offsetX = new float[HEIGHT][WIDTH];
    private final float[][] offsetY = new float[HEIGHT][WIDTH];

    /** Reset grid to empty with no offsets. */
    public void clear() {
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                chars[y][x] = EMPTY_CHAR;
                offsetX[y][x] = 0f;
                offsetY[y][x] = 0f;
            }
        }
    }

    /** Put character with offsets. */
    public void putChar(int x, int y, char c, float dx, float dy) {
        if (y < 0 || y >= HEIGHT || x < 0 || x >= WIDTH) return;
        if (c == ' ') return; // spaces leave the cell unchanged
        chars[y][x] = c;
        offsetX[y][x] = dx;
        offsetY[y][x] = dy;
    }

    /** Put character without offsets. */
    public void putChar(int x, int y, char c) {
        putChar(x, y, c, 0f, 0f);
    }

    /**
     * Write text starting at fractional position (x, y).
     * x/y are in grid cells, offsets used internally.
     * Overflow beyond WIDTH is ignored in X.
     */
    public void writeText(float x, float y, String text) {
        if (text == null) return;

        int baseX = (int) Math.floor(x);
        int baseY = (int) Math.floor(y);
        float offX = x - baseX;
        float offY = y - baseY;

        for (int i = 0; i < text.length(); i++) {
            int cx = baseX + i;
            putChar(cx, baseY, text.charAt(i), offX, offY);
        }
    }

    /** Get char at cell (0 if none / out of range). */
    public char charAt(int x, int y) {
        if (y < 0 || y >= HEIGHT || x < 0 || x >= WIDTH) return EMPTY_CHAR;
        return chars[y][x];
    }

    /** Get sub-cell X offset (0 if none / out of range). */
    public float getOffsetX(int x, int y) {
        if (y < 0 || y >= HEIGHT || x < 0 || x >= WIDTH) return 0f;
        return offsetX[y][x];
    }

    /** Get sub-cell Y offset (0 if none / out of range). */
    public float getOffsetY(int x, int y) {
        if (y < 0 || y >= HEIGHT || x < 0 || x >= WIDTH) return 0f;
        return offsetY[y][x];
    }

    /** Deep copy of current grid. */
    public TextGrid copy() {
        TextGrid g = new TextGrid();
        for (int y = 0; y < HEIGHT; y++) {
            System.arraycopy(this.chars[y], 0, g.chars[y], 0, WIDTH);
            System.arraycopy(this.offsetX[y], 0, g.offsetX[y], 0, WIDTH);
            System.arraycopy(this.offsetY[y], 0, g.offsetY[y], 0, WIDTH);
        }
        return g;
    }
}

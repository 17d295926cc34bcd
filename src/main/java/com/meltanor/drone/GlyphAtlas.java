/*
 * Builds two RGBA glyph atlas textures from a text bitmap font of 2-bit pixel values, and returns
 * texture coordinates for single glyphs. load() reads the font from the classpath or, failing
 * that, from the client's resources. It parses the font into 216-value glyph arrays with
 * parseBitmapRows and routes the list through invokeFill, whose call site is bootstrapped with
 * handles to getInstance and fillGlyphs. It then draws the list twice with buildAtlasImage and
 * registers both images as dynamic textures. The UV and size getters derive the grid from
 * glyphCount, so they only give meaningful values after a load. Method handles and call sites are
 * resolved lazily and cached, together with any linkage failure, in the six static LinkCell slots,
 * which outlive release().
 */
package com.meltanor.drone;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Glyph atlas textures built from a 2-bit bitmap font.
 *
 * Two atlas textures are produced:
 *   - base atlas (12x18 px cells, no outline)
 *   - outline atlas (14x20 px cells, glyphs offset by 1px and outlined)
 */
public final class GlyphAtlas {

    /** Base glyph pixel dimensions (outline atlas uses +2 on each axis) */
    public static final int GLYPH_WIDTH = 12;
    public static final int GLYPH_HEIGHT = 18;

    /** Number of glyphs per row in the atlas grid */
    public static final int GRID_COLUMNS = 16;

    public static final int ATLAS_SIZE = 512;

    /**
     * Lazily created by getInstance and cleared by release, so a released atlas is replaced by a
     * new, unloaded object on the next getInstance call.
     */
    private static GlyphAtlas instance;

    /**
     * Location returned when load registers the base atlas; null before that.
     */
    private ResourceLocation textureLocation;
    /**
     * Kept so release() can close the texture and free its native image.
     */
    private DynamicTexture texture;
    /**
     * Counted after invokeFill has worked on the list, and divided into rows of 16 by every
     * grid-size calculation in this class.
     */
    private int glyphCount;
    /**
     * Set only as the last step of a load that raised no exception; load checks it to skip repeat
     * work, and release resets it.
     */
    private boolean loaded;

    /**
     * Location returned when the outline atlas is registered; null until load reaches that step.
     */
    private ResourceLocation outlineTextureLocation;
    /**
     * Outline counterpart of texture, also closed by release().
     */
    private DynamicTexture outlineTexture;

    /** Index at which the embedded glyph patterns are placed. */
    private static final int BLANK_START_INDEX = 160;

    private static final int OUTLINE_LIMIT = 0x1E * 4; // 120

    /**
     * Derived from the base glyph width, 2 * 12 = 24 pixels, so it follows any change to
     * GLYPH_WIDTH.
     */
    public static final int SPACING_PX = GLYPH_WIDTH * 2;

    public static final int FRAME_COUNT = 5;

    /**
     * Private, so instances come only from getInstance.
     */
    private GlyphAtlas() {}

    /** Returns the singleton GlyphAtlas instance (also resolved by name through a method handle lookup). */
    public static GlyphAtlas getInstance() {
        // Creates the object on first use without loading anything; callers must still call load
        // before the getters return usable values.
        if (instance == null) instance = new GlyphAtlas();
        return instance;
    }

    /**
     * True only after both atlas textures were registered in a single load call.
     */
    public boolean isLoaded() { return loaded; }
    public ResourceLocation getTextureLocation() { return textureLocation; }
    public ResourceLocation getOutlineTextureLocation() { return outlineTextureLocation; }
    /**
     * Zero until load has parsed and filled the glyph list.
     */
    public int getGlyphCount() { return glyphCount; }

    /**
     * Loads the bitmap font from the given classpath resource (falling back to a
     * resource pack location) and builds both atlas textures.
     */
    public void load(String resourcePath) {
        // A successful earlier load makes this a no-op; after a failed load loaded is still false,
        // so calling again retries from the start.
        if (loaded) return;

        try {
            // Class.getResourceAsStream returns null rather than throwing when the path is
            // missing, which selects the resource-pack route below.
            InputStream stream = GlyphAtlas.class.getResourceAsStream(resourcePath);
            if (stream == null) {
                // Fallback location built from two strings produced at run time by
                // InvokeDispatch.decodeString.
                ResourceLocation rl = new ResourceLocation(InvokeDispatch.decodeString("ZIMjMRKlNy0=", 1589807787408035831L), InvokeDispatch.decodeString("iF4Is5pHAZA83lnw8lLlb+LK", -1834797439897795070L));
                // The resource lookup yields an Optional; orElseThrow throws
                // NoSuchElementException when nothing is found, and the catch below then leaves
                // the atlas unloaded.
                stream = Minecraft.m_91087_().m_91098_().m_213713_(rl).orElseThrow().m_215507_();
            }

            // Throws IllegalArgumentException on a bad header and NumberFormatException on a
            // non-binary digit pair; both end the load through the catch.
            List<int[]> bitmaps = parseBitmapRows(stream);
            stream.close();

            // Pad the list and insert the embedded glyph patterns
            invokeFill(bitmaps);
            // Counted after invokeFill so the grid size includes whatever entries it added.
            glyphCount = bitmaps.size();

            // Base atlas (no outline)
            NativeImage atlasImage = buildAtlasImage(bitmaps, false);
            // The image is handed to DynamicTexture and not closed here; release() closes the
            // texture instead.
            texture = new DynamicTexture(atlasImage);
            // Passes the texture and a name produced by InvokeDispatch.decodeString to the client,
            // and keeps the ResourceLocation that comes back as the handle for this atlas.
            textureLocation = Minecraft.m_91087_().m_91097_()
                    .m_118490_(InvokeDispatch.decodeString("4EO8SrRHxBhzONQEEk5ExF+H", -9177089252329405871L), texture);

            // Outline atlas (with 1px border)
            NativeImage outlineAtlasImage = buildAtlasImage(bitmaps, true);
            outlineTexture = new DynamicTexture(outlineAtlasImage);
            // Same registration for the outline atlas, under its own decoded name.
            outlineTextureLocation = Minecraft.m_91087_().m_91097_()
                    .m_118490_(InvokeDispatch.decodeString("ewo6g/bqCWS4OkGjqwK7C3IRrjjNfKIuN5eO", 6046316658517535863L), outlineTexture);

            // Reached only when every step above completed, so isLoaded() implies both locations
            // are set.
            loaded = true;
        } catch (Exception e) {
            // loading failures are ignored; the atlas stays unloaded
        }
    }

    /**
     * Parses the bitmap font: after the header line, each 8-character line holds
     * four 2-bit values written as pairs of binary digits. Every 256 values form one
     * glyph, of which the first 216 (12 * 18) are kept.
     */
    private List<int[]> parseBitmapRows(InputStream stream) throws IOException {
        // Decodes as UTF-8 and reads line by line; closing this reader at the end also closes the
        // stream passed in.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        String first = reader.readLine();
        // After trimming, the first line must equal a header string produced by
        // InvokeDispatch.decodeString; empty input (null first line) or any other text rejects the
        // whole file.
        if (first == null || !first.trim().equals(InvokeDispatch.decodeString("JPTHN1dxAg==", -4482037129208919783L))) {
            throw new IllegalArgumentException(InvokeDispatch.decodeString("8amZMrkJvjcT1Rxikfwb6h26K8R5ernoCmUiZCZCJMRK5BA=", -2542729637662470807L));
        }

        // Finished glyphs, each a 216-entry array in row-major order, index = y * 12 + x.
        List<int[]> bitmaps = new ArrayList<>();
        // Pixel values collected across lines until a full 256-value block is available.
        List<Integer> pixels = new ArrayList<>();

        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Lines of any other trimmed length, including blank lines, are skipped silently and
            // add nothing to the pixel count.
            if (line.length() != 8) continue;

            // Each pair of binary digits is one 2-bit pixel value
            for (int i = 0; i < 8; i += 2) {
                pixels.add(Integer.parseInt(line.substring(i, i + 2), 2));
            }

            // Every 256 values make one glyph; the first 216 (12*18) are kept
            while (pixels.size() >= 0x10 * 0x10) {
                // 0x0C * 0x12 = 12 * 18 = 216 cells, one per glyph pixel.
                int[] row = new int[0x0C * 0x12];
                // The size guard always holds here, because at least 256 values are buffered.
                for (int j = 0; j < row.length && j < pixels.size(); j++) {
                    row[j] = pixels.get(j);
                }
                bitmaps.add(row);
                // Clearing starts the next glyph from an empty buffer rather than carrying over
                // the 40 dropped values.
                pixels.clear();
            }
        }

        // Remaining pixels
        if (pixels.size() >= 0x0C * 0x12) {
            int[] row = new int[0x0C * 0x12];
            for (int j = 0; j < row.length; j++) {
                row[j] = pixels.get(j);
            }
            bitmaps.add(row);
        }

        reader.close();
        return bitmaps;
    }

    /**
     * Builds the atlas NativeImage from parsed bitmap rows.
     * If outline=true, uses 14*20 cells with a 1px outline around value-2 pixels.
     * If outline=false, uses 12*18 cells without border.
     */
    private NativeImage buildAtlasImage(List<int[]> bitmaps, boolean outline) {
        // Ceiling division: 281 glyphs give (281 + 15) / 16 = 18 rows, so a partly filled last row
        // still gets its full height.
        int rows = (bitmaps.size() + GRID_COLUMNS - 1) / GRID_COLUMNS;

        // Cell size: with outline = 14*20, without = 12*18
        int cellW = outline ? GLYPH_WIDTH + 2 : GLYPH_WIDTH;
        int cellH = outline ? GLYPH_HEIGHT + 2 : GLYPH_HEIGHT;

        // Image size comes from the grid: 18 rows give 192 x 324 pixels for the base atlas and 224
        // x 360 for the outline atlas.
        int imgW = GRID_COLUMNS * cellW;
        int imgH = rows * cellH;

        // The explicit fill below sets every pixel to 0, so untouched areas come out fully
        // transparent, and so do value-1 and value-3 pixels in the base atlas.
        NativeImage image = new NativeImage(NativeImage.Format.RGBA, imgW, imgH, false);

        // Fill with transparent initially
        for (int y = 0; y < imgH; y++) {
            for (int x = 0; x < imgW; x++) {
                image.m_84988_(x, y, 0);
            }
        }

        // Glyph colors (packed for NativeImage)
        int white = -1;                                                                  // pixel value 2
        int outlineColor = InvokeDispatch.mixInt(-378350913, -1578435254707499230L);     // pixel value 0 and outlines

        // Glyph idx sits at column idx % 16 and row idx / 16; for example, glyph 33 lands in
        // column 1, row 2.
        for (int idx = 0; idx < bitmaps.size(); idx++) {
            int[] pixels = bitmaps.get(idx);
            int col = idx % GRID_COLUMNS;
            int row = idx / GRID_COLUMNS;
            // In the outline atlas the glyph starts 1 px inside its cell, leaving a ring for
            // outlines on the glyph's edge: glyph 33 starts at x = 1 * 14 + 1 = 15, y = 2 * 20 + 1
            // = 41.
            int startX = col * cellW + (outline ? 1 : 0);
            int startY = row * cellH + (outline ? 1 : 0);

            // Pass 1: draw outline pixels (if enabled) next to value-2 pixels
            if (outline) {
                for (int py = 0; py < GLYPH_HEIGHT; py++) {
                    for (int px = 0; px < GLYPH_WIDTH; px++) {
                        int val = pixels[py * GLYPH_WIDTH + px];
                        // Only value-2 pixels give rise to outlines; values 0, 1 and 3 never
                        // spread colour to their neighbours.
                        if (val == 2) {
                            // Check 4-neighbors for pixels of value 1 or 3 or outside the glyph
                            for (int[] d : new int[][]{{-1,0},{1,0},{0,-1},{0,1}}) {
                                // nx and ny are glyph-local and may be -1 or one past the edge,
                                // which is why they are tested before indexing pixels below.
                                int nx = px + d[0], ny = py + d[1];
                                int outX = startX + nx, outY = startY + ny;
                                // Keeps writes inside this glyph's own cell; with the 1 px offset,
                                // a neighbour at nx = -1 maps to outX = col * 14, the cell's first
                                // column.
                                if (outX >= col * cellW && outX < (col + 1) * cellW
                                        && outY >= row * cellH && outY < (row + 1) * cellH) {
                                    // The range tests come first so the short-circuit || never
                                    // indexes outside the 216-entry array; value-0 neighbours are
                                    // skipped here because pass 2 paints them with the same
                                    // colour.
                                    if (nx < 0 || nx >= GLYPH_WIDTH || ny < 0 || ny >= GLYPH_HEIGHT
                                            || pixels[ny * GLYPH_WIDTH + nx] == 1
                                            || pixels[ny * GLYPH_WIDTH + nx] == 3) {
                                        // Neighbor is outside the glyph or has value 1 or 3 (still inside the cell)
                                        image.m_84988_(outX, outY, outlineColor);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Pass 2: draw core pixels (white for val 2, outline color for val 0)
            for (int py = 0; py < GLYPH_HEIGHT; py++) {
                for (int px = 0; px < GLYPH_WIDTH; px++) {
                    // Outline marks from pass 1 on value-1 or value-3 pixels and on the border
                    // ring survive, because this pass writes only value-0 and value-2 pixels, and
                    // pass 1 never marks those.
                    int val = pixels[py * GLYPH_WIDTH + px];
                    // Value 0 is opaque background in the outline colour, so an all-zero padding
                    // glyph becomes a solid block of that colour.
                    if (val == 0) {
                        image.m_84988_(startX + px, startY + py, outlineColor);
                    } else if (val == 2) {
                        // -1 has every bit set, so this is opaque white in any channel order.
                        image.m_84988_(startX + px, startY + py, white);
                    }
                    // Pixel values 1 and 3 leave the pixel unchanged
                }
            }
        }

        // The caller wraps the image in a DynamicTexture.
        return image;
    }

    /** Returns UV coordinates (uMin, vMin, uMax, vMax) for a glyph index in the base atlas. */
    public float[] getUv(int index) {
        // Out-of-range indices, including every index while glyphCount is 0, fall back to glyph
        // 32.
        if (index < 0 || index >= glyphCount) index = 32; // fall back to glyph 32
        int col = index % GRID_COLUMNS;
        int row = index / GRID_COLUMNS;
        // Row count mirrors buildAtlasImage so the v values match the image height.
        int rows = (glyphCount + GRID_COLUMNS - 1) / GRID_COLUMNS;
        // The width divisor is produced at run time by InvokeDispatch.mixFloat; getTextureWidth
        // computes the image width separately from the grid.
        float atlasWidth = InvokeDispatch.mixFloat(590556910, 2897461379545181157L);
        // Example with 281 glyphs: 18 rows give 324 px, so glyph 33 (row 2) spans v = 36 / 324 ≈
        // 0.111 to 54 / 324 ≈ 0.167.
        float atlasHeight = rows * GLYPH_HEIGHT;
        // col * GLYPH_WIDTH is an int, but dividing it by the float divisor yields a float.
        float u0 = col * GLYPH_WIDTH / atlasWidth;
        float v0 = row * GLYPH_HEIGHT / atlasHeight;
        float u1 = (col + 1) * GLYPH_WIDTH / atlasWidth;
        float v1 = (row + 1) * GLYPH_HEIGHT / atlasHeight;
        return new float[]{u0, v0, u1, v1};
    }

    /** Returns UV coordinates for a glyph in the outline atlas (cell size 14*20). */
    public float[] getOutlineUv(int index) {
        // Same fallback to glyph 32 as getUv.
        if (index < 0 || index >= glyphCount) index = 32;
        int cellW = GLYPH_WIDTH + 2;
        int cellH = GLYPH_HEIGHT + 2;
        int col = index % GRID_COLUMNS;
        int row = index / GRID_COLUMNS;
        int rows = (glyphCount + GRID_COLUMNS - 1) / GRID_COLUMNS;
        // Casting before dividing avoids integer division, which would truncate every value below
        // 1 to 0. Example for glyph 17: u runs from 14 / 224 = 0.0625 to 28 / 224 = 0.125,
        // covering the whole 14 px cell including its border.
        float u0 = (float) (col * cellW) / (GRID_COLUMNS * cellW);
        // With 18 rows, glyph 17 (row 1) runs from v = 20 / 360 ≈ 0.056 to 40 / 360 ≈ 0.111.
        float v0 = (float) (row * cellH) / (rows * cellH);
        float u1 = (float) ((col + 1) * cellW) / (GRID_COLUMNS * cellW);
        float v1 = (float) ((row + 1) * cellH) / (rows * cellH);
        return new float[]{u0, v0, u1, v1};
    }

    /** Atlas texture width in pixels (16 glyphs * 12px per glyph). */
    public int getTextureWidth() { return GRID_COLUMNS * GLYPH_WIDTH; }

    /** Atlas texture height in pixels (rows * 18px per glyph). */
    public int getTextureHeight() { return ((glyphCount + GRID_COLUMNS - 1) / GRID_COLUMNS) * GLYPH_HEIGHT; }

    /** Outline atlas texture width in pixels. */
    public int getOutlineTextureWidth() { return GRID_COLUMNS * (GLYPH_WIDTH + 2); }

    /** Outline atlas texture height in pixels. */
    public int getOutlineTextureHeight() { return ((glyphCount + GRID_COLUMNS - 1) / GRID_COLUMNS) * (GLYPH_HEIGHT + 2); }

    /** Releases the textures and resets the singleton. */
    public void release() {
        // Closing frees the texture's native image; nulling the field stops a second release from
        // closing it again.
        if (texture != null) { texture.close(); texture = null; }
        if (outlineTexture != null) { outlineTexture.close(); outlineTexture = null; }
        // The location fields keep their values, but after the next line this object is no longer
        // returned by getInstance.
        loaded = false;
        // The next getInstance call builds a new, unloaded atlas; the static LinkCell cache is not
        // reset.
        instance = null;
    }

    /**
     * Pads the glyph list to 281 entries and places the embedded glyph patterns
     * from index 160 on. Resolved by name through a method handle lookup.
     */
    private static void fillGlyphs(List<int[]> glyphs) {
        // Pads with all-zero glyphs until the list holds at least 281 entries (indices 0 to 280);
        // a longer parsed list keeps its size.
        while (glyphs.size() <= 280) {
            glyphs.add(new int[0x0C * 0x12]);
        }
        // Each pattern is a string produced at run time by InvokeDispatch.decodeString and turned
        // into pixels by decodeRow.
        String[] sources = {
                InvokeDispatch.decodeString("5T+uFKCYht8wegFe5JMoNvNyxRiAcVFAFEECMgV18jTku67yfBRqF0e/XBQ55Y+IhGfuIU8ppskHv1GDA+Sq0hRSrp0x96bxWAxDFC6Oqc/73Zsov+mG0sBcK/Uwk1gLIGVEP/YTpw3xFOTr", 5506749704477841894L),
                InvokeDispatch.decodeString("Z4gQfIzyWU204I+AeYPQ2AXX9egWhjDoCu+VFNihiR4EZZvN56urABUAzUJqMD4KXgp3QZ3f4UyHeAWW49BJcfyVh5d+1xjHQ7TcSIqYh9nWTdPu1SzfgdvI9K194WBjTfnYM2PsOcWYR3YI", 4639867037578344956L),
                InvokeDispatch.decodeString("sKLiALUIj9JZcQHqiHAIdBAg18+nqwA2GeyU7shryd4UmdJL9FS+9QQZ64PD9gXgwyRfS+Yvr5XSzsIoBdPdCMxBkS2P98ni4Wfm0kM5OjygktWS0PfbT0ugGIIe1TKXT6VHLODF80vx+XwH", 7092175708768599135L),
                InvokeDispatch.decodeString("WhDKIsRUtFBOeTw0Elyri2f+I/GWLq5AcboYa74MaOV3Agp/KiDFHtBg/MXK9j/Px80WpcpeFmCv3HxFgztWmbjSnLC1HhoGVFsWlUfb4POTj9e/cbgNKWHvyumr/qYJLRtOHOXbwVW7iofO", -3156083196062440043L),
                InvokeDispatch.decodeString("aAlzm51udZTMyFnaDQ9d+t1/yCl/+LGK7a1mRDST5PvpSN5rLSMjZRG7PKuNNcKBpAggHGKIZ7/yDfPwJCdBx+acUiDPG4o5Bg89+EsT3TQX3GnXK5LlzjMha1/wnKTmhjhvZh22iuL4xQlV", -4288525466520072555L),
                InvokeDispatch.decodeString("1pWHczBgrwZ7z9u8/KOLqh9CX4k+QePKMTDk21sfjvTV5uUTceIFqSkN05Cs8H0l0nTJJ5PSQCQ6bqMwHFdxLJn0rlZ5fh3va2j+p3UrabXO3ZUlm3wPI66SGVlxZGXPFzRd5E2AdKVXMyEp", -591630774366886327L),
                InvokeDispatch.decodeString("eG0oNq8xf11Ob1J1JBtIGaNnRA1qkbCApmXid3OMDFib//Zn89YrO9jw1u2WPLZE9qn/iR6IgUqgHOiEQgGPj6XHre887h32dnofPhGJ3dckNbLPkbxLuu/U5f5A+FKWRCElJyqXYGXlMyda", 5651608624555304075L),
                InvokeDispatch.decodeString("uYhla7vFUUTB8mxPUr6QxmopHOEBXwygca8o4Rr3lOmgPvwrbrMmSZDaJmAC/aPzcgLmD68/mNILryzxOpRhiJcWj34D0Jo/D5V1+JrBzLQBxDa3gND6PY1G2n697GC31oN1AzDbDYjq0p93", -6136528995409234769L),
                InvokeDispatch.decodeString("zYEQwVH7N29LSwZQDPRIz0vMuloMUeWp9Sw9Rb5xTi4qb3QfQNL3zpHnXxZ2HhC5X3ziaLCrd4L6dgaJcl73HoI7nm8RQgVwr31TO6e6vx4Ctb/uxdgXt4SWl+31+OS45Ytjs37sGTMSp7qU", 5360219872285296430L),
                InvokeDispatch.decodeString("6t2g0qrk9fLSRMbjXeNSBRy0jonBUemmNJSaLoGZhaycTghRxZqWqXaXUugrjTM0ExIPbAvLZAyaldwMzRmb4xETccTyU4zlC6aLtcW8QHu4wmQvku/Ok/ofN/t8kQ9bY6GmwHLwAyXPIDzC", -7254521772802669803L),
                InvokeDispatch.decodeString("pOpaZrdipOQNfuE1lVex4CUmX/E+QEWVDJehU6BhZT2neJauX64TdTenXRwlWAZwkKSIw85em8BhJ/Mu3mYgEVdekXb38EzfLPgnaxk0LqpyVh2TszZCpzDRseMLgFo/3kv+CB02MBDjS3WH", -7131101662172789451L),
                InvokeDispatch.decodeString("iOqHJVyCA/+6xomazuBnI/aswUp1BvZN50DHXnKw/xal3MTBbc9sXfRkf9XTlVj0joOR9ZW5B+likuUidPgnrjID3jmB+Ka3qrZqvhr+4Bdp0nr4vbbl/Cm6H9h1K/uLH5W8z22ljdFUAYoV", 3583649935246858536L),
                InvokeDispatch.decodeString("Xmiu0kgrPagDXNeIFDhmdQ2rjMKM3T12KJdejKpAzS7xDoPRj9ytJ3wUipRCwXc3oOc3kz3UufkoaBcdK+9DKc6O4pfSPRU83iEQTguKW8Abxif2VM1Fe588lfH7TPVSuZ1twtq3+wHS5cIu", 7027178962653191292L),
                InvokeDispatch.decodeString("BwYL50iGJnXGarGp1fEd23gEoOpb+QNJNY1h+kI0CtVl4ys/TeB3I2vTcIHFxezkVLGfrnnlocxC1nIIp621G20RzBiWP4l0n8+K80Hb17kThwcpdRxSNfSUBSCWEs1U2LxOFaOcaGUKC3TL", -7214077885285822454L),
                InvokeDispatch.decodeString("rAGkM2R2TRP0e8tRDqPae9K2+6rXB+Hkkrjsh6mFlXXwbVsqJ91bKVaGnW7VmRmbrC6mP1k6hoROF2TdD7TFChxjIs81JMaznmZr+r2sE8e6WbcKFcYUIwF6bbav5kO9t5SyA2AV8uvy+Z9y", -7955101509343192224L),
                InvokeDispatch.decodeString("DyE9MBPPLVwOtlhgr+t3Y4s9jlg8r0DBMVSLV8VobAYJ5QJx/WlDJxBqQHl0Y+wd/bZIiQPXbuHyQPeHdvhv+QQbT8AohR84JOMtqEvHth74+JeHwJgw6QbbZBiD3N+yOXdXv5x1qsJ9Wpz0", -3548905478988925287L),
                InvokeDispatch.decodeString("84/QgY0ObBVSkciSOkv+ZQByIJZh5NYIN0Lx8+nw82YhfgGfFJ9ao+JUlOPv4OhaZUDcPH2flxOfVEzQtt47OFsJ+7UM+P4ws2T/935baxUjO+FA7fSJn1T/+MGJBcpSBFt9lVeWIx92yT06", -1271584913435414084L),
                InvokeDispatch.decodeString("BFtsVAWEDEDkVPhuk0JYlTMbeu/Yx0ixQkfDHwZVkX784ZwzaFaUlS6vYsGAFNJp5KhwKLGMHulE4dpVeHLrOhX/r16GykCktx8V9hCBNL5b3Or4gpDU7dptfmgn1ax+MAuCCqPfa+G0tPzX", -8594301781103555130L),
                InvokeDispatch.decodeString("YmbRKjGb3eJrlm8OrToxKzhdj5HbHaoT3zFPbVyGuTAZ/Sd9s+c1566azpgVCg4OzT3xiy9euytwijhKsz+mH6ZIO5Eqf4gEx5DtqJN+MFZqomcg5II3VKa6/OA080DC4o89ApmIDG3YKHqR", -3547107366778343068L),
                InvokeDispatch.decodeString("GWifI7mvfgGMzPATvTWFqDJmjYBYTC1bsQronGOQWeeORs47m2Tfsc44IwpCddVT1U4LA909inn56dr1diVCeifNV3tM04fDGii5VvdyFYnLdECE22epuqrH3szYR9Y0JP5SE0z1qmbmNUjX", -7685911363735534939L),
                InvokeDispatch.decodeString("h702pwF9ccTCinfTMMI6toNvLmhMK1uMExWjhacv65p8511nccZYoeGyvtW3mWvE2Ls7hCRHLloVoU4twsuzip+yrWPo4GPr/6Ld8Fa2lt9632HxR0AgSqzXd8+3FHIxUQVxBy8bohCtqijm", -7673584824039103513L),
                InvokeDispatch.decodeString("ouT4C52/DyZvsBD16yVqtMcVJRqUaNYV4FEE7SpBtenDewUReaaj1xm21aDqpEPTSHq7SVM26bR8ckcmpmZ4nNapzSQVTXS80uumJXLR709/m+a+6ieotLc57D6fdZ6Ii/E8GjxT1SP2hebf", 2008136335145674728L),
                InvokeDispatch.decodeString("m7adXjettz2ruwOLQe2BVSP99MmTpzEvqQHy80vC5GVgSlU0rVkGqiCaR1j5xfjlfaGlMN4IkJUIJYZ2ELogKJaj5BdyIVtqW4dJ/QhQoWwDYpN92dBQ4f60i0D+u516D5izsobNIkAermdS", -5778552741000076463L),
                InvokeDispatch.decodeString("xY/jt8XoUihWOJP4TPOXE3jargjmDjC9kaFovCiz4Ia+fJKX03/fwMUKAQSo4ldh82izKszHprtV+44cISzJDfOJzhw3NW1vhBrPVN6m4YOW9X2IgVuDWMhlAbdGX/hVQol1mTZqA3d2MReH", 2619903109526799822L),
                InvokeDispatch.decodeString("SNkjQNo5BCyV5H0urYTaEHtq+if1sChQ0I/bvPc3wZ5jYOaO1C5RFmda3OCVADnHCi3lF+SwanG/aXUh3HbL8tEfWyuQe1Czi33F5eTyS8gfx1IdFjM4Q+hh1JIYHgqy39HIQFxQvneoeDm+", 7192970142341049933L),
                InvokeDispatch.decodeString("rS1eej6NHIQMtH9dDnjfhXflcIaI9+SrEds6vou+eM6ySY6WwDY8yLBuCchs8u6HaRj71NJ/r8apOnOR9m7lo/lPVPROcv7sOQIHlERPXJTdEs22jljrigaDns9RLz7T8aqr2u8FC+XgJzYy", 4935182550349235296L),
                InvokeDispatch.decodeString("+iRv85TxeVEb3Bvfvx1Rulef+w9hleBsjXfVNstt7erhMUrqgoK9rSfaQwzR07VsbZ+yiBuq1O0DVOPA6fbMlFbI1F9Li1CBTmXVTHSIS+pqQQF7+H0th18KGvLBogXb0Rg/Y2UKnXocQmX0", 2257727534266834461L),
                InvokeDispatch.decodeString("c4kTEnedU2+8Ilg4tqzoe8IzWbqf8OaK1CmKNFDnhVxwuqv+CjG/WOHfKSajBtnC/EygoNc0yr8pODZLyuil/4R1toX+kBSE6ZgM3J1r9/BBZ5xDr6uF7sdqGTrHFiLNTUaRQo9lFhMg3H5h", 6352429437792433745L),
                InvokeDispatch.decodeString("goxKpnZmcJu5duze+rnC6/GI1Hg+MUKK8jZ/rP7O7+C67t6gYmw1ISMWfl2gkOe39QphCJAvxW0Nikyo01EL2vZWMRs0q2e+NQQ79mK5KvHdKW0gzDtTbr1mO6wBuiuzrI79mrvuXC6QsBlf", 2121272739701595620L),
                InvokeDispatch.decodeString("8pL2lhzMmwewt9DTmmXV6nhNFRS04N7cZEMYcosovkEmFzzJexSLhALWmT5F+qxMTzFa0LEam06XW9QuiDfQrbTBYFXHt+kTNol2Hlu/ofZr6mKypDrBg1yePRVMUtqiZWDgs77L7YqK3wLF", 1000706114955485867L),
                InvokeDispatch.decodeString("0f4WPDyX/i4j0wMwwxzN/xZz03qTdIP5zOWMG2E3E2T4VAYg5n19s2MDOS+hDb+JaNG4I9+YqWFJpYxQ9G01Yx1+gK/iMfs6KH9TE6f2UuUpAqoX/N+Xb66NORS1Iqd803/jf4u5HbsKhAVy", 7510944945641398596L),
                InvokeDispatch.decodeString("huZdYrLtr4vQWk6FUxElKsVJa8970yybjWo3XtNJHuQCPfQQg4qLSicDKl6fAUHwkZoCgHSOKyz/P92603MM0EKXOpRMnRSOkNvWZz2ervO2iqY8Fv1sbcB7yTtpcdH1iZgNTnh8lfwOJJrE", -6799019340834098792L),
                InvokeDispatch.decodeString("1nhGYIf8wx3UvvOF0rDd62zhi+AYGNmF1HcNAqCS53yDpiNRu5AZ3O2Dq9vNEkpq2CfQ8MiVmIY4ZKOemzaD0rz/+9ajy92EUpKU8FdPCGFesm5zPKCDgqI+PkVMRe3SpjUjJUr5CeNSOkop", -4620645411663986140L),
                InvokeDispatch.decodeString("Ezk8Or6MDHRjOjjou1mZ4bK+LLQ/syx6Y7ga4eyMzTKlw4OEsOXpVkmfj1zF2Axzzo2tLn7bGMVOhpiCX1G1w7JKVYcEW++D9JZdVZPaKaiexlyAAgpTNgGvwBdBjax8c5D4KW8AJNHPiqVY", 2145992656179560163L),
                InvokeDispatch.decodeString("ISHC7OQR6rBl0XYRimgO/Z65e3A0Rfxm6R9rFtLiZp8rLtNFC6V5YjAF8DEByeqS9PIBnLXZbM7gWQxKvEeTQa5aoc29F7pAx+w06CdaiwLExTG4iwZj9vvA2lyjZ9bOryueIL6oXDBvzTlG", 2688366992972278702L),
                InvokeDispatch.decodeString("+koMnqe3D/ls7Ko6xbaoGf7iBxPwINFT2ljMUFxR8oyGWbwLhmzpPdXSvn1ZOzWQJCdI1jD/Z/izjKGeMJX7MhpWAdmzDSPC/94az7sH0Q/x0Jao1OwGoeCuZh5Flq3xYmvMhnIo9LqIA06H", -1429569037600383010L),
                InvokeDispatch.decodeString("/DoCEXCN7MNhLBe76LByFuRrUQLiaokfQpsNj/tv9V7D91s7leZmh8x6x57smkkzldk3ZOUu/sdk/uQC+hDuO4KD5JvFB8W1euHZrUIKoN+GkEh4eiq8y5BfrPZTcSklDMt5W/BJ9O1O7sGk", 4201732215760025234L),
                InvokeDispatch.decodeString("UkYgv/6xSSQavlgcy1PXdr8Y0M7LcZt0Piz0xqI94d/jyKncjGdytyQilgWGkJ6hmPXHI3xwN+BWrO9uawsJvxbXFy02Xn96vdj4ASe5lHi3PPOhpSSbBJCzNxazANYWrKuDuQdAlSS02Ywl", -3118183535354667563L),
                InvokeDispatch.decodeString("MVsmI+quuJISGcEtgajsyNz9E88hT0uXsZ4h1CQi62TU2FpVlMPsUOp0Pd8Uwv49c+xE9islZMZ5LSPKFzD1ABtuTWtIWSoOAV4buA7acveTIZ/xbOqEOK7hODatXsXQqZfzPnQuPvserUNd", -2085404935411094322L),
                InvokeDispatch.decodeString("hVlDu8N5SS8LfTu34vnwSsp/nw+Eiovob4+TITz0gA6Nv/9tJv01QhndW3d0992jJ5/5IT+eHFCLHO54Tm1MmX+rGZ51JHS4ZPKli8OUUcV2dhi5FcK/RhR8BXyI3BmqVlIEQQ2p6Vwy0JEp", -7143814292432044683L),
                InvokeDispatch.decodeString("xyet9e8K0WFZ10B+g9MvWPixtIQfYJZH2rEkZCy0xuQA0rBuuGociorwtQakvRJJLoS+lTRMyibTp+Ircht1QuFfkXaNjcOpJyTtjz6+DrQGYpAbpmpu2K3ITpqC8IBcZdrWX6VqlUjn1xEP", 3414779705907559353L),
                InvokeDispatch.decodeString("6AkxUkbH++suYYyrozt7g47pnpbSMmPUUb3h1DOoQaNCnLlhImvWINd1zPw/nvfFlI4eoHHLObCXDgQQ/k3ENePCkJ7F9wJm82f6kDMCcFST6qCxQNkt2n0n7o7+fQ05RTpv86gha0royd0g", -7823118797217076801L),
                InvokeDispatch.decodeString("ESBbZWi7nl/s6OeAkPXZoKd3jEpp/Ab+gTS17X55UpUKfRaxkev+4gHKuBUx2JZpV6qRJhC9OUTw/dNHCm1RvD1/W5W7qZU1evBVWGw7oCxRZe9mbK4wR11qm+5+gxkZbg4IVla9rtrcEMBu", -1290352296754217982L),
                InvokeDispatch.decodeString("9sdbdyl0yPJIYTe6aQQvc1CP2KVLpv0UJ986rQrriZkQZZTFfLf8b4I1tt79MFcYrj7/OUx8xqiVq3vVTadMXzj2CKsuQeFvrjGQRm+6QkL9JHDnZ0cYMTMx5+Kp7Ow6vTJ3QWDhBCe42ryp", -4354204596141162322L),
                InvokeDispatch.decodeString("PCZNxP/GpjT62k9HNMywCJAi4RfMyARuD4455E9X6v7bAqTao4Fl2MBD1W0E5wJtRO8CpLTNTzOo+qz+jCRYO8l0+FXvjboiTPAWTjGVNMw3Y/FXVKLYMnIdZKVRzh8yD6mDtSjcv0kINx6q", 8417934439059245026L),
                InvokeDispatch.decodeString("BgAvmhVgjIlIyoZhVW2HRHHl/V94Dusw+BAuYOxBVZ/yXVgs7NN1k4J0Iq7LywNyHaGPcbDfu2jmUE7hhjry9HyOpqeTvj08p+xL95imTAwEoFU0mkyM1x56UYx7IpqDiLfMukoiDQue9+sL", 845818715576178210L),
                InvokeDispatch.decodeString("ZHraYuMkWtP31pvPAxVNZNSyM45LZRG35wvKAPNSzCiXXEtGjNew1TWic4hGsjyxeG8L8/S4n+Jz4zUZyzlXY59H1LbYEMcd2R8q0Tv3dDWQdG/NOKupP8uP0jc7/KuoVJmK3J1LXBfuPuAz", 2309261299936764692L),
                InvokeDispatch.decodeString("UuFkiD7YsglTSFlH8CyvAwy+h9IaxtV+AuiX09+DahS4q/NEHzYEJmWeMbv7VtuGe4G8k0oh/6eZ2/9gWIvQS72eFjpFfUre1czp9liC+sgK1mglx01WFp+TurAPeS/Bpf+3jPJN5rNJrrnY", -4801983446365266020L),
                InvokeDispatch.decodeString("qqRljWkfy7iVuW1rJz/GTlKG4KS9DWGUVjYDdD9KVII11tUPLhqxb7P0CP3Knq423ruApxCsDjCSPfxepjD7Ee1eg7WjC1ztxfQv8hM+QxxLuw1osWVvW6BQnT6G0V0iqUUM9KHPpCRxuiu6", -43333615529627038L),
                InvokeDispatch.decodeString("HJVTNKYIkoQZOfxb5phHjmPTplD8Il8VSgK03A1eOqOIwbS7K/0LWyxMjyEloUectV4OqJynaJbizJ0EeyJqctXU/ujgd7zlaiEWsbseqRj9KrmMgIxIxd4kqmZj9p0t009F09IN3Lq2d0cI", -1635946672731780045L),
                InvokeDispatch.decodeString("GRmei4l/M2bbNcFuwM4Yeus6MLBDPFTUQHf/gyPhmOwSJV3q64cCHGEWl9T1PKCZktxgePY/87hqsHL7uczCp/e9VLHwKO71phPtxbBHOTTeoLo9QEtGQKK3sn0SjV4IhKDgoLzI0uaaK3c5", 8149647814281355327L),
                InvokeDispatch.decodeString("aQVVzCR8y8tkfhnAOBkuXX4e+pBudHs3kF4Oj6bVCWueSNqzVN1Wl7DXLTeT/eJpynZ316NLvAF+dpVnClg4lBaguzUf0jflMLfyxMBiSZh4kf3BphN1zhSct0SYnYN1xgDJhDHKRjWFNAm7", 691308425432047770L),
                InvokeDispatch.decodeString("jY0C5eO1Uqe8rmm0iKDE4QFuYL3pFeXq6n9Vw2g1oZmUUvFLeavEEhj1yi6whoORoLk9uFb8EuQE65KHQ+EdoeGLS9ezhG7olVyiex4cPyqyu0yGjt5PAgI5AcY0HIO9LyPkWPNXHsjgmO7Y", 8357742606704817361L),
                InvokeDispatch.decodeString("tCV4u5vRUt4bczXATywrnRN33wYHnI6VmGl73wqt+vA43Av86Zqb8iikWC5ydjTvjSS8WynYEN+d6xh0eV4Z7R0lFUo+tXaBhR4C3oZhKUVNtR0QzvoYyVqbxMsxso6pXuDwBH1TxgKqbF9w", -4322724778455061098L),
                InvokeDispatch.decodeString("uhrqYymkurMQ9qZ13pwy4Welh0kNA+2McBzskvV2WQgF42ut+JGs38OyYxr7/jmr2rCAIonrunByI541KtaWkBFmHeCtPkEQ8wh06PQfSYUosUp4wKGYBuBaTRA7F7C9d+t7qJ7t0Y/DSyCc", -1599027894192515002L),
                InvokeDispatch.decodeString("YQ0B2y6xLvdFp3uNQ3Logz1fowtWkfU17f5CSK4AZzHSXJs/3dcKzTlGZOTgU6+toIC5of0u7tQD5NtHpINQq2NoaDoEgAAdTHPRQQb6VdKN75npe1Sg9KTH0pIoDwbGow5swDao1Sp1THPq", -6221032504554746309L),
                InvokeDispatch.decodeString("E3BjrfQv6vB4PAJy7IvGFy7hyKpxj8yWOPSQdjOeMYSe5+Rezt2pGObMxrPaD62HNIhtyYTwIsWPZs2OjlNQt0nFN/Ekqlysyz2SX7fXyEUQgn+35BFHaoKpIPKKhegbG95HY4Ijdn3ZFzYY", 3200263663328463943L),
                InvokeDispatch.decodeString("8iTy5rcVa/hhgYFX2k2vfFs8rh2oEqmVjCDSkm0qAnz3uBYN8gnAVzsj6TlI8AeXwmor8KEpJ/0YMR6V8cAZMV8gZ2L5+jyBId72Vz/eSi4LmkS+2RzzwxX5rkjEWl06IVYlVDb5VIuQn92v", -8838950912658734076L),
                InvokeDispatch.decodeString("kKNPoGu1uzMrqKjPi4Li+Yd+XEIjX9y7CA8c1WHud2mQ6I2cTZq7aFjpwODWeOxOD/YW2QNdXuzGShBnvwCGPBi04cAxJNPtuEFQ8nBnnrCLLfmRwr/+eZ4yD37pOdDI6TP9658JE/pwYJm1", -7909240734967840286L),
                InvokeDispatch.decodeString("E5lTpN0IujGZcSZeo9Y+Ikh4YoT0tzqRSt+y8E7q1NN3ZhLIozzUgsvYUzI5NLZHjFknm+2WEwfYY1HJo5opwAeSg2k4bkVUhGeSdUX4yKGPL6QaUIRkx+uMSpA9ko/7tZyktpHsrOcXFaf1", 7288131510087186531L),
                InvokeDispatch.decodeString("ePH8UNIBXrNNXV+Ll/b4G9kadfGQc6izJnuQXk3NTPaDhJCEVraMCh8By+akxWAwzt1S5X8myEf9vwRw1ErrN41j3NwjsnOVn9EfCGv+sEG27qp8KhL9tHO768nZ/CHZ5Q1xJ01Ll+tBO8IO", -266213887698351292L),
                InvokeDispatch.decodeString("Cdj/zwfiPyd77ax+Xg3DkA9O96zvLqOMPk6+lFqbHJFNuW9nLLtmFfW/m4pCgcWFwMI54Kh0WMms1JEOJ0+sEs2NomE/JOTg2u7pTDfb5FDqDY/GLbovUC4XXjiQHESHWtovEBMTPagknTXK", -6174649188087191788L),
                InvokeDispatch.decodeString("5erynWqYJjhbeXIiS0fXBrkNX2Td3ipfMpO+mW+87XHgRvU2cDTWZC4DhRyd0U6mwqTtyv9z0J30aVIzI6zfow2EXKpJt46IURuaC4A0MY4HOkyb6hcchlt4PZERlLLwmQpZ92uk3GwFGabO", 4348796211232602659L),
                InvokeDispatch.decodeString("qFhb2m4F12KEoyGVspHUkYhxTZcjUk6MYhaAZSWgnu5Nv7uTb3CJCWREafXKSLYiqDDUP/TaGIngC7N7c+i7iYclkioLTMSZ7u4qEHpMZj5ojd+flWdZwgvmlRNfPndGnE6D0aEofFX8wsEg", 4644270622145445012L),
                InvokeDispatch.decodeString("KSp3jzuvOyTPuzdPzyhPR+jq73EQg11mDTNBP/HYvKDEGCoYUbiL3L6YBcHh7Pm1r946ftPFBZ3eCgbCkmHDGG7KmkL/ysJh+GaAajtlEIH4/I02LMFomGHCMO4p/TAFgAo4+QYLjt83j6wY", -2741914606175148551L),
                InvokeDispatch.decodeString("dybTU7rj1VsWzzDiA0GQAdA6ddHwNEUKc9ix1X4kxdTKHdBXQmdlVtlkBp24o+/VsmRfmrnTHr6wTXElnqkZpQcfTMV4hUWYMKOK8an4sSwUIc/rXc5Ke6cW/Ilz/aT3jrqs6dQkpFoBR6F4", 3734445270622578570L),
                InvokeDispatch.decodeString("kxTrxpc29h5ayfnIx/mhKUvi143PwZO7FVilidI8/3yWB2eTkXqUFPD74Wy78KCzW0SGmSl6VenvgowV+DKbMO0/AvJXo68ClvrauHXN+vn1nbHaZWRiatPTQPsqgSgacubyrdhdBDbjNJrE", 6398591105033352520L),
                InvokeDispatch.decodeString("ymm8VBF8XL6hQi9/JvDwpE9V7T+03kzyBZax4XZpWLbvz5cgAIzoK36xB6mB5+GDOQ38+FYylFzCEtTGcwPMFo1cxsGaTRZmJZ2zmHd3GNFsfMlK7kmIPEBGvrrxY/BK2ANevGia1DKgctSQ", 2587828242282844491L),
                InvokeDispatch.decodeString("vwUzKxEOCYpRIvCMHv5s3XsUiw2t54K+X4EvqyQIqEDw8djdWaZCpyyAwgrE+aJvTiGpMdpPSGWpN234VWeUTWajLcFF8a0eWmEiIdc16ULzf+h9XWV6ioYVCvsXU87GC810E5aKWmlWkcew", -5322001762769060658L),
                InvokeDispatch.decodeString("s3zqCmOmjshQFkhgvsjS126BCpoxb8KUZLjBdhqOlKWQJ3pbenczxtgXWCQ33HXBDpHFh7+lq6CgofzTf83IGPwTRQlOa3lBsuLJBOVLNz8fcT+XfiOMrlTtH7EZ4jfRalswr6cq3sTLChIF", -109751561058086971L),
                InvokeDispatch.decodeString("ZUBKqbjiLnfIOZ2CeHu4u5dYoTxWOwHp48QIBUTUzciSabsyqtA7SLHgjoV4JGZi7yRk0KRxWVXcRgYJGgGHF+TEQSlImKzDrO1deAWX4VRMQx8GhfsaiFXaD/xwha1FcZGggNz9rzZOkXHn", 1337547789644651879L),
                InvokeDispatch.decodeString("PrW8hT86Umkb5AyV6Yoi1VrKgpmum9+neFvSCs8QzH5POwkPrmtaAu82n8gt72EB2hZWrZw6C5qCDcpucYvSNNuIgPBuzzAs1WNHYFhhgPkV6fFqiU3AiUW/lfWdMOdPT10D+gk7PBTCiRyU", 4398026886202773438L),
                InvokeDispatch.decodeString("Qf47I3i4sMfr0J/fvyDHhQS0FcX2QPtfDW4OK8wts+4kJymLtGfPzYxcSU6yucwSSE5XeSnl6+zE1oon+m6zttXdJs9b564+MTX55g7bg+8CzvO8Xq6xwXdp7wu9sYiwLE4WsIhwYUkwGBpp", -283084659583092009L),
                InvokeDispatch.decodeString("MQOU82uHM1KbQvWGNbRWTONSiE80wDrT+5ZLFbrSBH89xI4sAiMwv/ifjsrgA8vTLeEAwsLUOUmBtoJDyVBIxPqj/a9cgs2hghisMC8l2ESJ24ZUmrvN/wo59arSde9zr987Cr8uPD6rKHNd", 8590803874246238937L),
                InvokeDispatch.decodeString("JLie//V4kGM3C+Ee7eNLMeh+MzpM1zxabVhQCZn5Te6lzjz3ImGOZrm3yckHVfThWAE1bSuVjMaI3+2ZK7J3NFfbG2zzjad1wLkmCwSTmrYC3WM2u4g6PZ1zLc64JzYrC6LNVwoHXZlAmLlG", -3216025811611689756L),
                InvokeDispatch.decodeString("15JX4Wf1ie1ts+tN90zuh1JDkzbI5zomhNtucU8OyPT8Wm/GtZ1T76JQs6ZWcxxE/F0GXQrU2qehWgteKeH4hNvo3MSTASMYrxKDwJ5c2CzovINm0Zcqit/RUMAcmCwAReQ3TsntgLW1Npbq", 8341510278997891099L),
                InvokeDispatch.decodeString("a/dXOH7m1BKuNE2sZ770E+sjYVagmYjYzlTSxiuE9knmxVwCKXbtBQpd5kWfgjiNnF0RsTYTy+m8OJJ3rr/+Pc43eCdjypumXIwPzcI+EoyrztJ2kh3A6Dkn7BlLvoYeUPxW5VqmintyIKLL", 2251438111742310188L),
                InvokeDispatch.decodeString("11EcmYPZNkRd2EE2uSDaat5A4uB7MTd8k7qS91qOwq0UM7tpnQ1FRyYG2AtB3LpN9aLgtrUglKNjnyzbaZ+fXv4sLR/5TTswE/ZwIQgdw8S3ZffrG+aqyEmA/s8L9zJA8sL7KzjxsRPyzp+i", 4482428524897252852L),
                InvokeDispatch.decodeString("4ZBzCR+YWepZn5voBEvpCgm3cPj0pXbz3Z21J117jfaAR9Si7oKJ99i4pXz1KBudJlKYzynFOp48oMMMznNdLVaPpX93R0NOErraFPYd9/e4blM1eqMqE9HE+mqpWckxtNlguUY8hefNmeXD", 7070099986865433732L),
                InvokeDispatch.decodeString("2kOFdultNZlunDKtah5OsinzzOZWH4M5WJHehVkpXAgJBPOxYy5ccEzFSViCXjFBqEY2I0qHvWfxGOpIZOXpc9LrRsYlotE5rK5nzn09+cTK+RaP0y1biPGZy/YXGksF0hNtzBzb3ETrar9n", -6841385010981405791L),
                InvokeDispatch.decodeString("n7Fqe3ln+GjlYuFlhfELZ8zoy4cqVRuHHK1wjk8g9Jroz6Ay9bcWB2Oof9oPZm+Ty2rEtxhrZpSNvFMOUKZBci2sDxglwTbW1dVqkNOhHezoow9jGR10WUxzlvcRnrV9ffyAXTqST5kkBJPP", -4859162820781607111L),
                InvokeDispatch.decodeString("AIlE8ie9Ne0ec6sg0BoSgam86LTfbIKvslmWynuIYuuuFj8ljus5Kd/sl4b7R+hbikjV/yKy7OYbGbqwTR+mrOaYr4KLbIFlL6TSEK6vQVcZAEuLN2kqZCa0jrepQRr8kcuraurARudEYC75", -8172253688818845194L),
                InvokeDispatch.decodeString("+HGOOgDxFQYRS6jqTOxN8YiHDFIx1PTuvBKB1iGjEcdaXBzie3OZjBkn9GHvNa7w7865FwLwrfbH02hXfp5WKjSTxpR0Rm866CVLjOqJJuJr1ozlgq1xwz+izZdN6H5qASMhZenU9LBMTgsk", 1309470120377917815L),
                InvokeDispatch.decodeString("w8zDX6p0dfYZnguVVpucJRFPmA1skEW5WH41TumEU65USgThS8Y3ShSP7Z6gPzTJiaHqcjgRiXlGMSB+TLbHPEUKOuJdUkE6rx/41Oo5qgC9fAXlVr6OSiMQyAxaHhsofGXwSYMQgLhQ8k+7", -3623596720828453213L),
                InvokeDispatch.decodeString("TwIcuEQL8pw8Py0ofl8Nm1FMHcAM6KdfUg3TpTanX9vyOJnGy58bOCI3lNZRBh4CmZEib7/iJdLYNydfFj7E4eIoYMzoczt5dy5qAFflJVYIoWLEUOKFz84ejSL/Qn7o1HQPFJDiV69qWnKi", 2773479953010939871L),
                InvokeDispatch.decodeString("fjNd8rwR0dkLlYvT9W2DvnAE33faf+KVbKh2Qt0V0R70sPtcvDF0/Su+sD7uyl6BbIU4NDMhkNKYEa5c2wCrQAQin8yYorQdafG4Gn85/DEUS32kFQIvx+CAjbncFKd18zbgqiWyj2HPoiA5", 1751156186508177878L),
                InvokeDispatch.decodeString("/wr2oTmaUDdvr2QQNryV4z5LssxdARypwhbH/sl2qc/P2T1ZAGBINs/1gWHzGWS3JxYE8/yIS0v/VMX8Zxyeelt1ViUUXKkRQOeLXM7J42LJCR7NIbKu0mhqE7gqswohOrR2YOp0eRpnlfYx", 4575395277189224850L),
                InvokeDispatch.decodeString("/+3dyxmcTeuwcJhagWuMj20PwCOvyoimVMDmtl9DJSIS0NxtQvpjHhL6IUcGCz9Jg5wDaunaCaphMkyAeMQa2nkBjsLU4og0sk9zVrPZKy3QyX7q5EhUJ0gMbLsPOtXVPpraMPIGTixgZ8gp", -7107055304502523124L),
                InvokeDispatch.decodeString("LHu7Na2ucJXJHpUnrsHNihaBw9eqCCbZCDbdsfmSfQuJEixTPNz7KdpY7UGyb80XNrxcisiWxrYeAqYB1E0mJzEeaf1CNTcpQxUOPCr0h9xytAR6NRKncjyLUsSG0rsoW1e29OelN7u71kmc", 3088803598952414946L),
                InvokeDispatch.decodeString("8Z733IxtLMRxWiIOCb1E/DH8VNB24UrlhgbFN9w29D+6qbw162fI5oEqbyvDU+EL4ULXrDjjwYu/SpcDPY/A6P9nnik9hVEOTkeOrqLy4l92/23GL6MzqE6+c/O44Vd4FVgTiC/LVdUGz5ER", 7557929555779615121L),
                InvokeDispatch.decodeString("cRelggxFBO5kxmgKc+30w/F+NXRGo5X5apPIR1iHhTC3r74phb9CJ1mixetEngLUiS/Tjx3FuGmraF256CQYRESy9irRlDxRs5mvfkbV9lAj7cKiNIreQ3CHZc46pBr/pHTVvaAXCcz0ok38", 5937572193595809097L),
                InvokeDispatch.decodeString("yy4gyTb/OdqidxZmDTqHUzL3it9CdLjV+JUP7UaQVVeQqd6EhFKkI6f7bmP8GvJ1uYdeQ3GAtgKZqsErHqn+rt9oq3J5oxpXszKI4lttsQNHGyZo56z9NiKNog1H391YNZFFkqPVP34vVmry", 2525614029486716094L),
                InvokeDispatch.decodeString("L7w35q+Gf+whQ8IbrhWsrVOiN0GiGx+QtEacpwwfJ/cNmulVbfyVR8wMRTMSviTOMmqP3gWqW0Nx+WnzcQvNJJVX7l9RkTn01ylxdyzwJIwDZfYOTx6fBlGkhmijRcIrVt91LfLvVkha3l6a", 5800670279580847405L),
                InvokeDispatch.decodeString("o+EAh3OHhASlIOKzm5ZoWPlwzDnaAO3l0nNKqfkFUyN9lwbynpjCJWsoBpbYbzwLN8TIE6yW8lH5ZJYrsiLCk/jJWU30H67b9ID0u7fFOEFbl+Bf7XXmeLaaBTa5wy8H0XT8kKQAa5QwtBWB", 2326235381455862639L),
                InvokeDispatch.decodeString("/GnafDWzLR82CKGHZNuYgv0sRIu1uQq465aN+5MxBsVD6RX2ZLA7cZqC/UNB6uBfi0tLjVoGYpEchZemJLNYnxsFT0nRkOL5NOK1QfHHPit3RoY5Q47kh7yxjLRfyHMBhjcqGZFeXis/9oGJ", -1074015582150431833L),
                InvokeDispatch.decodeString("AE6VwfwNkisHQ21ti9nb6eVqP6IxOXUso6xDTZ/Ws5GAziC5kEGbstGu+XUQYdaW7aY0e+2j9D7tWc+ryjVhevk+IeLGxhjarcs93HlDv0R7c8cgTSEEuWyKrsoMCA8XUbMyvSoirfRq9cV8", 5677813072413742027L),
                InvokeDispatch.decodeString("eX6KCd5W8XkxwtDyaHMM1D2BeHS+R2bF79jITxjy24yubGr/m7oA/5QvkhF/JqGYOt5fghxDVJx3ruiHVEYVydnDCrv3bq2AxJ0YjqB/0dIoR5MMQCnBvzi2nmOfbtYlkU6lfF7P6ginfBkY", 96010863609047142L),
                InvokeDispatch.decodeString("EAy17TJ3y2aXq/NuZ1AY8CGOO+AVVlnR695xXBY2iE738vT3URwhc89gfeFM0ZVfge3N3uOBj2uu3r0MdQx9vS5XnABnA2ZGvs5rg7FzIuC/PElUTvbCv/jlnTsjzqhUQvAKYKWKSmt6+nRe", 3903964894786631515L),
                InvokeDispatch.decodeString("WZ60q0l/kQWo3jfFaxV4gJkgbDIgyaf+e88qRJWVfOk8kvPCoYOOMQwbZTjJvm+zjRdx7eSK91MnfPiJpT/IW0mgyRWRHRKpgx9i9lJBv1py8RES4z7dsLtOSAGa3vcxCEsprbz306AmPwMy", 64564240855098384L),
                InvokeDispatch.decodeString("ArhFzQ2n8JzDKmy7MRJH8TQYMlHqsySut587N2Znkkj2oR3sd6HrWeVTpgpak0hBHLvPoEln/KT3fOAj0QSWrCet2PotQvCC9Tw6cqNRISrQE3U+yhkgG5aXBXjuGih3WX31Zs/a6iXiyt1N", 3197664564916737015L),
                InvokeDispatch.decodeString("FCpr6rVOx/Qr0OLnF67Su0fEsJ5W6mCnra5G71RWo8HnplIR6hP83xqUZ3EKfqr06f/8oBFICbxhxn0fShb460sRgM+0LDVCvvYk36jRahvCGm4TNCmbiJRie057lMOugd2nPSxVWou9xk7G", -2064614201972906381L),
                InvokeDispatch.decodeString("o6n1Iot9XWoRjKCMT5bpyWnq/vSdQkZ029RjSRYV6TFUTiurf8SKkii9KJceKLn6Y5+D0YjblcfX8JCmnn+WYS4VdY+1aluUmPSs1n+9w6f4m7xpQ3obPkwfAlebSROz4uj0fOPvLfGdcMzL", -1623258389877749339L),
                InvokeDispatch.decodeString("ILmd5pcoyAyAabn80enMsLxqUO4YbeJzcG0njjFP0zFc8pnJJ+zz72lM+PEVTClyERf/ccGhLumeDbF6gmLi4lr0ETVG/rMHAb26LPDGRg/vFdzmPXEQuxE+hf8vOp/ZIk99lOqrJ1C1sZg6", -6844589174316637461L),
                InvokeDispatch.decodeString("VUH8YjY3HNaxdZwHZ6JCt4AceuxzLyrYKY6mlEFpvVzIKz80sZkg9Nhdk7SoyKB2r41CVr/8k4X1qUFsFOBudYSo+9EXgJKEbDdL4/rZu4sFOTuSbjZtGfzvQgM+MhgiLWExlV5dCU/RSn4B", 1334745018327250727L),
                InvokeDispatch.decodeString("fdULBe6ryCQtDyXjx2D3t5RBWQImFNZIwtCa2vHMQsy7CEEa/tmZJePGRgRwD1On1E4ds2ywEtPQf4SV+M+LsBD3b+6wgN5XZ1Oalei5WdGbq3iUg279nqCGH/C1fju2e762q/SDPvY9NxIW", -6056373835525678235L),
                InvokeDispatch.decodeString("iPRrJ/K1ZixkUEAXWuywyWWpxjmIqbFWYO7LWUbXY+Y++5OS/oGbr8t0i6eKIgbBbfBragkEYZgdUycXWqaV+Ox5jL5dXOOtnNNe/rMz7sUk8U+W50B1LBvvR0+nHkbmeoMJpyyhkIglr1KM", 8880804354279272636L),
                InvokeDispatch.decodeString("uJgU+AcwC/Qi77T+ADAAMh0zixMPtfITB1FDc3ErSOfgTCKZZ/FQFAknFrqe8Co8V058auqx3c02AK8hP/gA6b9igBWzCxEQNi9ud/cnWAmXPtPC3Aikriq3/aLNJduRigkt82mD5zC80vdx", 3908287416948548957L),
                InvokeDispatch.decodeString("W3+ixhGU7uT1sPk0rlXxQQQxQQI7v0Aw2jhQsy7jCbERgLXvNk3XuqxRUiSTMsFn4SL27BoHWH4lq1t0f1Y5Ha/e2a0hGOiyLMuo//D0bMernKGWm91kvXEnXje6QYxQW1VDZHUdOPeEg89l", -1608459958764898792L),
                InvokeDispatch.decodeString("I+Fg3XI7QLZ0YpJ/FmaMHOTGjBJLWRzJgZaDkg6+LDM2VvvvOFES91mnbeJxGAjRkhBXeXCV4Sd+bSFagDfEf5yGSTu+m15bSR19rVE7f8gDdLWaYM3g1cv5gu4RdoYLWxErRArF85xi4EeD", -4382828715381147088L),
                InvokeDispatch.decodeString("KChFuZvt39NGgLiPbpNA9lsz/0gKrCsTLoA94ZkKpnJL463mTsLT7WCddLGSkTxlWDkXEWWxqtdhf3Pya8FsdwGM6vycQUVIX/qQQiwyTKVERn7jflnx5a8m2n1Gt/fP26q8fmHZfdC6LJGr", 4357979067323226540L),
                InvokeDispatch.decodeString("bRw9Nta+RiV9WFC1Cv1TWgiIARZdR7av9IM/c9ArKrJF0jScI78EQ107AI/rRmmXd1RiAQiosxqKeZPUV9CGsPOs1SStBxs7hE/p0KvCkEUmGFsl44pROoxqeQNKbJGBKF9ArJ8gFXRK4Ivz", 7126034376539716048L),
                InvokeDispatch.decodeString("2L6ewGJf+4TtHQvNOh5envuImFtc28RjbbHcz9cAh0aXlxzy6cBjeTg3LSr3BlM1dtp/wPqbNIdeZcjXhdh9+HKdcfksM9v8StmMRFbhuJolb6Pq3muA1D9CFWW1PqfsKYOzWA6q2isomfQt", 488769161232917096L),
                InvokeDispatch.decodeString("gNgq1ErO//wxj1Y7GNyulcUpEKQcpIfDR3zRkq5hU7+6TDoi2LIkd5sIJk5hdUtD8y3H22ElOlfOR6vZrmLTyPMOzHyiKgjmqqkpRiQ7GelbC47tKlPPFsHm73G7ZqF3O6j5FysU1H5p34i1", 7465138118412353757L),
                InvokeDispatch.decodeString("HnM4DqoP8hyeKdoq2lROgVjnlFGOMeQK71sxkfCQV9DSMFJLgUZJ6a9efNvgldtOOAZkOKw1YhqSmtKOsfevex3GX/PpduPMtPDwJM43+ghkiHDf+stg6n72D8KI/9h2u1AIcpL6tyq+SKpY", 9041780301967745013L),
                InvokeDispatch.decodeString("uTNIXzwZIj8p+uxOWaW1a3NhWxMS0InveWEjswlCaqAAY1vTVGlg5AmqFnFFiPCQPsv/MA9trLbwIcfy0ADqeDlodejKPlxkfuK2qJCuGQWT7fpmHuTbCCIq/wHbJimQU8uzRMTWpSiP3X8x", -1868965323235950890L),
                InvokeDispatch.decodeString("ec5sWKIT+cNzjHYVr0neJrRsZ4GszykuC5fFrk8jjnHaGZEM9qybfsPZvO8gDqRgTbR7zo9XWaucPc6jMnkyqZtwZh/DILm1gw9lQsYdgMuKAOPavvpLQPuje88Jq+6OYIqsaXX+kvnXoQka", -5842236601322084889L),
                InvokeDispatch.decodeString("xXHrOLO1dcuY1s3Dv8hlBdceDBBwzHNuVhdDnG+RoEVGUEOUMnGe+K8PQwsLsRjYgv9hyS8s8ACVc9IYWMnWAx3GiX9A+lqFLCraW50zyM8BApSjzbn7aiV/NFGd+1xyFlGTB1IVfjAga0BB", -1851160750057772349L),
                InvokeDispatch.decodeString("FaKlfFHyFfZ9lZGhDUazUbH9w0+CTPzHr4sTGtUyVLKCkFMW9/Q7b+8dJPUVZY3B47q17TIjY7NJz3kKMFybpKJBeL2ZWvaNTGH9qgBmxHI/02G9cy/sR2E3Gx/RImssifiKmOC/Ml4apHqY", 7416540830860665078L),
                InvokeDispatch.decodeString("6b23jURrzop5YOIvnCgFGsfxsoMM21a3pPyMEn0Ipri/sXNoF0gyMzTe2ZQuYPHu76a9mISRmnFV9JOjbrM+6dQgDLd19lJ0cBQnA6s6298Zux+ReIxB79Zgv+JVvG8Xw84ErKu/PBrav8xD", 946414033598552605L),
                InvokeDispatch.decodeString("djhw4lftqgBOcBoAD3qX0v+LGvcJTz0Nihsqm4ba4rRrIXJX6CRT/3gmZ+fDVKG28BFPmqLl1dYvA5A/IaJLPGSMxBQ6dQF9h9bwfSOqYcQoWiHj/JnZcFfVE3mZCo8TsXvi63riG19GPcTk", 8059231803679218601L),
        };
        // Decode each pattern through the linked call site and place it from index 160 on
        for (int i = 0; i < sources.length; i++) {
            // set replaces entries rather than inserting, so pattern i overwrites whatever is at
            // index 160 + i, whether a parsed glyph or padding; with 281 entries, indices up to
            // 280 are available.
            glyphs.set(BLANK_START_INDEX + i, decodeRow(sources[i]));
        }
    }

    /**
     * Decodes a hex string of 2-bit packed pixels (4 per byte, most significant first)
     * into a 216-pixel int array. Resolved by name through a method handle lookup.
     */
    private static int[] decodeGlyph(String hexString) {
        // Starts all-zero, so a string that encodes fewer than 54 bytes leaves the remaining
        // pixels at 0.
        int[] pixels = new int[0x0C * 0x12];
        int px = 0;
        for (int i = 0; i < hexString.length(); i += 2) {
            // Two hex digits form one byte; an odd-length string makes substring throw.
            int val = Integer.parseInt(hexString.substring(i, i + 2), 16);
            // The px bound drops any bytes past the 54th instead of writing beyond the array.
            for (int bit = 0; bit < 4 && px < pixels.length; bit++) {
                // Shifts of 6, 4, 2 and 0 take the pairs from the high bits down: byte E4
                // (11100100) yields 3, 2, 1, 0.
                pixels[px++] = (val >> (6 - bit * 2)) & 3;
            }
        }
        return pixels;
    }
    /**
     * Holds the result of resolving one handle or call site, or the LinkageError that resolution
     * raised, so each slot is resolved once and later calls see the same outcome.
     */
    private static final class LinkCell {
        /**
         * Slots: 0 fill call site, 1 bootstrap handle, 2 getInstance handle, 3 fillGlyphs handle,
         * 4 decode call site, 5 decodeGlyph handle.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;
        LinkCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet from null means the first stored cell wins; a thread that loses the race
         * gets the winner's cell back, so all callers share one result.
         */
        static LinkCell keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new LinkCell(value, error));
            return cells.get(key);
        }
        /**
         * A cached failure is rethrown on every call, so a slot that failed once never retries.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Invokes the bootstrap with the lookup, name, expected type and extra arguments, then
         * requires a CallSite whose target type equals args[2]; this is what makes the invokeExact
         * calls in invokeFill and decodeRow type-correct. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, calls it, and
         * passes the result through MethodHandles.identity for the class in args[2], which
         * converts it to that type and fails on a mismatch.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Maps a reflective lookup failure to the matching LinkageError subclass; a cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            // IncompatibleClassChangeError is the default, and the checks below replace it for
            // three specific types; for example, a NoSuchMethodException from findStatic becomes
            // NoSuchMethodError.
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            // The cause is the underlying cause when one exists, otherwise the reflective
            // exception itself, so the first stack trace stays attached.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }
        /**
         * The cast to T is erased, so any throwable, checked or not, is rethrown unchanged; the
         * RuntimeException return type only lets callers write throw pass(t) so the compiler
         * treats the call as ending the method.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    /**
     * Raw List parameter, so the call below has exactly the (List)void type of fillType.
     */
    private static void invokeFill(List glyphs) {
        // Slot 0 caches the call site, so bootstrapping happens on the first call only.
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                // Bootstraps a call site named apply of type (List)void, passing a long key plus
                // handles to getInstance and fillGlyphs as extra arguments.
                cell = LinkCell.keep(0, LinkCell.site(bootstrapHandle(),
                MethodHandles.lookup(), "apply", fillType(), 6385893544871686532L, getInstanceHandle(), (Object) fillHandle()
            ), null);
            } catch (LinkageError err) {
                // Only LinkageError is caught: site() and the cached handle lookups turn every
                // failure into one, and storing it makes later calls rethrow the same error.
                cell = LinkCell.keep(0, null, err);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            // invokeExact needs the call's symbolic type to be exactly (List)void; the raw List
            // argument and the statement form supply it.
            site.getTarget().invokeExact(glyphs);
        } catch (Throwable t) {
            // Rethrows whatever the target threw, without wrapping, so load's catch sees the first
            // exception.
            throw LinkCell.<RuntimeException>pass(t);
        }
    }

    /**
     * Looks up the static method v5suI on InvokeDispatch with the bootstrap signature and caches
     * it, or its failure, in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class,
                    "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // A missing or inaccessible method arrives as a ReflectiveOperationException and
                // is converted by failure(), so the slot always stores a LinkageError.
                cell = LinkCell.keep(1, null, LinkCell.failure(err));
            } catch (LinkageError err) {
                cell = LinkCell.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Signature (Lookup, String, MethodType, long, MethodHandle[])CallSite; findStatic needs this
     * exact type to match the declared method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            long.class,
            MethodHandle[].class
        };
        return MethodType.methodType(CallSite.class, args);
    }

    /**
     * (List)void, used both to find fillGlyphs and as the required call-site type.
     */
    private static MethodType fillType() {
        Class<?>[] args = {
            List.class
        };
        return MethodType.methodType(void.class, args);
    }

    /**
     * Slot 2; passed to the bootstrap as its first MethodHandle argument for both call sites.
     */
    private static MethodHandle getInstanceHandle() {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkCell.keep(2, MethodHandles.lookup().findStatic(GlyphAtlas.class,
                    "getInstance", getInstanceType()), null);
            } catch (ReflectiveOperationException err) {
                cell = LinkCell.keep(2, null, LinkCell.failure(err));
            } catch (LinkageError err) {
                cell = LinkCell.keep(2, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * ()GlyphAtlas, matching getInstance.
     */
    private static MethodType getInstanceType() {
        Class<?>[] args = {
        };
        return MethodType.methodType(GlyphAtlas.class, args);
    }

    /**
     * Slot 3; findStatic reaches the private fillGlyphs because the lookup is created inside this
     * class.
     */
    private static MethodHandle fillHandle() {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkCell.keep(3, MethodHandles.lookup().findStatic(GlyphAtlas.class,
                    "fillGlyphs", fillType()), null);
            } catch (ReflectiveOperationException err) {
                cell = LinkCell.keep(3, null, LinkCell.failure(err));
            } catch (LinkageError err) {
                cell = LinkCell.keep(3, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Follows the same pattern as invokeFill, using slot 4 and a call site named run of type
     * (String)int[], bootstrapped with handles to getInstance and decodeGlyph.
     */
    private static int[] decodeRow(String source) {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkCell.keep(4, LinkCell.site(bootstrapHandle(),
                MethodHandles.lookup(), "run", decodeType(), 9115175713228052746L, getInstanceHandle(), (Object) decodeHandle()
            ), null);
            } catch (LinkageError err) {
                cell = LinkCell.keep(4, null, err);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            // The int[] cast and the String argument give invokeExact the symbolic type
            // (String)int[] that it requires.
            return (int[]) site.getTarget().invokeExact(source);
        } catch (Throwable t) {
            throw LinkCell.<RuntimeException>pass(t);
        }
    }

    /**
     * (String)int[], the type of decodeGlyph and of the decode call site.
     */
    private static MethodType decodeType() {
        Class<?>[] args = {
            String.class
        };
        return MethodType.methodType(int[].class, args);
    }

    /**
     * Slot 5; resolves decodeGlyph once and caches the handle or its failure.
     */
    private static MethodHandle decodeHandle() {
        LinkCell cell = LinkCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkCell.keep(5, MethodHandles.lookup().findStatic(GlyphAtlas.class,
                    "decodeGlyph", decodeType()), null);
            } catch (ReflectiveOperationException err) {
                cell = LinkCell.keep(5, null, LinkCell.failure(err));
            } catch (LinkageError err) {
                cell = LinkCell.keep(5, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

}

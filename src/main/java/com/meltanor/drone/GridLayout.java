/*
 * Turns a screen width and height into fixed pixel positions for every panel of the editor screen,
 * all computed once in the constructor in dependent steps. Outer bar sizes come first, each scaled
 * from the screen and bounded through one of five lazily linked method-handle call sites. The
 * content area, grid cell size, column split, toolbar and element row sizing are then derived from
 * those bars in order. Renderers read the public fields, the helpers convert between screen and
 * cell coordinates, and validate reports the first inconsistent measurement.
 */
package com.meltanor.drone;

import java.lang.invoke.MethodHandles;

/**
 * Layout engine for the FPV Drone GUI.
 *
 * Derives the header, sidebar, toolbar, log bar, element panel, preview grid
 * and settings panel positions from the available screen size.
 */
public class GridLayout {

    // Borders
    public static final int BORDER_WIDTH = 2;
    // Row heights
    public static final int ROW_HEIGHT = 14;
    // Grid columns and rows
    public static final int CELL_MIN_PIXELS = 30;
    public static final int GRID_ROWS = 16;
    // Label height above element boxes (font render height)
    public static final int LABEL_HEIGHT = 12;
    // Log line height
    public static final int LOG_LINE_HEIGHT = 18;

    // ── Hardcoded pixel constraints ──
    // Sidebar: 50px min, 80px max
    private static final int SIDEBAR_MIN_W = 50;
    private static final int SIDEBAR_MAX_W = 80;
    // Header bar: 28px min, 44px max
    private static final int HEADER_MIN_H = 28;
    private static final int HEADER_MAX_H = 44;
    // Toolbar bar at bottom: 20px min, 30px max
    private static final int TOOLBAR_MIN_H = 20;
    private static final int TOOLBAR_MAX_H = 30;
    // Log bar: 12px min, 18px max
    private static final int LOG_BAR_MIN_H = 12;
    private static final int LOG_BAR_MAX_H = 18;
    // Min width for side panels
    private static final int PANEL_MIN_W = 70;
    private static final int SETTINGS_MIN_W = 70;
    // Min preview width
    private static final int PREVIEW_MIN_W = 60;
    private static final int MARGIN_SIZE = 40;
    // Gap: 3px min, 8px max
    private static final int GAP_MIN = 3;
    private static final int GAP_MAX = 8;

    public static final int DEFAULT_ROWS = 7;

    // ── Immutable inputs ──
    public final int screenW, screenH;
    public final float scale;               // MC GUI scale
    public final int margin;

    // ── Failure flag (renderers should fallback to placeholder) ──
    public boolean invalid;
    /**
     * Fixed thresholds of 192 by 120 pixels; a screen below either one sets invalid, but the
     * constructor still computes every field.
     */
    public final int minW, minH;

    // ── Outer chrome ──
    public final int headerH;
    public final int sidebarW;
    public final int toolbarH;
    public final int logBarH;
    public final int gap;
    public final int pad;
    public final   int leftInset;
    public final   int topInset;
    public final int contentW;
    public final int contentH;   // area below header

    // ── Content panel positions ──
    public final   int contentX;
    public final   int elemPanelW;  // left element panel
    public final   int elemBoxY;
    public         int elemBoxH;
    public final   int previewX;    // center image
    public final   int gridTopY;
    public final   int previewW;
    public         int previewH;
    public final   int settingsX;   // right settings panel
    public         int settingsW;
    public final   boolean hasSettings;

    // ── Toolbar ──
    public final int toolbarX;
    public final int innerH;
    public final int toolbarW;
    public final int toolbarY;

    // ── Preview grid ──
    public final int cellW;
    public final int cellH;
    public final int gridX;
    public final int gridY;
    public final int gridW;
    public final int gridH;

    // ── Element box interior ──
    public final   int elemTextY;
    public final int elemBoxBottom;
    public final int listW;           // list area w
    public final int listH;           // list area h

    // ── Element rows ──
    public int cellSize;   // height of one element row
    public int cellGap;    // px between element rows

    /**
     * maxDemand is kept as margin and feeds every vertical text allowance: elemBoxY, previewH,
     * minRowH, maxRowH and elemY. mcGuiScale is only stored in scale.
     */
    public GridLayout(int screenW, int screenH, float mcGuiScale, int maxDemand) {
        this.screenW = screenW;
        this.screenH = screenH;
        this.scale = mcGuiScale;
        this.margin = maxDemand;
        this.minW = 3 * 64;
        this.minH = 1 * 120;
        this.invalid = screenW < minW || screenH < minH;

        // Step 1: Outer chrome (derived from screen)
        this.headerH = invokeSite((int) (screenH * InvokeDispatch.decodeFloat(1590456643, 1666765666139290184L)), 28, 44);
        this.sidebarW = applySite((int) (screenW * InvokeDispatch.decodeFloat(-207249100, 8423477630010713176L)), 50, 80);
        this.toolbarH = performSite((int) (screenH * InvokeDispatch.decodeFloat(1662356039, -3605794106842079182L)), 20, 30);
        this.logBarH = applyAltSite((int) (screenH * InvokeDispatch.decodeFloat(-875999865, 2388905896887729345L)), 12, 18);
        this.gap = dispatchSite((int) (screenW * InvokeDispatch.decodeFloat(-1550650463, 5621143774866921903L)), 3, 8);

        // Step 2: Content area
        this.pad = gap;
        this.leftInset = sidebarW;
        this.topInset = headerH;
        // Both sizes are floored at 1 so later divisions and widths never go to zero or below. For
        // example, on a 240-pixel-high screen with a 28 header, 20 toolbar and 12 log bar,
        // contentH is 180.
        this.contentW = Math.max(1, screenW - sidebarW);
        this.contentH = Math.max(1, screenH - headerH - toolbarH - logBarH);
        int contentLeft = leftInset + gap;
        // innerW leaves one gap on each side, so a 320-wide content area with gap 5 gives 310.
        int innerW = Math.max(1, contentW - gap * 2);

        // Step 3: Element panel internal
        this.elemBoxY = topInset + BORDER_WIDTH + (margin + 1 + 2) + 4;
        this.elemBoxH = Math.max(1, topInset + contentH - gap - elemBoxY);
        int boxY = elemBoxY;
        int rowHeight = 14;
        int border = 2;
        // The grid starts half a row plus one border below the box top. availH is the vertical
        // space that is left down to the bottom of the content area (screenH minus toolbarH and
        // logBarH), less one gap and the same half row and border.
        int gridTop = boxY + rowHeight / 2 + border;
        int availH = Math.max(1, topInset + contentH - gap - rowHeight / 2 - border - gridTop);

        // Step 4: Preview grid (30 cols × 16 rows)
        int gridAvailW = innerW - gap * 2;
        // Only half of the width between the gaps is offered to the 30 grid columns; the rest is
        // left for the side panels.
        int scalableW = gridAvailW / 2;
        int fitH = gridAvailW / 4;
        int fitW = gridAvailW / 4;

        // The first cell-width guess scales scalableW by a factor from InvokeDispatch.decodeFloat.
        // If the grid height that guess implies would exceed availH, the guess is instead derived
        // from availH.
        float scaleFactor = scalableW / InvokeDispatch.decodeFloat(126935040, 4601057695412657299L);
        if (scaleFactor * InvokeDispatch.decodeFloat(-1928474460, 4925263774036830048L)
                * InvokeDispatch.decodeFloat(1493421883, 259267652697912844L) > availH) {
            scaleFactor = availH / InvokeDispatch.decodeFloat(2044474894, 7100266893351457732L)
                    * InvokeDispatch.decodeFloat(-760360985, -6982136813689075793L);
        }
        // Rounded to the nearest pixel and never below 1; the cell height follows from the width
        // times another decoded factor.
        int cellWidth = Math.max(1, Math.round(scaleFactor));
        int cellHeight = Math.max(1, Math.round(cellWidth * InvokeDispatch.decodeFloat(-945652392, -1581068194804923849L)));

        // Height doesn't exceed available area; scale down both if needed
        if (cellHeight * 16 > availH) {
            cellHeight = Math.max(1, (int) (cellWidth * InvokeDispatch.decodeFloat(-636233175, 1015744025741704079L)));
        }
        if (cellHeight * 16 > availH) {
            cellHeight = Math.max(1, availH / 16);
            cellWidth = Math.max(1, Math.round(cellHeight * InvokeDispatch.decodeFloat(1130211731, -7393974308801311133L)));
        }
        // Rounding can push 30 columns past scalableW. In that case the width is truncated instead
        // of rounded and the height chain is run again. For example, a scaleFactor of 4.6 rounds
        // to 5, giving 150 > 140, so the width drops to 4 and the grid to 120. The cellWidth > 1
        // guard skips this when the width is already at its floor.
        if (cellWidth * 30 > scalableW && cellWidth > 1) {
            cellWidth = Math.max(1, (int) scaleFactor);
            cellHeight = Math.max(1, Math.round(cellWidth * InvokeDispatch.decodeFloat(-272035877, 8972917235336790914L)));
            if (cellHeight * 16 > availH) {
                cellHeight = Math.max(1, (int) (cellWidth * InvokeDispatch.decodeFloat(325617859, -6109540101224599361L)));
            }
            if (cellHeight * 16 > availH) {
                cellHeight = Math.max(1, availH / 16);
                cellWidth = Math.max(1, Math.round(cellHeight * InvokeDispatch.decodeFloat(-1011920875, -280588271722142289L)));
            }
        }

        this.cellW = cellWidth;
        this.cellH = cellHeight;
        // The preview grid is always 30 columns by 16 rows of the chosen cell size.
        this.gridW = cellWidth * 30;
        this.gridH = cellHeight * 16;
        int gridWidth = gridW;
        this.contentX = contentLeft;

        // Step 5: Split content into element panel, preview and optional settings panel
        int elemW;
        int settingsWidth;
        boolean withSettings;
        // Three cases. When the grid plus two 70-pixel panels and two gaps fit, the leftover is
        // split, with the odd pixel going to settings. When only the element panel fits, it takes
        // everything beside the grid. Otherwise the element panel is 70. For example, with innerW
        // 400, gap 5 and a grid of 150, the leftover is 240 and each panel gets 120. With innerW
        // 250, the element panel gets 95 and there are no settings.
        if (70 + gap + gridWidth + gap + 70 <= innerW && gridWidth >= 60) {
            int leftover = innerW - (gridWidth + gap * 2);
            int half = leftover / 2;
            elemW = Math.max(half, 70);
            settingsWidth = Math.max(leftover - half, 70);
            withSettings = true;
        } else if (70 + gap + gridWidth <= innerW && gridWidth >= 60) {
            elemW = Math.max(innerW - gap - gridWidth, 70);
            settingsWidth = 0;
            withSettings = false;
        } else {
            elemW = 70;
            settingsWidth = 0;
            withSettings = false;
        }

        this.gridTopY = gridTop;
        this.previewH = availH;

        if (gridW > gridWidth || gridH > availH) {
            this.invalid = true;
        }
        // Content narrower than 133 or shorter than 70 marks the layout invalid, even when the
        // screen passed the 192-by-120 check.
        if (contentW < 133) {
            this.invalid = true;
        }
        if (contentH < 70) {
            this.invalid = true;
        }

        // The preview height is the grid plus margin + 8 for its label, capped at availH. For
        // example, gridH 96 and margin 9 give 113; with availH 100 the result is 100.
        this.previewH = gridH + (margin + 8);
        this.previewH = Math.min(previewH, availH);
        // The element box height is rebuilt from previewH, replacing the step 3 value, so the
        // element box and the preview end at the same height.
        this.elemBoxH = rowHeight / 2 + border * 2 + previewH;

        // minRowH is the smallest element row that still holds a 14-pixel row plus margin + 4 of
        // text space.
        int minRowH = 14 + margin + 4;
        int minGap = 1;
        // If the element box is too short, disable settings panel
        if (withSettings && elemBoxH < minRowH) {
            withSettings = false;
            settingsWidth = 0;
            elemW = Math.max(70, innerW - gap - gridWidth);
        }
        this.elemPanelW = elemW;
        this.settingsW = settingsWidth;
        this.hasSettings = withSettings;
        this.previewW = gridWidth;
        this.previewX = contentX + elemPanelW + gap;
        // Without settings, settingsX sits 10 pixels beyond the right screen edge, so anything
        // placed from it lands off screen.
        this.settingsX = hasSettings ? previewX + previewW + gap : screenW + 10;
        // Panel exceeds screen — shrink to fit
        if (hasSettings && settingsX + settingsW > screenW) {
            this.settingsW = Math.max(70, screenW - settingsX);
        }

        // The grid is centred horizontally in the preview; because previewW is set to gridW here,
        // the offset is 0.
        this.gridX = previewX + (previewW - gridW) / 2;
        this.gridY = gridTopY;
        this.elemTextY = elemBoxY + border;
        this.elemBoxBottom = elemBoxY + rowHeight;
        this.listW = Math.max(1, elemPanelW - border * 2);
        // The list area is the element box less its 14-pixel title row and one border, and the
        // panel width less a border on each side, floored at 1.
        this.listH = Math.max(1, elemBoxH - rowHeight - border);

        // Step 6: Toolbar
        this.toolbarW = Math.max(1, contentW - gap);
        this.toolbarX = leftInset + gap;
        // The toolbar's top edge is screenH minus toolbarH and logBarH, which places it directly
        // above the log bar.
        this.innerH = Math.max(0, screenH - toolbarH - logBarH);
        this.toolbarY = innerH;

        // Step 7: Element rows (7 rows, 6 gaps) fitted to the element box
        int maxRowH = 14 + margin + 10;
        this.cellGap = 6;
        int totalGap = 6 * cellGap;
        int rowH = (elemBoxH - totalGap) / 7;
        if (rowH < minRowH) {
            this.cellGap = Math.max(minGap, (elemBoxH - minRowH * 7) / 6);
            int reducedGap = 6 * cellGap;
            rowH = (elemBoxH - reducedGap) / 7;
        }
        // Rows are capped at margin + 24 and floored at 16, so with a very short box the 7 rows
        // can run past elemBoxH.
        this.cellSize = Math.min(rowH, maxRowH);
        this.cellSize = Math.max(cellSize, 16);
    }

    // Clamps value into [min, max]; looked up by name for the call sites below.
    private static int clamp(final int value, final int min, final int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Get the Y position of the i-th element label in the panel.
     */
    public int elemY(int index) {
        // Rows are stacked from elemBoxY at a stride of cellSize + cellGap. The index is not
        // range-checked, so a negative index yields a y above the box.
        int boxStart = elemBoxY + index * (cellSize + cellGap);
        int rowHeight = 14;
        int border = 2;
        int textTop = rowHeight / 2 + border;
        int spaceH = cellSize - textTop - border;
        int textH = margin + 2;
        // The text block of margin + 2 pixels is centred in the space below the 9-pixel row top.
        // The second term stops it from passing the row's bottom border. For example, with
        // cellSize 33 and margin 9, centring gives 9 + 5 = 14 and the limit is 20, so the label
        // sits 14 below the row start.
        return boxStart + Math.min(textTop + Math.max(0, (spaceH - textH) / 2), Math.max(textTop, cellSize - border - textH));
    }

    /** Settings panel left edge for widget positioning. */
    public int settingsInnerX() {
        // pad always equals gap, so the widgets start one gap plus 2 pixels inside the panel.
        return settingsX + pad + 2;
    }

    /** Settings panel inner width for widget layout. */
    public int settingsInnerW() {
        // Removes pad and 2 pixels from both sides, floored at 10. For example, settingsW 120 with
        // gap 5 gives 106.
        return Math.max(10, settingsW - pad * 2 - 4);
    }

    // ── Coordinate conversion ──

    public float toCellX(double screenX) {
        // Returns a fractional column index, negative left of the grid. For example, gridX 100,
        // cellW 4 and screenX 110 give 2.5. cellW is at least 1, so the division never hits zero.
        // fromCellX is the exact inverse.
        return (float) ((screenX - gridX) / cellW);
    }

    public float toCellY(double screenY) {
        return (float) ((screenY - gridY) / cellH);
    }

    public float fromCellX(float cellX) {
        return gridX + cellX * cellW;
    }

    public float fromCellY(float cellY) {
        return gridY + cellY * cellH;
    }

    /**
     * Half-open ranges: the pixel at gridX + gridW is already outside the grid.
     */
    public boolean gridContains(final double screenX, final double screenY) {
        return screenX >= gridX && screenX < gridX + gridW
                && screenY >= gridY && screenY < gridY + gridH;
    }

    // ── Validation ──

    public String validate() {
        // Returns null both for a layout already flagged invalid and for one that passes every
        // check, so callers must read invalid to tell the two apart. Otherwise the first failing
        // check's message is returned, and the grid and settings comparisons allow 1 pixel of
        // overshoot.
        if (invalid) return null;
        if (headerH <= 0)       return "headerH <= 0: "        + headerH;
        if (sidebarW <= 0)      return "sidebarW <= 0: "       + sidebarW;
        if (toolbarH <= 0)      return "toolbarH <= 0: "       + toolbarH;
        if (logBarH <= 0)       return "logBarH <= 0: "        + logBarH;
        if (contentW <= 0)      return "contentW <= 0: "       + contentW;
        if (contentH <= 0)      return "contentH <= 0: "       + contentH;
        if (previewW <= 0)      return "previewW <= 0: "       + previewW;
        if (previewH <= 0)      return "previewH <= 0: "       + previewH;
        if (elemPanelW <= 0)    return "elemPanelW <= 0: "     + elemPanelW;
        if (elemBoxH <= 0)      return "elemBoxH <= 0: "       + elemBoxH;
        if (listW <= 0)         return "listW <= 0: "          + listW;
        if (listH <= 0)         return "listH <= 0: "          + listH;
        if (toolbarW <= 0)      return "toolbarW <= 0: "       + toolbarW;
        if (cellW <= 0)         return "cellW <= 0: "          + cellW;
        if (cellH <= 0)         return "cellH <= 0: "          + cellH;
        if (gridW > previewW + 1) return "gridW exceeds previewW: " + gridW + " > " + previewW;
        if (gridH > previewH + 1) return "gridH exceeds previewH: " + gridH + " > " + previewH;
        if (sidebarW > screenW) return InvokeDispatch.decodeString("+GYH9mEcZO5nEaw9i8OjlNlwuMv288OB", -207163124675875741L);
        if (hasSettings && settingsX + settingsW > screenW + 1) return "settings panel exceeds screenW: " + (settingsX + settingsW) + " > " + screenW;
        return null;
    }

    /**
     * Holds either the resolved object or the LinkageError raised while resolving it, so a failed
     * lookup is cached and rethrown on every later use instead of being retried.
     */
    private static final class CallSiteLink {
        /**
         * Seven slots: 0 and 3–6 hold the five bound call sites, 1 the bootstrap handle and 2 the
         * clamp handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLink> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first racing thread store its result; every thread then
            // returns whatever that slot holds.
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // args[2] must be the requested MethodType. The returned CallSite's target has to
                // match it exactly, because the callers use invokeExact.
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only a bootstrap with at least two parameters whose first is a Lookup.
                // Its result is cast through an identity handle for the class in args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure onto the matching LinkageError subtype, with
         * IncompatibleClassChangeError as the default, and keeps the underlying cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Parameters act as value, lower bound and upper bound. The first call links slot 0 through
     * InvokeDispatch's bootstrap with the clamp handle and a long argument, and later calls reuse
     * the cached target.
     */
    private static int invokeSite(int unitRange, int maxInt, int patternW) {
        CallSiteLink cs = CallSiteLink.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", clampType(), -400791730987142195L, clampHandle()), null);
            } catch (LinkageError link) {
                cs = CallSiteLink.keep(0, null, link);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(unitRange, maxInt, patternW);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Looks up InvokeDispatch's static bootstrap method v5suI by name and type; a failed lookup is
     * stored as a LinkageError.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLink cs = CallSiteLink.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cs = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError link) {
                cs = CallSiteLink.keep(1, null, link);
            }
        }
        return (java.lang.invoke.MethodHandle) cs.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] args = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, java.lang.invoke.MethodHandle[].class};
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, args);
    }

    private static java.lang.invoke.MethodType clampType() {
        Class<?>[] args = {int.class, int.class, int.class};
        return java.lang.invoke.MethodType.methodType(int.class, args);
    }

    /**
     * The handle for clamp is resolved once and shared by all five call sites as their last
     * bootstrap argument.
     */
    private static java.lang.invoke.MethodHandle clampHandle() {
        CallSiteLink cs = CallSiteLink.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteLink.keep(2, MethodHandles.lookup().findStatic(GridLayout.class, "clamp", clampType()), null);
            } catch (ReflectiveOperationException error) {
                cs = CallSiteLink.keep(2, null, CallSiteLink.failure(error));
            } catch (LinkageError link) {
                cs = CallSiteLink.keep(2, null, link);
            }
        }
        return (java.lang.invoke.MethodHandle) cs.get();
    }

    /**
     * Same scheme as invokeSite but with slot 3, the name "apply" and its own long argument; it
     * sizes the sidebar.
     */
    private static int applySite(int unitRange, int maxInt, int patternW) {
        CallSiteLink cs = CallSiteLink.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "apply", clampType(), -8661633750184919904L, clampHandle()), null);
            } catch (LinkageError link) {
                cs = CallSiteLink.keep(3, null, link);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(unitRange, maxInt, patternW);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Slot 4, name "perform"; sizes the toolbar.
     */
    private static int performSite(int unitRange, int maxInt, int patternW) {
        CallSiteLink cs = CallSiteLink.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "perform", clampType(), -5287842971357718536L, clampHandle()), null);
            } catch (LinkageError link) {
                cs = CallSiteLink.keep(4, null, link);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(unitRange, maxInt, patternW);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Slot 5 reuses the name "apply" with a different long argument, so it is linked separately
     * from applySite; it sizes the log bar.
     */
    private static int applyAltSite(int unitRange, int maxInt, int patternW) {
        CallSiteLink cs = CallSiteLink.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "apply", clampType(), 2841522358651651986L, clampHandle()), null);
            } catch (LinkageError link) {
                cs = CallSiteLink.keep(5, null, link);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(unitRange, maxInt, patternW);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Slot 6, name "dispatch"; sizes the gap.
     */
    private static int dispatchSite(int unitRange, int maxInt, int patternW) {
        CallSiteLink cs = CallSiteLink.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", clampType(), -1250024312933410435L, clampHandle()), null);
            } catch (LinkageError link) {
                cs = CallSiteLink.keep(6, null, link);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cs.get()).getTarget().invokeExact(unitRange, maxInt, patternW);
        } catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
}

/*
 * Draws the drone HUD's shapes through GuiGraphics: stick gauges, fill bars, pulsing direction
 * chevrons, a cycling "Listening" text and a label. It also supplies float curves that map a
 * progress value to an oscillation or an envelope. Colours and tuning numbers are fetched from
 * InvokeDispatch at each use. drawStick, drawBar and drawArrow reach their outlines and chevrons
 * through small private methods; each links a CallSite once, through a bootstrap method found on
 * InvokeDispatch, and hands it MethodHandles to this class's own drawing and curve methods. Every
 * handle, call site and link failure is cached in one shared 17-slot array, one fixed slot each.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

// The drawing methods keep short names because the link handles below resolve them by name.
public class HudShapes {

    private static final int opaqueBlack = 0xFF000000;
    private static final int white = 0xFFFFFFFF;
    private static final int gray = 0xFF808080;
    private static final int highlight = 0xFFFFFFFF;
    private static final int transparentWhite = 0x00FFFFFF;
    private static final int shadow = 0xFF000000;

    // Draws a square stick gauge with a crosshair and a knob at (x, y).
    public static void drawStick(GuiGraphics g, int cx, int cy, int size, float x, float y, boolean active) {
        // With size 40, half is 20 and the box spans cx - 20 to cx + 20 on each axis; an odd size
        // loses its remainder, so size 41 gives the same box.
        int half = size / 2;
        int left = cx - half;
        int top = cy - half;
        int right = cx + half;
        int bottom = cy + half;

        // The inactive colour is fetched from InvokeDispatch on every call rather than held in a
        // field.
        int c = active ? white : InvokeDispatch.intConstant(847210655, -3291577357368305376L);
        // The background square goes first so the outline, crosshair and knob paint over it.
        g.m_280509_(left, top, right, bottom, InvokeDispatch.intConstant(-1945854980, 4855311289557123021L));
        // The outline goes through a linked call site typed like drawFrame; the InvokeDispatch
        // bootstrap picks its target from the handles it is given.
        perform(g, left, top, right, bottom, c);
        // The crosshair is a row at cy across the box and a column at cx down it, both ending one
        // pixel inside the right and bottom edges.
        g.m_280656_(left, right - 1, cy, c);
        g.m_280315_(cx, top, bottom - 1, c);

        // The knob travels at most half - 4 pixels from centre, so for half 20 and x = 1.0 it sits
        // 16 pixels right. y is subtracted because screen rows grow downward, so a positive y
        // moves the knob up; values outside -1 to 1 push it past the frame.
        int knobX = cx + (int) (x * (half - 4));
        int knobY = cy - (int) (y * (half - 4));
        // A 5-by-5 backing square is drawn first, then a 3-by-3 square in the gauge colour on top,
        // so this order gives the knob a border.
        g.m_280509_(knobX - 2, knobY - 2, knobX + 3, knobY + 3, InvokeDispatch.intConstant(102817399, -223096404441553596L));
        g.m_280509_(knobX - 1, knobY - 1, knobX + 2, knobY + 2, c);
    }

    // Draws a horizontal bar filled to the given fraction.
    public static void drawBar(GuiGraphics g, int x, int y, int width, int height, float value) {
        // The background covers the full width first so the fill paints over it.
        g.m_280509_(x, y, x + width, y + height, InvokeDispatch.intConstant(-1223799302, -4934737361227174559L));
        // The fill width is truncated: width 100 and value 0.37 give 37 pixels. A value above 1
        // runs past the bar, and a negative value gives a right edge left of x.
        g.m_280509_(x, y, x + (int) (width * value), y + height, white);
        // The outline goes last so it stays visible over both fills; like drawStick's frame, it is
        // routed through a linked call site.
        resolve(g, x, y, x + width, y + height, white);
    }

    // Draws a one pixel outline.
    private static void drawFrame(GuiGraphics g, int left, int top, int right, int bottom, int c) {
        // The top and bottom rows end at right - 1 and the side columns end at bottom - 1, so the
        // outline stays inside the half-open box used by the fills.
        g.m_280656_(left, right - 1, top, c);
        g.m_280656_(left, right - 1, bottom - 1, c);
        g.m_280315_(left, top, bottom - 1, c);
        g.m_280315_(right - 1, top, bottom - 1, c);
    }

    // Draws a pulsing direction marker around (cx, cy).
    public static void drawArrow(GuiGraphics g, int cx, int cy, IndicatorSide side, float pulse) {
        // p is a sine of the pulse time, scaled and offset by constants from InvokeDispatch; it
        // drives brightness, bounce distance and the centre square's size alike.
        float p = (float) (Math.sin(pulse * InvokeDispatch.realConstant(-3649138065215753309L, 5330425762333647117L)) * InvokeDispatch.realConstant(3783991712459097080L, 2260278703697157077L) + InvokeDispatch.realConstant(4544061720280857958L, 7689561772802891782L));
        int rgb = (int) (InvokeDispatch.floatConstant(279763340, -4460028784161055769L) + p * InvokeDispatch.floatConstant(1654767203, 883931233855732717L));
        // Shifting by 24 moves the low 8 bits of the computed level into the alpha byte and drops
        // any higher bits; the colour bits come from the constant ORed in next.
        int alpha = rgb << 24;
        int c = alpha | InvokeDispatch.intConstant(-804455800, 4003669588954582093L);
        int arrowSize = 6;
        // bounce is added to the fixed 14-pixel gap, so the marker swings away from the centre and
        // back as p changes.
        int bounce = (int) (p * InvokeDispatch.floatConstant(1532185447, 8809739995773931769L));

        // Each side goes through its own linked call site, all typed like drawChevron with size 6.
        // CENTER draws a filled square instead, and a null side throws NullPointerException at the
        // switch.
        switch (side) {
            case UP  -> dispatch(g, cx, cy - 14 - bounce, arrowSize, IndicatorSide.UP, c);
            case DOWN  -> resolve2(g, cx, cy + 14 + bounce, arrowSize, IndicatorSide.DOWN, c);
            case LEFT  -> resolve3(g, cx - 14 - bounce, cy, arrowSize, IndicatorSide.LEFT, c);
            case RIGHT  -> invoke(g, cx + 14 + bounce, cy, arrowSize, IndicatorSide.RIGHT, c);
            case CENTER  -> {
                // r is 3 plus the truncated value of p * 2, giving a square 2r pixels wide around
                // the centre.
                int r = 3 + (int) (p * 2);
                g.m_280509_(cx - r, cy - r, cx + r, cy + r, c);
            }
        }
    }

    // Draws a chevron pointing towards the given side.
    private static void drawChevron(GuiGraphics g, int cx, int cy, int size, IndicatorSide side, int c) {
        // Each loop draws size lines whose length grows by one pixel on each side per step, so the
        // tip sits at (cx, cy). With size 6 the last line has i = 5 and spans cx - 5 to cx + 5 for
        // UP. CENTER matches no case and draws nothing.
        switch (side) {
            case UP -> {
                for (int i = 0; i < size; i++) {
                    // Rows step downward from cy, so the point is on top.
                    g.m_280656_(cx - i, cx + i, cy + i, c);
                }
            }
            case DOWN -> {
                for (int i = 0; i < size; i++) {
                    // Rows step upward from cy, so the point is at the bottom.
                    g.m_280656_(cx - i, cx + i, cy - i, c);
                }
            }
            case LEFT -> {
                for (int i = 0; i < size; i++) {
                    // Columns step right from cx, so the point is on the left.
                    g.m_280315_(cx + i, cy - i, cy + i, c);
                }
            }
            case RIGHT -> {
                for (int i = 0; i < size; i++) {
                    // Columns step left from cx, so the point is on the right.
                    g.m_280315_(cx - i, cy - i, cy + i, c);
                }
            }
        }
    }

    // Draws "Listening" followed by dots that cycle over time.
    public static void drawListening(GuiGraphics g, int cx, int cy, long ms) {
        // The dot count is the time elapsed since ms, divided by one InvokeDispatch value and
        // taken modulo another, so it steps up and wraps back to zero. ms must not lie in the
        // future, because a negative count makes String.repeat throw.
        String dots = ".".repeat((int) ((System.currentTimeMillis() - ms) / InvokeDispatch.longConstant(-3214110376160988730L, 165787643211687319L) % InvokeDispatch.longConstant(-4594234337307297416L, -6550801446091899273L)));
        // The text and colour are recomputed each frame, and the string is drawn at (cx, cy) as
        // passed.
        g.m_280488_(Minecraft.m_91087_().f_91062_, "Listening" + dots, cx, cy, InvokeDispatch.intConstant(-182447726, -2136767514039373064L));
    }

    /**
     * Draws one fixed text at (x, y); both the text and its colour come from InvokeDispatch.
     */
    public static void drawLabel(GuiGraphics g, int x, int y) {
        g.m_280488_(Minecraft.m_91087_().f_91062_, InvokeDispatch.stringConstant("DheTQ/ZKa9z2", 3598615165922087287L), x, y, InvokeDispatch.intConstant(-1304765967, 391039552935361508L));
    }

    // Damped cosine oscillation.
    public static float dampedCosine(float x) {
        // The (1 - x) factor shrinks the swing linearly to zero at x = 1. At x = 0 the cosine is
        // 1, so the result is the last constant itself.
        return (float) Math.cos(x * InvokeDispatch.floatConstant(-1498957787, 3106099522344784018L) * InvokeDispatch.floatConstant(1740756977, 5419790558631337985L)) * (1.0f - x) * InvokeDispatch.floatConstant(76250030, -4942984563552987327L);
    }

    // Damped sine oscillation.
    public static float dampedSine(float x) {
        // Unlike the cosine, this returns 0 at x = 0 as well as at x = 1, because the sine starts
        // at zero.
        return (float) Math.sin(x * InvokeDispatch.floatConstant(203842998, 2179907260988412001L) * InvokeDispatch.floatConstant(1115164472, 3459446705520721969L)) * (1.0f - x) * InvokeDispatch.floatConstant(-1465252211, -5623874512302362090L);
    }

    // Envelope that ramps up, holds, then ramps down to zero.
    public static float pulseEnvelope(float x) {
        // The checks run in order, so each branch only sees x at or above the previous threshold.
        // The first branch is a linear rise from 0 at x = 0.
        if (x < InvokeDispatch.floatConstant(-1040225238, 7841226803765648966L)) return x * InvokeDispatch.floatConstant(-2141639648, -8631116365514152061L);
        if (x < InvokeDispatch.floatConstant(-1933946587, 1842200764552466273L)) return 1.0f;
        // The descending ramp is measured from its own start; past the last threshold the result
        // is fixed at zero.
        if (x < InvokeDispatch.floatConstant(-1407795147, 7079869286946594656L)) return 1.0f - (x - InvokeDispatch.floatConstant(-917438539, -6620277001162935532L)) * InvokeDispatch.floatConstant(-364170336, 6205410558381567925L);
        return 0.0f;
    }

    // Envelope that starts at zero, ramps up, holds, then ramps down.
    public static float delayedPulse(float x) {
        // Same shape as pulseEnvelope, but with a flat zero lead-in before the rise.
        if (x < InvokeDispatch.floatConstant(224651673, -2132601984816502941L)) return 0.0f;
        if (x < InvokeDispatch.floatConstant(1117451229, 799445852116015284L)) return (x - InvokeDispatch.floatConstant(1108989029, -4684750898597346979L)) * InvokeDispatch.floatConstant(1152151973, 2247948639747775803L);
        if (x < InvokeDispatch.floatConstant(-92187076, -1848869852858796700L)) return 1.0f;
        // This last branch has no upper bound on x, so unlike pulseEnvelope it keeps following the
        // ramp rather than settling at zero.
        return 1.0f - (x - InvokeDispatch.floatConstant(41479450, -1368086432052560022L)) * InvokeDispatch.floatConstant(1904348749, -4389978571296810689L);
    }

    /**
     * Each cell holds either a resolved object or the LinkageError raised while resolving it.
     */
    private static final class LinkCell {
        /**
         * Slots 0 to 16 are each claimed by exactly one method below, so a new cached handle or
         * call site needs a free index and a larger array.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(17);
        final Object value; final LinkageError error;
        LinkCell(Object v, LinkageError e) { value = v; error = e; }
        /**
         * compareAndSet only fills an empty slot, so when two threads link at once the first
         * stored cell wins and both callers return it.
         */
        static LinkCell keep(int i, Object v, LinkageError e) { cells.compareAndSet(i, null, new LinkCell(v, e)); return cells.get(i); }
        /**
         * A cached failure is rethrown on each later use, so a failed link is never retried.
         */
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle c, Object... a) {
            // a[2] is the MethodType argument, so the call site's target must have exactly the
            // type the caller will use with invokeExact. Other Errors pass through unchanged, and
            // checked exceptions are wrapped in BootstrapMethodError.
            try { Object s = c.invokeWithArguments(a); if (!(s instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) s).getTarget().type().equals(a[2])) throw new WrongMethodTypeException(); return s; }
            catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle c, Object... a) {
            // Requires a handle whose first parameter is a Lookup and which takes at least two
            // parameters. The result passes through an identity handle for the Class in a[2],
            // which converts it to that type.
            try { if (c.type().parameterCount() < 2 || c.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) a[2]).invoke(c.invokeWithArguments(a)); }
            catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the reflective exception
            // becomes the matching LinkageError, with IncompatibleClassChangeError as the
            // fallback.
            if (e.getCause() instanceof LinkageError le) return le;
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause()); return le;
        }
        /**
         * Rethrows any Throwable without declaring it, because T is inferred as an unchecked type
         * at each call; the return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    /**
     * Looks up the static InvokeDispatch method v5suI with the bootstrap signature and caches it
     * in slot 1. A reflective failure is converted and cached, so later calls throw the same
     * error.
     */
    private static MethodHandle bootstrapHandle() { LinkCell cell = LinkCell.cells.get(1); if (cell == null) { try { cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(1, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(1, null, e); } } return (MethodHandle) cell.get(); }
    /**
     * The bootstrap takes a Lookup, a name, a MethodType, a long key and an array of handles, and
     * returns a CallSite.
     */
    private static MethodType bootstrapType() { Class<?>[] pt = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class }; return MethodType.methodType(CallSite.class, pt); }
    /**
     * Also the type of drawFrame and of the two outline call sites.
     */
    private static MethodType frameType() { Class<?>[] pt = { GuiGraphics.class, int.class, int.class, int.class, int.class, int.class }; return MethodType.methodType(void.class, pt); }
    /**
     * Same cache-or-fail pattern as bootstrapHandle, here for drawBar in slot 2; the handle
     * methods below differ only in target and slot.
     */
    private static MethodHandle barHandle() { LinkCell cell = LinkCell.cells.get(2); if (cell == null) { try { cell = LinkCell.keep(2, MethodHandles.lookup().findStatic(HudShapes.class, "drawBar", barType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(2, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(2, null, e); } } return (MethodHandle) cell.get(); }
    private static MethodType barType() { Class<?>[] pt = { GuiGraphics.class, int.class, int.class, int.class, int.class, float.class }; return MethodType.methodType(void.class, pt); }
    private static MethodHandle frameHandle() { LinkCell cell = LinkCell.cells.get(3); if (cell == null) { try { cell = LinkCell.keep(3, MethodHandles.lookup().findStatic(HudShapes.class, "drawFrame", frameType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(3, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(3, null, e); } } return (MethodHandle) cell.get(); }
    private static MethodHandle sineHandle() { LinkCell cell = LinkCell.cells.get(4); if (cell == null) { try { cell = LinkCell.keep(4, MethodHandles.lookup().findStatic(HudShapes.class, "dampedSine", floatType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(4, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(4, null, e); } } return (MethodHandle) cell.get(); }
    /**
     * Shared by the four float-to-float curve methods.
     */
    private static MethodType floatType() { Class<?>[] pt = { float.class }; return MethodType.methodType(float.class, pt); }
    private static MethodHandle listeningHandle() { LinkCell cell = LinkCell.cells.get(5); if (cell == null) { try { cell = LinkCell.keep(5, MethodHandles.lookup().findStatic(HudShapes.class, "drawListening", listeningType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(5, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(5, null, e); } } return (MethodHandle) cell.get(); }
    private static MethodType listeningType() { Class<?>[] pt = { GuiGraphics.class, int.class, int.class, long.class }; return MethodType.methodType(void.class, pt); }
    private static MethodHandle delayedPulseHandle() { LinkCell cell = LinkCell.cells.get(7); if (cell == null) { try { cell = LinkCell.keep(7, MethodHandles.lookup().findStatic(HudShapes.class, "delayedPulse", floatType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(7, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(7, null, e); } } return (MethodHandle) cell.get(); }
    /**
     * Shared by drawChevron and the four arrow call sites.
     */
    private static MethodType chevronType() { Class<?>[] pt = { GuiGraphics.class, int.class, int.class, int.class, IndicatorSide.class, int.class }; return MethodType.methodType(void.class, pt); }
    private static MethodHandle chevronHandle() { LinkCell cell = LinkCell.cells.get(9); if (cell == null) { try { cell = LinkCell.keep(9, MethodHandles.lookup().findStatic(HudShapes.class, "drawChevron", chevronType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(9, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(9, null, e); } } return (MethodHandle) cell.get(); }
    private static MethodHandle cosineHandle() { LinkCell cell = LinkCell.cells.get(11); if (cell == null) { try { cell = LinkCell.keep(11, MethodHandles.lookup().findStatic(HudShapes.class, "dampedCosine", floatType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(11, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(11, null, e); } } return (MethodHandle) cell.get(); }
    private static MethodHandle arrowHandle() { LinkCell cell = LinkCell.cells.get(12); if (cell == null) { try { cell = LinkCell.keep(12, MethodHandles.lookup().findStatic(HudShapes.class, "drawArrow", arrowType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(12, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(12, null, e); } } return (MethodHandle) cell.get(); }
    private static MethodType arrowType() { Class<?>[] pt = { GuiGraphics.class, int.class, int.class, IndicatorSide.class, float.class }; return MethodType.methodType(void.class, pt); }
    private static MethodHandle stickHandle() { LinkCell cell = LinkCell.cells.get(14); if (cell == null) { try { cell = LinkCell.keep(14, MethodHandles.lookup().findStatic(HudShapes.class, "drawStick", stickType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(14, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(14, null, e); } } return (MethodHandle) cell.get(); }
    private static MethodType stickType() { Class<?>[] pt = { GuiGraphics.class, int.class, int.class, int.class, float.class, float.class, boolean.class }; return MethodType.methodType(void.class, pt); }
    private static MethodHandle pulseHandle() { LinkCell cell = LinkCell.cells.get(15); if (cell == null) { try { cell = LinkCell.keep(15, MethodHandles.lookup().findStatic(HudShapes.class, "pulseEnvelope", floatType()), null); } catch (ReflectiveOperationException e) { cell = LinkCell.keep(15, null, LinkCell.failure(e)); } catch (LinkageError e) { cell = LinkCell.keep(15, null, e); } } return (MethodHandle) cell.get(); }

    // Call sites bound lazily through the bootstrap method and cached in LinkCell.cells.
    private static void perform(GuiGraphics p0, int p1, int p2, int p3, int p4, int p5) { LinkCell cell = LinkCell.cells.get(0); if (cell == null) { try { cell = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", frameType(), 6035797158429578496L, barHandle(), frameHandle(), sineHandle(), listeningHandle()), null); } catch (LinkageError e) { cell = LinkCell.keep(0, null, e); } } try { ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5); } catch (Throwable t) { throw LinkCell.pass(t); } }
    /**
     * Links like drawStick's outline site but with its own long key and handle set, in slot 6.
     * Only a LinkageError is cached here, and errors from the invocation are rethrown unchanged
     * through pass.
     */
    private static void resolve(GuiGraphics p0, int p1, int p2, int p3, int p4, int p5) { LinkCell cell = LinkCell.cells.get(6); if (cell == null) { try { cell = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", frameType(), -3841390300763134202L, delayedPulseHandle(), listeningHandle(), barHandle(), frameHandle()), null); } catch (LinkageError e) { cell = LinkCell.keep(6, null, e); } } try { ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5); } catch (Throwable t) { throw LinkCell.pass(t); } }
    /**
     * Slot 8, used for the UP marker; invokeExact's static types must equal chevronType, which
     * site has already checked against the target.
     */
    private static void dispatch(GuiGraphics p0, int p1, int p2, int p3, IndicatorSide p4, int p5) { LinkCell cell = LinkCell.cells.get(8); if (cell == null) { try { cell = LinkCell.keep(8, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", chevronType(), 224506698923291904L, chevronHandle(), delayedPulseHandle(), sineHandle(), listeningHandle()), null); } catch (LinkageError e) { cell = LinkCell.keep(8, null, e); } } try { ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5); } catch (Throwable t) { throw LinkCell.pass(t); } }
    /**
     * Slot 10, used for the DOWN marker.
     */
    private static void resolve2(GuiGraphics p0, int p1, int p2, int p3, IndicatorSide p4, int p5) { LinkCell cell = LinkCell.cells.get(10); if (cell == null) { try { cell = LinkCell.keep(10, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", chevronType(), 5549902434653006234L, chevronHandle(), barHandle(), cosineHandle(), arrowHandle()), null); } catch (LinkageError e) { cell = LinkCell.keep(10, null, e); } } try { ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5); } catch (Throwable t) { throw LinkCell.pass(t); } }
    /**
     * Slot 13, used for the LEFT marker.
     */
    private static void resolve3(GuiGraphics p0, int p1, int p2, int p3, IndicatorSide p4, int p5) { LinkCell cell = LinkCell.cells.get(13); if (cell == null) { try { cell = LinkCell.keep(13, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", chevronType(), -8674639554708652327L, chevronHandle(), stickHandle(), arrowHandle(), pulseHandle()), null); } catch (LinkageError e) { cell = LinkCell.keep(13, null, e); } } try { ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5); } catch (Throwable t) { throw LinkCell.pass(t); } }
    /**
     * Slot 16, used for the RIGHT marker.
     */
    private static void invoke(GuiGraphics p0, int p1, int p2, int p3, IndicatorSide p4, int p5) { LinkCell cell = LinkCell.cells.get(16); if (cell == null) { try { cell = LinkCell.keep(16, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", chevronType(), -611662968319940176L, chevronHandle(), sineHandle(), delayedPulseHandle(), pulseHandle()), null); } catch (LinkageError e) { cell = LinkCell.keep(16, null, e); } } try { ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5); } catch (Throwable t) { throw LinkCell.pass(t); } }

    public enum IndicatorSide { UP, DOWN, LEFT, RIGHT, CENTER }
}

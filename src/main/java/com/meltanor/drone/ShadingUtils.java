/*
 * Shades each pixel of a square packed-colour image from a height map. shadeImage walks the pixels
 * row by row, skips fully transparent ones, reads the centre, upper and upper-left heights,
 * replaces heights that equal decoded values, and hands each pixel to shadePixel's call site.
 * shadePixel combines an edge weight from the height differences with a brightness factor from the
 * centre height, then scales, clamps and packs the three channels. Each helper is reached through
 * a call site linked on first use by InvokeDispatch's bootstrap method. The sites, handles or
 * linkage errors are cached in a shared fourteen-slot array, and only the first stored result per
 * slot is kept.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Per-pixel edge shading for packed colour images.
 * The shading methods keep their short names because the call-site handles below
 * look them up by name.
 */
public final class ShadingUtils {
    /**
     * No instances; all members are static.
     */
    private ShadingUtils() {}

    private static final float lowRatio = 0.2f;
    private static final float halfRatio = 0.5f;
    private static final float twoThirdsRatio = 0.6666667f;
    public static final int SIGN_BIT = 0x80000000;

    /**
     * Compute edge shading for a square image.
     * @param pixels     Packed pixel data with alpha in the top byte, size * size entries
     * @param heightData Height data with a one-entry border, read with the given stride
     * @param stride     Row length of heightData
     * @param size       Width and height of the image
     * @param r          Red channel factor
     * @param g          Green channel factor
     * @param b          Blue channel factor
     * @return Shaded pixel array; fully transparent pixels become 0
     */
    public static int[] shadeImage(int[] pixels, int[] heightData, int stride, int size,
                              float r, float g, float b) {
        // Sized size*size, so pixels must hold at least that many entries; transparent pixels keep
        // zero.
        int[] result = new int[size * size];
        // Used for the centre height when it equals the decoded value checked below.
        int defaultHeight = 63;

        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int idx = y * size + x;
                // Unsigned shift then mask leaves the top byte, 0 to 255; only exactly 0 is
                // skipped.
                int alpha = pixels[idx] >>> 24 & 0xFF;
                if (alpha == 0) {
                    result[idx] = 0;
                    continue;
                }

                // Height indices are shifted one row and one column for the border: with stride
                // 18, pixel (0,0) reads centre 19, up 1 and up-left 0. The largest index read is
                // size*stride+size, so heightData must be longer than that and stride at least
                // size+1.
                int hCenter = heightData[(y + 1) * stride + (x + 1)];
                int hUp = heightData[y * stride + (x + 1)];
                int hUpLeft = heightData[y * stride + x];

                // The centre is replaced first so that a neighbour replaced after it copies the
                // already corrected centre; a copied neighbour gives a height difference of zero
                // in edgeWeight.
                if (hCenter == InvokeDispatch.decodeInt(-1671671716, 5586206325307693249L)) hCenter = defaultHeight;
                if (hUp == InvokeDispatch.decodeInt(-663232298, 6331660181018939482L)) hUp = hCenter;
                if (hUpLeft == InvokeDispatch.decodeInt(364195759, -4449708164867835178L)) hUpLeft = hCenter;

                // Goes through the linked call site rather than calling shadePixel directly.
                result[idx] = shadePixelSite(pixels[idx], hCenter, hUp, hUpLeft, r, g, b);
            }
        }
        return result;
    }

    /**
     * Adds a decoded offset to the edge weight and takes the brightness of the centre height. Each
     * channel then becomes channel × (factor × decoded scale + edge term) × brightness, truncated
     * toward zero and clamped to 0–255. Red is read from bits 16–23 of the input but lands in the
     * lowest byte of the result. Alpha is always 255.
     */
    public static int shadePixel(int pixel, int hCenter, int hUp, int hUpLeft,
                            float r, float g, float b) {
        float sobel = InvokeDispatch.decodeFloat(2059412276, -1855109138900342892L) + edgeWeightSite(hCenter, hUp, hUpLeft);
        float light = brightnessSite(hCenter);

        // The int casts truncate, so 200 × 0.75 = 150.0 gives 150; a negative product clamps to 0
        // and anything over 255 clamps to 255.
        return packSite(255,
                clampRedSite((int) ((pixel >> 16 & 0xFF) * (r * InvokeDispatch.decodeFloat(-585784254, -1869829991777813647L) + sobel) * light)),
                clampGreenSite((int) ((pixel >> 8 & 0xFF) * (g * InvokeDispatch.decodeFloat(1323961677, 2126512434391295570L) + sobel) * light)),
                clampBlueSite((int) ((pixel & 0xFF) * (b * InvokeDispatch.decodeFloat(-235104195, -7630380861628728504L) + sobel) * light)));
    }

    /**
     * Weight from two height differences: dy against the upper neighbour and dx against the
     * upper-left one. Only a centre whose upper neighbour is not higher gets a non-zero value. For
     * h=3 and hup=5, num is 2 and 0 is returned.
     */
    private static float edgeWeight(int h, int hup, int hupLeft) {
        int dy = h - hup;
        int dx = h - hupLeft;
        float result = 0.0f;
        float num = -dy;

        // num is integral, so num < 1 means hup <= h.
        if (num < 1.0f) {
            if (dy == 1 && dx == 1) {
                result = 1.0f;
            } else {
                // For h=5, hup=3, hupLeft=4: dy=2, dx=1, num=-2, slope=1, giving 3/√6 ≈ 1.2247
                // before the division by the square root of the decoded scalar.
                float slope = dy - dx;
                result = (float) ((1.0f - num) / (float) Math.sqrt(slope * slope + 1.0f + num * num)
                        / Math.sqrt(InvokeDispatch.decodeScalar(596805909600936516L, -7205607465931245783L)));
            }
        }
        // Any result of exactly 1.0f takes this branch, whether from the dy == dx == 1 case or
        // from the formula.
        if (result == 1.0f) return InvokeDispatch.decodeFloat(1252217913, 8235614875274665898L);
        if (result > 0.0f) {
            // Positive weights are rounded up with Math.ceil after scaling by a decoded factor,
            // then rescaled; zero falls through to 0.
            return (float) Math.ceil(result * InvokeDispatch.decodeFloat(1526626024, 8798092334963008464L))
                    / InvokeDispatch.decodeFloat(-1826558975, -6393399890001162432L)
                    * InvokeDispatch.decodeFloat(1756615424, -2339266610336294751L)
                    * InvokeDispatch.decodeFloat(-1879732288, 6180902438583374673L);
        }
        return 0.0f;
    }

    private static float brightness(int v) {
        // The height is divided by a decoded divisor, capped at 1.0, and raised by Math.max to at
        // least a decoded lower bound.
        float f = v / InvokeDispatch.decodeFloat(551123534, 3242234500926337613L);
        if (f > 1.0f) return 1.0f;
        return Math.max(InvokeDispatch.decodeFloat(-186907040, 6224909062145116612L), f);
    }

    /**
     * Keeps each channel within one byte: -4 gives 0, 300 gives 255, 128 stays 128.
     */
    private static int clampChannel(int v) { return v < 0 ? 0 : Math.min(v, 255); }

    /** Packs alpha and the three colour channels, with r in the lowest byte. */
    private static int pack(int a, int r, int g, int b) {
        // Each input must be 0–255, or its bits spill into the next channel; shadePixel clamps the
        // colours and passes 255 as alpha.
        return a << 24 | b << 16 | g << 8 | r;
    }

    // Each call below is linked lazily through the dispatcher's bootstrap method;
    // the resulting call site, or the linkage error, is cached in its cell.

    private static int shadePixelSite(int p0, int p1, int p2, int p3, float p4, float p5, float p6) {
        // Slot 0 holds this site. When the slot is empty, the bootstrap is called with a lookup,
        // the name "resolve", the seven-argument type, a long key and the shadePixel and
        // shadeImage handles. The returned site, or the LinkageError raised while linking, is
        // stored.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", shadeColorType(), -562539103974226995L,
                        shadeColorHandle(), shadeImageHandle()), null);
            } catch (LinkageError error) {
                // Storing the error makes later calls rethrow it from get() instead of linking
                // again.
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the argument and return types of shadeColorType, which is
            // why the result is cast straight to int.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the static method v5suI on InvokeDispatch, looked up with bootstrapType. A
     * ReflectiveOperationException is turned into a matching LinkageError by failure before it is
     * cached.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap receives a lookup, a name, the requested type, a long key and the handles
        // passed after it.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Must match shadePixel's signature and the parameters of shadePixelSite exactly, since it
     * serves both the lookup and invokeExact.
     */
    private static MethodType shadeColorType() {
        Class<?>[] parameters = {int.class, int.class, int.class, int.class, float.class, float.class, float.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle shadeColorHandle() {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                // Any signature other than shadeColorType makes findStatic fail, and that failure
                // is cached in slot 2.
                linked = LinkCell.keep(2, MethodHandles.lookup().findStatic(ShadingUtils.class, "shadePixel", shadeColorType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(2, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle shadeImageHandle() {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, MethodHandles.lookup().findStatic(ShadingUtils.class, "shadeImage", shadeImageType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(3, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Mirrors shadeImage's parameters and int[] return so the lookup in slot 3 finds it.
     */
    private static MethodType shadeImageType() {
        Class<?>[] parameters = {int[].class, int[].class, int.class, int.class, float.class, float.class, float.class};
        return MethodType.methodType(int[].class, parameters);
    }

    /**
     * Slot 4 is linked as "perform" with the three-int type. Its bootstrap also receives the
     * edgeWeight, shadePixel and shadeImage handles.
     */
    private static float edgeWeightSite(int p0, int p1, int p2) {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", edgeWeightType(), -4648045026148440645L,
                        edgeWeightHandle(), shadeColorHandle(), shadeImageHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType edgeWeightType() {
        Class<?>[] parameters = {int.class, int.class, int.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle edgeWeightHandle() {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, MethodHandles.lookup().findStatic(ShadingUtils.class, "edgeWeight", edgeWeightType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(5, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 6 is linked as "invoke" with the brightness type, plus the shadePixel, brightness and
     * shadeImage handles.
     */
    private static float brightnessSite(int p0) {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", brightnessType(), -3069886204591487405L,
                        shadeColorHandle(), brightnessHandle(), shadeImageHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType brightnessType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle brightnessHandle() {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, MethodHandles.lookup().findStatic(ShadingUtils.class, "brightness", brightnessType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(7, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 8 is linked as "apply" for the four-int pack type; as with every site here, a failure
     * is cached and rethrown.
     */
    private static int packSite(int p0, int p1, int p2, int p3) {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", packType(), 2193294582119669899L,
                        shadeImageHandle(), packHandle(), shadeColorHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodType packType() {
        Class<?>[] parameters = {int.class, int.class, int.class, int.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle packHandle() {
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, MethodHandles.lookup().findStatic(ShadingUtils.class, "pack", packType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(9, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slots 12 and 13 use the same int-to-int type and clamp handle but different names and keys,
     * so each colour links on its own.
     */
    private static int clampRedSite(int p0) {
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "perform", intToIntType(), -1863494734810298763L,
                        shadeImageHandle(), shadeColorHandle(), clampHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Shared by the clampChannel lookup and the three colour clamp sites.
     */
    private static MethodType intToIntType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle clampHandle() {
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                // All three colour clamps pass this one clampChannel handle, cached in slot 11, to
                // their bootstrap calls.
                linked = LinkCell.keep(11, MethodHandles.lookup().findStatic(ShadingUtils.class, "clampChannel", intToIntType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(11, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int clampGreenSite(int p0) {
        LinkCell linked = LinkCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCell.keep(12,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", intToIntType(), -7391971374600572563L,
                        clampHandle(), shadeColorHandle(), shadeImageHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static int clampBlueSite(int p0) {
        LinkCell linked = LinkCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.keep(13,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "apply", intToIntType(), -4670622963939793665L,
                        clampHandle(), shadeImageHandle(), shadeColorHandle()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(13, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Holds one cached link result: a call site or method handle, or the LinkageError raised while
     * producing it. As created here, one of the two is always null.
     */
    private static final class LinkCell {
        /**
         * Each of slots 0–13 belongs to one method in this class, so adding a slot means enlarging
         * the array.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int index, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot. When two threads link at once, the loser's
            // cell is dropped and both return the winner's.
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached error is thrown again on every call, so a failed link fails every later use
            // the same way.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments. It checks that the result is a CallSite
         * whose target type equals args[2], the requested MethodType. Otherwise it throws
         * ClassCastException or WrongMethodTypeException.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                // Errors such as LinkageError pass through unchanged. Any other throwable is
                // wrapped in BootstrapMethodError, so callers need only catch LinkageError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: NoSuchMethodException to
         * NoSuchMethodError, IllegalAccessException to IllegalAccessError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when present, otherwise the exception
            // itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * The unchecked cast to the erased type T lets a checked throwable escape undeclared. pass
         * never returns, and its RuntimeException return type lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

/*
 * Draws strings as pixel glyphs cut from a GlyphAtlas texture, either as plain glyphs (drawText)
 * or as an outline pass (drawTextOutline) that reads a second texture and grows each quad. Each
 * draw gets the atlas, and maps each char to a glyph index, through call sites built by
 * InvokeDispatch.v5suI, which receives handles such as GlyphAtlas.getInstance and charToGlyph.
 * Linked sites, handles and linkage failures are stored once per slot in the shared 11-slot
 * RendererLinkageCache.cells table and reused on later calls. Until the atlas reports loaded, for
 * example after ensureLoaded, both draw methods return without drawing.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Renders text strings using pixel font glyphs from the atlas texture.
 */
public final class GlyphRenderer {

    private GlyphRenderer() {
    }

    /**
     * Draws one quad per non-space char at x = round(startX + i * charWidth); e.g. startX 10,
     * charWidth 6 and i 3 give x 28. Every quad is dw by dh pixels, rounded once before the loop,
     * and is cut from a fixed 12 by 18 pixel source cell.
     */
    public static void drawText(GuiGraphics graphics, String text, float startX, float y, float charWidth, float charHeight) {
        GlyphAtlas atlas = atlasRunSite();
        // Returns before any render state is changed, so there is no blend to undo when the atlas
        // is not loaded.
        if (!atlas.isLoaded()) {
            return;
        }

        ResourceLocation location = atlas.getTextureLocation();
        int texW = atlas.getTextureWidth();
        int texH = atlas.getTextureHeight();

        // 1. Bind the texture to unit 0
        RenderSystem.setShaderTexture(0, location);

        // 2. Set shader and enable blend
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.enableBlend();

        // 3. Bind the shader texture directly
        GlStateManager._bindTexture(RenderSystem.getShaderTexture(0));

        // 4. Configure OpenGL filters manually for this draw call
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        // Like the MIN_FILTER call above, this sets a parameter of the texture bound just before
        // it, so the bind must come first; nearest filtering keeps glyph pixels hard-edged when
        // scaled, and nothing here restores the previous filters.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);

        int dy = Math.round(y);
        int dw = Math.round(charWidth);
        int dh = Math.round(charHeight);
        // Source cell size in atlas pixels: each glyph is read from a 12 by 18 block whose corner
        // is its UV.
        int srcW = 12;
        int srcH = 18;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The char goes to the slot 3 call site, which received handles to ensureLoaded,
            // drawTextOutline, charToGlyph and drawText; that site decides how the glyph index is
            // produced.
            int glyph = glyphIndexForDraw(c);

            // Index 32 draws nothing, but i still counts it, so a space leaves a gap of one
            // charWidth.
            if (glyph == 32) { // space
                continue;
            }

            float[] uv = atlas.getUv(glyph);
            // UVs are fractions of the texture size, scaled and truncated to pixels; e.g. u 0.25
            // on a 256-wide texture gives srcX 64.
            int srcX = (int) (uv[0] * texW);
            int srcY = (int) (uv[1] * texH);

            // Passed in order: texture, destination x, y, width and height, source x, y, width and
            // height, then the full texture size.
            graphics.m_280411_(
                    location,
                    Math.round(startX + i * charWidth),
                    dy,
                    dw,
                    dh,
                    srcX,
                    srcY,
                    srcW,
                    srcH,
                    texW,
                    texH);
        }

        // Undoes the enableBlend above; the shader and shader texture set earlier stay in place.
        RenderSystem.disableBlend();
    }

    /**
     * Draws the outline pass from the outline texture with 14 by 20 source cells. Each quad covers
     * the same cell that drawText fills for the same startX, y and charWidth, grown by a thickness
     * t on all four sides.
     */
    public static void drawTextOutline(GuiGraphics graphics, String text, float startX, float y, float charWidth, float charHeight) {
        GlyphAtlas atlas = atlasInvokeSiteForOutline();
        if (!atlas.isLoaded()) {
            return;
        }

        ResourceLocation location = atlas.getOutlineTextureLocation();
        int texW = atlas.getOutlineTextureWidth();
        int texH = atlas.getOutlineTextureHeight();
        int srcW = 14;
        int srcH = 20;

        RenderSystem.setShaderTexture(0, location);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.enableBlend();

        GlStateManager._bindTexture(RenderSystem.getShaderTexture(0));
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);

        int dy = Math.round(y);
        // Height is the difference of two rounded edges, so the bottom lands on round(y +
        // charHeight); e.g. y 2.5 and charHeight 9 give 12 minus 3, which is 9.
        int dh = Math.round(y + charHeight) - dy;
        // Thickness is the rounded height divided by a value from InvokeDispatch.mixFloat,
        // rounded, and clamped to at least 1, so even very small text gets a border.
        int outlineThickness = Math.max(1, Math.round(dh / InvokeDispatch.mixFloat(-1948018111, -7928940216764959239L)));
        // dw and dhPad both hold the thickness and are applied on each side, so every quad is 2t
        // wider and 2t taller than its glyph cell.
        int dw = outlineThickness;
        int dhPad = outlineThickness;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int glyph = glyphIndexForOutline(c);

            if (glyph == 32) {
                continue;
            }

            float[] uv = atlas.getOutlineUv(glyph);
            int srcX = (int) (uv[0] * texW);
            int srcY = (int) (uv[1] * texH);

            // Width comes from two rounded edges, so neighbouring cells meet with no gap or
            // overlap; e.g. startX 0 and charWidth 6.5 give 0 to 7 for i 0 and 7 to 13 for i 1,
            // which are widths 7 and 6.
            int dx = Math.round(startX + i * charWidth);
            int dx2 = Math.round(startX + (i + 1) * charWidth);
            int dw_glyph = dx2 - dx;

            graphics.m_280411_(
                    location,
                    dx - dw,
                    dy - dhPad,
                    dw_glyph + dw * 2,
                    dh + dhPad * 2,
                    srcX,
                    srcY,
                    srcW,
                    srcH,
                    texW,
                    texH);
        }

        RenderSystem.disableBlend();
    }

    /**
     * Chars inside a range whose bounds and offset come from InvokeDispatch.mixInt have that
     * offset subtracted. Otherwise, a to z move down 32 to A to Z, e.g. 'g' (103) becomes 71
     * ('G'), and any other char is returned as its own code. The range test runs first, so it wins
     * for every char it covers.
     */
    private static int charToGlyph(char c) {
        if (c >= InvokeDispatch.mixInt(-135036929, 2439825415690029530L) && c <= InvokeDispatch.mixInt(92413616, -1386008314054768054L)) {
            return c - InvokeDispatch.mixInt(-708555133, 6920102595072680092L);
        }
        // Handle lowercase by uppercasing
        if (c >= 'a' && c <= 'z') {
            return c - 32;
        }
        return c;
    }

    /**
     * Loads the atlas only while it reports not loaded, from a string produced by
     * InvokeDispatch.decodeString. There is no lock, so two threads calling at once could both
     * reach load.
     */
    public static void ensureLoaded() {
        GlyphAtlas atlas = atlasInvokeSite();
        if (!atlas.isLoaded()) {
            atlas.load(InvokeDispatch.decodeString("YzBbE3DGpq/GkciWNFBKKiKxmZaKsaQJDLEvIa9Jc1apy28=", 3938693055640682056L));
        }
    }

    /**
     * Links slot 0 on first use, passing the bootstrap the name "run", the no-argument
     * GlyphAtlas-returning shape, a fixed long and the getInstance handle. Whatever keep stores,
     * site or error, is reused on every later call, so a failed link is thrown again each time and
     * never retried.
     */
    private static GlyphAtlas atlasRunSite() {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(0);
        if (linked == null) {
            try {
                MethodType shape = MethodType.methodType(GlyphAtlas.class);
                linked = RendererLinkageCache.keep(0,
                        RendererLinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "run", shape, -5494585222898055711L,
                        atlasInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the GlyphAtlas cast and the empty argument list to match the site
            // type exactly; site has already checked the target against that type.
            return (GlyphAtlas) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            // pass rethrows the target's exception unchanged, checked exceptions included.
            throw RendererLinkageCache.pass(error);
        }
    }

    /**
     * Resolves and caches, in slot 1, the static InvokeDispatch.v5suI that takes a Lookup, a name,
     * a MethodType, a long and a MethodHandle array and returns a CallSite. Every call-site method
     * in this class calls it while linking.
     */
    private static MethodHandle bootstrapHandle() {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(1);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                        MethodType.class, long.class, MethodHandle[].class);
                linked = RendererLinkageCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", type), null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup becomes the matching LinkageError and is stored, so get throws
                // it on every later call.
                linked = RendererLinkageCache.keep(1, null, RendererLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 2 holds a handle to the static no-argument GlyphAtlas.getInstance, which is passed to
     * each of the three atlas call sites.
     */
    private static MethodHandle atlasInstanceHandle() {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(2);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(GlyphAtlas.class);
                linked = RendererLinkageCache.keep(2, MethodHandles.lookup().findStatic(GlyphAtlas.class, "getInstance", type), null);
            } catch (ReflectiveOperationException error) {
                linked = RendererLinkageCache.keep(2, null, RendererLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 3 links with the name "resolve" and the shape (char)int; the char argument and the int
     * cast must match that shape for invokeExact.
     */
    private static int glyphIndexForDraw(char c) {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(3);
        if (linked == null) {
            try {
                MethodType shape = MethodType.methodType(int.class, char.class);
                linked = RendererLinkageCache.keep(3,
                        RendererLinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", shape, 4990260824633656711L,
                        ensureLoadedHandle(), drawTextScaledHandle(), charToGlyphHandle(), drawTextHandle()), null);
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(c);
        } catch (Throwable error) {
            throw RendererLinkageCache.pass(error);
        }
    }

    private static MethodHandle ensureLoadedHandle() {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(4);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(void.class);
                linked = RendererLinkageCache.keep(4, MethodHandles.lookup().findStatic(GlyphRenderer.class, "ensureLoaded", type), null);
            } catch (ReflectiveOperationException error) {
                linked = RendererLinkageCache.keep(4, null, RendererLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Although the method name differs, this looks up drawTextOutline, which has the same
     * six-parameter void signature as drawText, and stores the handle in slot 5.
     */
    private static MethodHandle drawTextScaledHandle() {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(5);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(void.class, GuiGraphics.class, String.class, float.class, float.class,
                        float.class, float.class);
                linked = RendererLinkageCache.keep(5, MethodHandles.lookup().findStatic(GlyphRenderer.class, "drawTextOutline", type), null);
            } catch (ReflectiveOperationException error) {
                linked = RendererLinkageCache.keep(5, null, RendererLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 6 holds charToGlyph; findStatic reaches this private method because the lookup is
     * created inside this class.
     */
    private static MethodHandle charToGlyphHandle() {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(6);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(int.class, char.class);
                linked = RendererLinkageCache.keep(6, MethodHandles.lookup().findStatic(GlyphRenderer.class, "charToGlyph", type), null);
            } catch (ReflectiveOperationException error) {
                linked = RendererLinkageCache.keep(6, null, RendererLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle drawTextHandle() {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(7);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(void.class, GuiGraphics.class, String.class, float.class, float.class,
                        float.class, float.class);
                linked = RendererLinkageCache.keep(7, MethodHandles.lookup().findStatic(GlyphRenderer.class, "drawText", type), null);
            } catch (ReflectiveOperationException error) {
                linked = RendererLinkageCache.keep(7, null, RendererLinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same linking as atlasRunSite, but it uses slot 8, the name "resolve" and its own long;
     * drawTextOutline gets its atlas from here.
     */
    private static GlyphAtlas atlasInvokeSiteForOutline() {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(8);
        if (linked == null) {
            try {
                MethodType shape = MethodType.methodType(GlyphAtlas.class);
                linked = RendererLinkageCache.keep(8,
                        RendererLinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", shape, -3425467169477813838L,
                        atlasInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(8, null, error);
            }
        }
        try {
            return (GlyphAtlas) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw RendererLinkageCache.pass(error);
        }
    }

    /**
     * Slot 9 links the name "apply" with the same four handles as glyphIndexForDraw, in a
     * different order: charToGlyph, drawTextOutline, ensureLoaded, drawText.
     */
    private static int glyphIndexForOutline(char c) {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(9);
        if (linked == null) {
            try {
                MethodType shape = MethodType.methodType(int.class, char.class);
                linked = RendererLinkageCache.keep(9,
                        RendererLinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", shape, -7705568563629770139L,
                        charToGlyphHandle(), drawTextScaledHandle(), ensureLoadedHandle(), drawTextHandle()), null);
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(c);
        } catch (Throwable error) {
            throw RendererLinkageCache.pass(error);
        }
    }

    /**
     * Slot 10, name "invoke": the atlas call site that only ensureLoaded uses.
     */
    private static GlyphAtlas atlasInvokeSite() {
        RendererLinkageCache linked = RendererLinkageCache.cells.get(10);
        if (linked == null) {
            try {
                MethodType shape = MethodType.methodType(GlyphAtlas.class);
                linked = RendererLinkageCache.keep(10,
                        RendererLinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", shape, 6559030871882251488L,
                        atlasInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = RendererLinkageCache.keep(10, null, error);
            }
        }
        try {
            return (GlyphAtlas) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw RendererLinkageCache.pass(error);
        }
    }

    /**
     * Immutable entry holding either a linked value or the LinkageError raised while linking it;
     * cells has 11 slots, 0 to 10, one per call-site or handle method above.
     */
    private static final class RendererLinkageCache {
        static final AtomicReferenceArray<RendererLinkageCache> cells = new AtomicReferenceArray<RendererLinkageCache>(11);

        final Object value;
        final LinkageError error;

        RendererLinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static RendererLinkageCache keep(int site, Object value, LinkageError error) {
            // compareAndSet fills a slot only while it is empty, so if threads race, the first
            // entry wins and every caller returns the stored entry rather than its own.
            cells.compareAndSet(site, null, new RendererLinkageCache(value, error));
            return cells.get(site);
        }

        /**
         * Throws the stored error instead of returning a value, so a slot that failed once fails
         * the same way on every use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name, type, long and handles. args[2] is the requested
         * MethodType, and the returned site's target must have exactly that type. Errors pass
         * through unchanged, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become the errors of the same name,
         * anything else becomes IncompatibleClassChangeError, and the cause, or the exception
         * itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            Throwable cause = thrown.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError rebuilt = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                rebuilt = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                rebuilt = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                rebuilt = new NoSuchFieldError(thrown.getMessage());
            }
            rebuilt.initCause(cause == null ? thrown : cause);
            return rebuilt;
        }

        /**
         * Throws any throwable unchecked through an erased cast; the RuntimeException return type
         * only lets callers write throw pass(error).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

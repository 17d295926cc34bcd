/*
 * Builds an RGBA image the size of the block atlas and uploads it as a texture. Pixels covered by
 * a block's sprites are painted with a colour packed from that block's BlockAction. The painting
 * routine gathers sprites from every registered block's baked models and fills each sprite's UV
 * rectangle. Where the block atlas alpha is zero it can leave pixels unpainted, and it paints four
 * fluids last over their still and flowing sprites. Most internal calls go through call sites
 * linked on first use: each ...Site method builds or reuses a CallSite in a fixed slot of
 * CallSiteLinker.cells via a bootstrap in InvokeDispatch, then invokes its target with exact
 * types. upload needs a current GL context because it binds textures and sets filtering, and
 * release closes the texture and resets the id to -1.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state is static, so a class loader holds at most one generated texture at a time; the
 * singleton instance only forwards to a static getter.
 */
public class ThermalAtlas {

    private static final Logger logger = LoggerFactory.getLogger(ThermalAtlas.class);
    /**
     * Its path is handed to the texture manager in upload, and the location that call returns is
     * what getLocation reports.
     */
    private static final ResourceLocation atlasLocation = new ResourceLocation("meltanor", "thermal_atlas");
    /**
     * Replaced on each upload after the previous one is closed, and set to null by release.
     */
    private static DynamicTexture texture;
    /**
     * Null before the first upload and after release; callers of getLocation must handle that.
     */
    private static ResourceLocation textureLocation;
    /**
     * -1 means no generated texture exists; upload overwrites it with the new texture's id.
     */
    private static int atlasTextureId = -1;

    /**
     * 公开方法：生成 atlas 的 NativeImage（RGBA）
     * 与 upload 使用相同的生成逻辑，但不上传纹理。
     */
    public static NativeImage buildImage(TextureAtlas blockAtlas, int texWidth, int texHeight) {
        // The same width and height serve as both the size of the block atlas used for the alpha
        // mask and the output size, so output pixels map one to one onto atlas pixels; the work
        // runs through call site slot 0.
        NativeImage image = renderAtlasSite(blockAtlas, texWidth, texHeight, texWidth, texHeight);
        return image;
    }

    /**
     * texWidth and texHeight describe the live block atlas and size the alpha mask, while
     * atlasWidth and atlasHeight size the output; when they differ, blitSprite rescales each
     * output pixel into mask coordinates. The returned NativeImage is AutoCloseable and its native
     * memory belongs to the caller.
     */
    private static NativeImage renderAtlas(TextureAtlas blockAtlas, int texWidth, int texHeight,
                                     int atlasWidth, int atlasHeight) {
        NativeImage image = new NativeImage(NativeImage.Format.RGBA, atlasWidth, atlasHeight, false);

        // 用默认颜色填充整张图
        image.m_84997_(0, 0, atlasWidth, atlasHeight, packColorSite(BlockActionRegistry.NO_TINT));

        // 读取 atlas 的 alpha 通道用于判断哪些像素属于该 sprite
        byte[] atlasAlphaMask = readAlphaMaskSite(blockAtlas, texWidth, texHeight);

        int processed = 0;
        int spritesFound = 0;

        // One random source is shared by every model lookup across the whole loop, so the quads a
        // later state's model returns can depend on how far earlier states advanced it.
        RandomSource random = RandomSource.m_216335_(InvokeDispatch.mixLong(2170121185696071854L, 5730320305236424466L));

        // Blocks are visited in registry order; because blits overwrite, a sprite shared by
        // several blocks ends up with the colour of the last block that uses it.
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            // The per-block set drops sprites shared by several states, so each sprite is blitted
            // once per block.
            Set<TextureAtlasSprite> foundSprites = new HashSet<>();

            // Sprites are gathered across every state the block's state container yields, not just
            // one state.
            for (BlockState state : block.m_49965_().m_61056_()) {
                Set<TextureAtlasSprite> stateSprites = collectSpritesSite(blockAtlas, state, random);
                foundSprites.addAll(stateSprites);
            }

            // Blocks whose models yield no valid sprite are skipped before any colour lookup.
            if (foundSprites.isEmpty()) continue;

            // The BlockAction chosen for the block supplies both the paint colour and the blue
            // value tested below.
            BlockAction call = blockActionSite(block);
            int colorPack = packColorSiteB(call);
            // The test holds when the blue component lies in a closed range whose two bounds are
            // decoded at run time; such blocks are painted over their whole sprite rectangle.
            boolean isGrass = call.blue() >= InvokeDispatch.decodeFloat(945466775, 6833375196678499734L) && call.blue() <= InvokeDispatch.decodeFloat(-294235032, 226218594425944583L);
            // Doors and trapdoors are also painted over their whole rectangle, whatever the atlas
            // alpha says.
            boolean isDoor = (block instanceof DoorBlock) || (block instanceof TrapDoorBlock);
            // True when any state of the block resolves to the single render type compared in
            // isCutout.
            boolean isTranslucent = isCutoutSite(block);
            // When any of the three flags is set, blitSprite ignores the alpha mask and overwrites
            // every pixel of the sprite's rectangle.
            boolean skipMask = isGrass || isDoor || isTranslucent;

            for (TextureAtlasSprite sprite : foundSprites) {
                blitSpriteSite(image, sprite, atlasWidth, atlasHeight, colorPack, atlasAlphaMask, texWidth, texHeight, skipMask);
                spritesFound++;
            }
            processed++;
        }

        int fluidException = 0;
        // Fluids are painted after all blocks, so their colour wins over any block colour in the
        // same pixels; the first and third calls take their colour from one block, the second and
        // fourth from another.
        fluidException += paintFluidSite(image, blockAtlas, atlasWidth, atlasHeight, texWidth, texHeight, Fluids.f_76195_, blockActionSiteB(Blocks.f_49991_));
        fluidException += paintFluidSiteB(image, blockAtlas, atlasWidth, atlasHeight, texWidth, texHeight, Fluids.f_76193_, blockActionSiteC(Blocks.f_49990_));
        fluidException += paintFluidSiteC(image, blockAtlas, atlasWidth, atlasHeight, texWidth, texHeight, Fluids.f_76194_, blockActionSiteD(Blocks.f_49991_));
        fluidException += paintFluidSiteD(image, blockAtlas, atlasWidth, atlasHeight, texWidth, texHeight, Fluids.f_76192_, blockActionSiteE(Blocks.f_49990_));

        return image;
    }

    /**
     * The two warm-up calls run before the image is built.
     */
    public static void upload(TextureAtlas blockAtlas, int texWidth, int texHeight) {
        warmupSite();
        textureWarmerSite();
        // The new image is built before the old texture is closed, so an exception while building
        // leaves the previous texture, id and location in place.
        NativeImage image = buildImageSite(blockAtlas, texWidth, texHeight);
        // Closing the old texture before replacing the reference releases its GPU storage; without
        // it each upload would leave the previous texture allocated.
        if (texture != null) {
            texture.close();
        }

        // DynamicTexture keeps the image as its pixel data and releases it on close, so the image
        // is not closed here.
        texture = new DynamicTexture(image);
        atlasTextureId = texture.m_117963_();
        // The location is registered under atlasLocation's path; a later upload registers again
        // under the same path with the new texture.
        textureLocation = Minecraft.m_91087_().m_91097_().m_118490_(atlasLocation.m_135815_(), texture);

        // 以最近邻 (NEAREST) 过滤进行采样。
        GlStateManager._bindTexture(texture.m_117963_());
        // The new texture is bound first so the parameters below apply to it and not to whatever
        // was bound before.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
                GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        // Linear filtering would blend the flat colours of neighbouring sprites at their borders;
        // nearest sampling keeps each sprite's colour exact.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
                GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
    }

    public static ResourceLocation getLocation() {
        // Null until the first upload completes and again after release.
        return textureLocation;
    }

    public static DynamicTexture getTexture() {
        // Null before upload and after release; the returned texture is closed by the next upload.
        return texture;
    }

    /**
     * A second call finds texture null and only resets the id.
     */
    public static void release() {
        if (texture != null) {
            texture.close();
            texture = null;
            textureLocation = null;
        }
        // Reset outside the null check so the id reads -1 after release even if no texture
        // existed.
        atlasTextureId = -1;
    }

    public static int getTextureId() {
        // Stays -1 until upload assigns the id of the new texture.
        return atlasTextureId;
    }

    /**
     * Holds no state of its own; getAtlasTextureId reads the static id.
     */
    private static final ThermalAtlas INSTANCE = new ThermalAtlas();
    public static ThermalAtlas getInstance() { return INSTANCE; }
    public int getAtlasTextureId() { return getTextureId(); }

    /**
     * Any exception thrown while reading states or render types is swallowed and the block counts
     * as false.
     */
    private static boolean isCutout(Block block) {
        try {
            for (BlockState state : block.m_49965_().m_61056_()) {
                // Each state is checked in turn, and the first match returns true without looking
                // at the remaining states.
                RenderType rt = ItemBlockRenderTypes.m_109282_(state);
                // Compared by identity, so only the exact shared RenderType instance matches, not
                // an equal one.
                if (rt == RenderType.m_110451_()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Each channel is scaled by a factor decoded at run time and rounded, then packed with red in
     * the lowest byte and alpha in the highest. For example r=0x11, g=0x22, b=0x33, a=0x44 packs
     * to 0x44332211. Channels are not clamped, so the layout holds only while each rounded value
     * fits in eight bits.
     */
    static int packColor(BlockAction call) {
        int r = Math.round(call.red() * InvokeDispatch.decodeFloat(335375345, 4589787396286016531L));
        int g = Math.round(call.green() * InvokeDispatch.decodeFloat(1638596600, 3744601738556240219L));
        int b = Math.round(call.blue() * InvokeDispatch.decodeFloat(33574698, -8449886734673262705L));
        int a = Math.round(call.alpha() * InvokeDispatch.decodeFloat(864824796, -6709554532377214630L));
        // An alpha of 0x80 or more sets the sign bit, so the packed int is negative; only the bit
        // pattern matters to the image.
        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    /**
     * Paints the sprite's UV rectangle in paintColor. When useAncientHybrid is false and a mask is
     * given, only pixels whose mapped atlas alpha is non-zero are written; otherwise the whole
     * rectangle is overwritten.
     */
    private static void blitSprite(NativeImage image, TextureAtlasSprite sprite,
                              int atlasWidth, int atlasHeight, int paintColor,
                              byte[] atlasAlphaMask, int texWidth, int texHeight, boolean useAncientHybrid) {
        // UV bounds are fractions of the atlas, expected in 0..1 as isValidSprite checks.
        float u0 = sprite.m_118409_();
        float v0 = sprite.m_118411_();
        float u1 = sprite.m_118410_();
        float v1 = sprite.m_118412_();

        // UVs scale to output pixels by rounding; for example u0 = 0.25 with atlasWidth = 1024
        // gives column 256.
        int pixelMinX = Math.round(u0 * atlasWidth);
        int pixelMinY = Math.round(v0 * atlasHeight);
        int pixelMaxX = Math.round(u1 * atlasWidth);
        int pixelMaxY = Math.round(v1 * atlasHeight);

        // 防止越界
        int x0 = Math.max(0, Math.min(pixelMinX, atlasWidth));
        // Clamping into 0..size keeps the loops inside the image even if a UV falls slightly
        // outside 0..1 after rounding.
        int y0 = Math.max(0, Math.min(pixelMinY, atlasHeight));
        int x1 = Math.max(0, Math.min(pixelMaxX, atlasWidth));
        int y1 = Math.max(0, Math.min(pixelMaxY, atlasHeight));

        // The ranges are half-open, so a sprite whose clamped max is not above its min paints
        // nothing.
        for (int py = y0; py < y1; py++) {
            for (int px = x0; px < x1; px++) {
                // Pixels are painted by default, which is the outcome when the mask is skipped,
                // absent or indexed out of range.
                boolean paintExact = true;

                if (!useAncientHybrid && atlasAlphaMask != null) {
                    // The output pixel plus a decoded offset is scaled by texWidth/atlasWidth,
                    // truncated and clamped to the last column; for example with atlasWidth 2048
                    // and texWidth 1024, column 100 maps to (100 + offset) / 2 truncated.
                    int texX = Math.max(0, Math.min((int) ((px + InvokeDispatch.decodeFloat(1902344060, -7581524257463062699L)) / (float) atlasWidth * texWidth), texWidth - 1));
                    int texY = Math.max(0, Math.min((int) ((py + InvokeDispatch.decodeFloat(1256004285, -7119386090598176929L)) / (float) atlasHeight * texHeight), texHeight - 1));
                    // Row-major index matching the layout readAlphaMask fills, one byte per atlas
                    // pixel.
                    int idx = texY * texWidth + texX;
                    // Guards against a mask shorter than texWidth * texHeight; an out-of-range
                    // index leaves the pixel painted.
                    if (idx >= 0 && idx < atlasAlphaMask.length) {
                        int atlasAlpha = atlasAlphaMask[idx] & 0xFF;
                        // A zero alpha leaves the pixel as it was: the fill colour, or the colour
                        // of an earlier block.
                        paintExact = (atlasAlpha != 0);
                    }
                }

                if (paintExact) {
                    image.m_84988_(px, py, paintColor); // 覆盖写入该颜色
                }
            }
        }
    }

    /**
     * Returns an empty set when the first Minecraft lookup gives null or the model is null; on an
     * exception it returns whatever sprites were added before it.
     */
    private static Set<TextureAtlasSprite> collectSprites(TextureAtlas atlas, BlockState state, RandomSource random) {
        Set<TextureAtlasSprite> sprites = new HashSet<>();
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.m_91304_() == null) return sprites;
            BakedModel model = mc.m_91304_().m_119430_().m_110893_(state);
            if (model == null) return sprites;
            // The model's particle sprite is included even if no quad uses it.
            TextureAtlasSprite particle = model.m_6160_();
            if (isValidSpriteSite(particle, atlas)) {
                sprites.add(particle);
            }
            // All six face directions are queried, then the call below uses a null direction; the
            // set makes the order irrelevant.
            for (Direction dir : Direction.values()) {
                collectQuadSpritesSite(model, state, dir, random, atlas, sprites);
            }
            // A null direction asks the model for its quads that are not bound to one face.
            collectQuadSpritesSiteB(model, state, null, random, atlas, sprites);
        } catch (Exception ignored) {}
        return sprites;
    }

    private static void collectQuadSprites(BakedModel model, BlockState state, Direction dir,
                              RandomSource random, TextureAtlas atlas, Set<TextureAtlasSprite> out) {
        try {
            // The quad list depends on the shared random source, so models with random variants
            // may contribute different sprites for the same state.
            List<BakedQuad> quads = model.m_213637_(state, dir, random);
            // A null list adds nothing; an exception from the model or a quad is swallowed,
            // keeping sprites already added to out.
            if (quads == null) return;
            for (BakedQuad quad : quads) {
                TextureAtlasSprite sprite = quad.m_173410_();
                if (isValidSpriteSiteB(sprite, atlas)) {
                    out.add(sprite);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Returns how many of the fluid's two sprites were painted, 0 to 2; a null extension or any
     * exception inside the try stops further painting. No mask is passed and the skip flag is
     * true, so each sprite's full rectangle is filled.
     */
    private static int paintFluid(NativeImage image,
                             TextureAtlas atlas, int atlasWidth, int atlasHeight,
                             int texWidth, int texHeight,
                             Fluid fluid, BlockAction call) {
        int count = 0;
        // Packed outside the try, so a failure while packing the colour propagates to the caller
        // instead of being swallowed.
        int paintColor = packColorSiteC(call);
        try {
            IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid);
            if (ext == null) return 0;
            // The still texture is painted first, then the flowing one; a null location skips only
            // that sprite.
            ResourceLocation stillTex = ext.getStillTexture();
            if (stillTex != null) {
                // Whatever sprite the atlas returns for the location is painted only if it passes
                // the validity check.
                TextureAtlasSprite sprite = atlas.m_118316_(stillTex);
                if (isValidSpriteSiteC(sprite, atlas)) {
                    blitSpriteSiteB(image, sprite, atlasWidth, atlasHeight, paintColor, null, texWidth, texHeight, true);
                    count++;
                }
            }
            ResourceLocation flowTex = ext.getFlowingTexture();
            if (flowTex != null) {
                TextureAtlasSprite sprite = atlas.m_118316_(flowTex);
                if (isValidSpriteSiteD(sprite, atlas)) {
                    blitSpriteSiteC(image, sprite, atlasWidth, atlasHeight, paintColor, null, texWidth, texHeight, true);
                    count++;
                }
            }
        } catch (Exception ignored) {}
        return count;
    }

    private static byte[] readAlphaMask(TextureAtlas atlas, int width, int height) {
        try {
            // A texture id of zero or less yields null, which makes blitSprite paint every pixel
            // of each rectangle.
            int atlasTexId = atlas.m_117963_();
            if (atlasTexId <= 0) return null;

            // 每像素 4 字节
            int size = width * height * 4;
            // A direct buffer is required because GL writes pixels into native memory; its size
            // assumes width and height match level 0 of the atlas texture, four bytes per pixel.
            ByteBuffer buf = ByteBuffer.allocateDirect(size);

            // 绑定 atlas 纹理并读取像素，取每像素第 4 字节作为 alpha
            GlStateManager._bindTexture(atlasTexId);
            // Binding changes the currently bound 2D texture and is not restored afterwards; the
            // pixel format argument is decoded at run time.
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0,
                    InvokeDispatch.mixInt(2001747693, -2200543136153770323L), GL11.GL_UNSIGNED_BYTE, buf);

            // One alpha byte per pixel in row-major order, the layout blitSprite indexes with texY
            // * texWidth + texX.
            byte[] alphaMask = new byte[width * height];
            for (int i = 0; i < alphaMask.length; i++) {
                // Absolute get leaves the buffer position untouched; byte 3 of each four-byte
                // group is taken, for example pixel 2 reads buffer index 11.
                alphaMask[i] = buf.get(i * 4 + 3);
            }
            return alphaMask;
        } catch (Exception e) {
            // Any failure, including a GL error surfaced as an exception, yields null, so the
            // blits simply paint without a mask.
            return null;
        }
    }

    /**
     * A sprite is accepted only if it is non-null, its min and max UVs are within 0..1, and each
     * max is strictly greater than its min. For example u0 = u1 = 0.5 is rejected as zero width.
     */
    private static boolean isValidSprite(TextureAtlasSprite sprite, TextureAtlas atlas) {
        if (sprite == null) return false;
        if (sprite.m_118409_() < 0 || sprite.m_118411_() < 0) return false;
        if (sprite.m_118409_() > 1.0f || sprite.m_118411_() > 1.0f) return false;
        if (sprite.m_118410_() > 1.0f || sprite.m_118412_() > 1.0f) return false;
        if (sprite.m_118410_() <= sprite.m_118409_() || sprite.m_118412_() <= sprite.m_118411_()) return false;
        return true;
    }

    /**
     * Each cell is filled at most once and holds either a resolved value or the LinkageError from
     * a failed attempt, which get rethrows on every use.
     */
    private static final class CallSiteLinker {
        /**
         * Fifty-one slots, one per call site or method handle; indices 0 to 50 are each used by
         * exactly one accessor below.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(51);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored; when two threads race, the loser's
         * value is discarded and both get the winner's entry back.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrowing the cached error makes a failed link fail the same way on every call instead
         * of retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] must be the MethodType the caller expects. The bootstrap's result must be a
         * CallSite whose target has exactly that type. A non-CallSite result or a type mismatch,
         * like any other non-Error throwable, is wrapped in BootstrapMethodError, while Errors
         * pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite cs) {
                    if (cs.getTarget().type().equals(args[2])) return cs;
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                Class<?> expectedType = (Class<?>) args[2];
                return MethodHandles.identity(expectedType).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the error type follows the exception:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the default. The original cause, or the exception
         * itself, is kept as the cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError lx) return lx;
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Rethrows any Throwable, checked or not, unchanged. The unchecked cast to T lets the
         * compiler accept it without a throws clause, and the RuntimeException return type lets
         * callers write throw before the call.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Only LinkageErrors are cached, which site produces for any bootstrap failure; other Errors
     * propagate and leave the slot empty, so the next call tries again.
     */
    private static NativeImage renderAtlasSite(TextureAtlas p0, int p1, int p2, int p3, int p4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The lookup, name and type fill the first three bootstrap arguments, the type
                // sitting in the position site checks, followed by a long and the candidate
                // handles.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", renderAtlasType(), 1822510639638839286L, uploadHandle(), renderAtlasHandle(), releaseHandle(), getLocationHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static types of the call site's type, which the cast to
            // NativeImage and the primitive int arguments provide; anything thrown by the target
            // is rethrown unchanged.
            return (NativeImage) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 1 holds the bootstrap method that every call site below is linked through, so a failure
     * here fails all of them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and method type come first, followed by a long and an array of handles.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class);
    }

    private static MethodType renderAtlasType() {
        // Used both as the call site type in slot 0 and to find renderAtlas, so the signatures
        // must stay in step.
        return MethodType.methodType(NativeImage.class, TextureAtlas.class, int.class, int.class, int.class, int.class);
    }

    /**
     * Slot 2; resolved by name and type, so renaming upload or changing its parameters breaks
     * every call site that passes this handle.
     */
    private static MethodHandle uploadHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "upload", uploadType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uploadType() {
        return MethodType.methodType(void.class, TextureAtlas.class, int.class, int.class);
    }

    /**
     * Slot 3, passed only to the call site in slot 0.
     */
    private static MethodHandle renderAtlasHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "renderAtlas", renderAtlasType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(3, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 4 resolves release, one of the handles passed to many of the call sites below.
     */
    private static MethodHandle releaseHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "release", voidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(4, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        // Shared by release, registerDefaults, warm and both void call sites.
        return MethodType.methodType(void.class);
    }

    /**
     * Slot 5 resolves getLocation, which takes no arguments.
     */
    private static MethodHandle getLocationHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "getLocation", getLocationType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(5, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getLocationType() {
        return MethodType.methodType(ResourceLocation.class);
    }

    /**
     * Slot 6; used only for the colour of BlockActionRegistry.NO_TINT that fills the whole image
     * before any sprite is painted.
     */
    private static int packColorSite(BlockAction p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", packColorType(), 3158184341940273579L, releaseHandle(), uploadHandle(), packColorHandle(), buildImageHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType packColorType() {
        // Matches packColor and is the type of all three colour-packing call sites.
        return MethodType.methodType(int.class, BlockAction.class);
    }

    /**
     * Slot 7, the one handle that resolves packColor itself.
     */
    private static MethodHandle packColorHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "packColor", packColorType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(7, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(7, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 8 resolves the public buildImage.
     */
    private static MethodHandle buildImageHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "buildImage", buildImageType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(8, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(8, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType buildImageType() {
        // Shared by buildImage and the call site in upload.
        return MethodType.methodType(NativeImage.class, TextureAtlas.class, int.class, int.class);
    }

    /**
     * Slot 9; the result may be null, which blitSprite treats as no mask.
     */
    private static byte[] readAlphaMaskSite(TextureAtlas p0, int p1, int p2) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", readAlphaMaskType(), -5663708822947037544L, releaseHandle(), readAlphaMaskHandle(), uploadHandle(), getTextureHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType readAlphaMaskType() {
        // Matches readAlphaMask, so one type serves both the lookup and the call site.
        return MethodType.methodType(byte[].class, TextureAtlas.class, int.class, int.class);
    }

    /**
     * Slot 10, passed only to the call site in slot 9.
     */
    private static MethodHandle readAlphaMaskHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "readAlphaMask", readAlphaMaskType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(10, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(10, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 11 resolves getTexture.
     */
    private static MethodHandle getTextureHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "getTexture", getTextureType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(11, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(11, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getTextureType() {
        return MethodType.methodType(DynamicTexture.class);
    }

    /**
     * Uses the raw Set type because the method type names Set.class; the caller adds its elements
     * to a typed set unchecked.
     */
    private static Set collectSpritesSite(TextureAtlas p0, BlockState p1, RandomSource p2) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", collectSpritesType(), -8033878817506495084L, releaseHandle(), collectSpritesHandle(), buildImageHandle(), uploadHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (Set) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType collectSpritesType() {
        return MethodType.methodType(Set.class, TextureAtlas.class, BlockState.class, RandomSource.class);
    }

    /**
     * Slot 13, passed to the call site in slot 12.
     */
    private static MethodHandle collectSpritesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "collectSprites", collectSpritesType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(13, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(13, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 14; all four handles it passes come from BlockActionRegistry, unlike the ThermalAtlas
     * handles used by most sites.
     */
    private static BlockAction blockActionSite(Block p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", blockActionType(), 6852553424182043267L, sizeHandle(), registerHandle(), getTintHandle(), registerDefaultsHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (BlockAction) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType blockActionType() {
        // Also used to find BlockActionRegistry.getTint, so getTint must take a Block and return a
        // BlockAction.
        return MethodType.methodType(BlockAction.class, Block.class);
    }

    /**
     * Slot 15 resolves BlockActionRegistry.size with no arguments.
     */
    private static MethodHandle sizeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, java.lang.invoke.MethodHandles.lookup().findStatic(BlockActionRegistry.class, "size", intType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(15, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(15, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType intType() {
        // Shared by BlockActionRegistry.size and getTextureId.
        return MethodType.methodType(int.class);
    }

    /**
     * Slot 16 resolves BlockActionRegistry.register taking a Block and a BlockAction.
     */
    private static MethodHandle registerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, java.lang.invoke.MethodHandles.lookup().findStatic(BlockActionRegistry.class, "register", registerType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(16, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(16, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registerType() {
        return MethodType.methodType(void.class, Block.class, BlockAction.class);
    }

    /**
     * Slot 17 resolves BlockActionRegistry.getTint.
     */
    private static MethodHandle getTintHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, java.lang.invoke.MethodHandles.lookup().findStatic(BlockActionRegistry.class, "getTint", blockActionType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(17, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(17, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 18 resolves BlockActionRegistry.registerDefaults.
     */
    private static MethodHandle registerDefaultsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, java.lang.invoke.MethodHandles.lookup().findStatic(BlockActionRegistry.class, "registerDefaults", voidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(18, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(18, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 19; packs the per-block colour inside the block loop.
     */
    private static int packColorSiteB(BlockAction p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", packColorType(), -4266334614156742454L, packColorHandle(), getTextureHandle(), buildImageHandle(), getAtlasTextureIdHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 20 resolves the static getTextureId, not the instance getAtlasTextureId.
     */
    private static MethodHandle getAtlasTextureIdHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "getTextureId", intType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(20, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(20, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 21; called once per block that has sprites.
     */
    private static boolean isCutoutSite(Block p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", isCutoutType(), 786184565248577748L, buildImageHandle(), getAtlasTextureIdHandle(), isCutoutHandle(), uploadHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType isCutoutType() {
        // Also used to find TextureWarmer.hasThermalTint, which must therefore take a Block and
        // return boolean.
        return MethodType.methodType(boolean.class, Block.class);
    }

    /**
     * Slot 22 resolves isCutout.
     */
    private static MethodHandle isCutoutHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "isCutout", isCutoutType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(22, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(22, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 23; carries the block blits, the only path that passes a real mask and a skip flag that
     * can be false.
     */
    private static void blitSpriteSite(NativeImage p0, TextureAtlasSprite p1, int p2, int p3, int p4, byte[] p5, int p6, int p7, boolean p8) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", blitSpriteType(), -3199052624408562579L, releaseHandle(), blitSpriteHandle(), getAtlasTextureIdHandle(), getTextureHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7, p8);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType blitSpriteType() {
        // Matches blitSprite's nine parameters, shared by the three blit call sites.
        return MethodType.methodType(void.class, NativeImage.class, TextureAtlasSprite.class, int.class, int.class, int.class, byte[].class, int.class, int.class, boolean.class);
    }

    /**
     * Slot 24 resolves blitSprite.
     */
    private static MethodHandle blitSpriteHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "blitSprite", blitSpriteType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(24, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(24, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 25; the first of four fluid-painting call sites.
     */
    private static int paintFluidSite(NativeImage p0, TextureAtlas p1, int p2, int p3, int p4, int p5, Fluid p6, BlockAction p7) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", paintFluidType(), -7821399345069747042L, releaseHandle(), paintFluidHandle(), buildImageHandle(), getLocationHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType paintFluidType() {
        // Matches paintFluid's eight parameters, shared by slots 25, 28, 30 and 32.
        return MethodType.methodType(int.class, NativeImage.class, TextureAtlas.class, int.class, int.class, int.class, int.class, Fluid.class, BlockAction.class);
    }

    /**
     * Slot 26 resolves paintFluid.
     */
    private static MethodHandle paintFluidHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "paintFluid", paintFluidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(26, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(26, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 27; gives the colour for the first fluid.
     */
    private static BlockAction blockActionSiteB(Block p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", blockActionType(), -6557957571540957503L, sizeHandle(), registerDefaultsHandle(), getTintHandle(), registerHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
            return (BlockAction) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 28; paints the second fluid.
     */
    private static int paintFluidSiteB(NativeImage p0, TextureAtlas p1, int p2, int p3, int p4, int p5, Fluid p6, BlockAction p7) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", paintFluidType(), 5020136854618510822L, buildImageHandle(), uploadHandle(), getAtlasTextureIdHandle(), paintFluidHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 29; gives the colour for the second fluid.
     */
    private static BlockAction blockActionSiteC(Block p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", blockActionType(), 2569749811551221029L, registerHandle(), sizeHandle(), getTintHandle(), registerDefaultsHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
            return (BlockAction) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 30; paints the third fluid.
     */
    private static int paintFluidSiteC(NativeImage p0, TextureAtlas p1, int p2, int p3, int p4, int p5, Fluid p6, BlockAction p7) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", paintFluidType(), -7193942758136175479L, paintFluidHandle(), uploadHandle(), getAtlasTextureIdHandle(), releaseHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(30, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 31; colour for the third fluid, looked up from the same block as the first.
     */
    private static BlockAction blockActionSiteD(Block p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", blockActionType(), -4773730103852885551L, getTintHandle(), registerDefaultsHandle(), registerHandle(), sizeHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(31, null, e);
            }
        }
        try {
            return (BlockAction) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 32; paints the fourth fluid.
     */
    private static int paintFluidSiteD(NativeImage p0, TextureAtlas p1, int p2, int p3, int p4, int p5, Fluid p6, BlockAction p7) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", paintFluidType(), 8587383112706749832L, buildImageHandle(), getAtlasTextureIdHandle(), paintFluidHandle(), getLocationHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(32, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 33; colour for the fourth fluid, looked up from the same block as the second.
     */
    private static BlockAction blockActionSiteE(Block p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", blockActionType(), 2857350971641745447L, sizeHandle(), registerDefaultsHandle(), getTintHandle(), registerHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(33, null, e);
            }
        }
        try {
            return (BlockAction) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 34; the first step of upload, linked with handles from BlockActionRegistry only.
     */
    private static void warmupSite() {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", voidType(), -2470792845167935418L, registerHandle(), sizeHandle(), registerDefaultsHandle(), getTintHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(34, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 35; runs right after the previous warm-up and passes three TextureWarmer handles rather
     * than four.
     */
    private static void textureWarmerSite() {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", voidType(), 6783079768746009312L, warmHandle(), checkBlockHandle(), createWarmerHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(35, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 36 resolves TextureWarmer.warm with no arguments.
     */
    private static MethodHandle warmHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, java.lang.invoke.MethodHandles.lookup().findStatic(TextureWarmer.class, "warm", voidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(36, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(36, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 37 resolves TextureWarmer.hasThermalTint.
     */
    private static MethodHandle checkBlockHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, java.lang.invoke.MethodHandles.lookup().findStatic(TextureWarmer.class, "hasThermalTint", isCutoutType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(37, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(37, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 38 resolves TextureWarmer.getInstance, whose type returns a TextureWarmer.
     */
    private static MethodHandle createWarmerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, java.lang.invoke.MethodHandles.lookup().findStatic(TextureWarmer.class, "getInstance", warmerFactoryType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(38, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(38, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType warmerFactoryType() {
        return MethodType.methodType(TextureWarmer.class);
    }

    /**
     * Slot 39; the image build in upload, separate from the slot 0 site used by buildImage.
     */
    private static NativeImage buildImageSite(TextureAtlas p0, int p1, int p2) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", buildImageType(), -3994018403347928970L, getLocationHandle(), getAtlasTextureIdHandle(), buildImageHandle(), releaseHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(39, null, e);
            }
        }
        try {
            return (NativeImage) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 40; checks the particle sprite in collectSprites.
     */
    private static boolean isValidSpriteSite(TextureAtlasSprite p0, TextureAtlas p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", isValidSpriteType(), 6486965400144507097L, releaseHandle(), isValidSpriteHandle(), getLocationHandle(), getAtlasTextureIdHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(40, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType isValidSpriteType() {
        // Used for the lookup and for all four validity call sites, slots 40, 45, 47 and 49.
        return MethodType.methodType(boolean.class, TextureAtlasSprite.class, TextureAtlas.class);
    }

    /**
     * Slot 41 resolves isValidSprite.
     */
    private static MethodHandle isValidSpriteHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "isValidSprite", isValidSpriteType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(41, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(41, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 42; queried once for each of the six directions.
     */
    private static void collectQuadSpritesSite(BakedModel p0, BlockState p1, Direction p2, RandomSource p3, TextureAtlas p4, Set p5) {
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", collectQuadSpritesType(), -152881205469837420L, getAtlasTextureIdHandle(), uploadHandle(), collectQuadSpritesHandle(), getLocationHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(42, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType collectQuadSpritesType() {
        // Matches collectQuadSprites and takes the raw Set the caller fills.
        return MethodType.methodType(void.class, BakedModel.class, BlockState.class, Direction.class, RandomSource.class, TextureAtlas.class, Set.class);
    }

    /**
     * Slot 43 resolves collectQuadSprites.
     */
    private static MethodHandle collectQuadSpritesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, java.lang.invoke.MethodHandles.lookup().findStatic(ThermalAtlas.class, "collectQuadSprites", collectQuadSpritesType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(43, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(43, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 44; called with a null direction, which the target receives unchanged.
     */
    private static void collectQuadSpritesSiteB(BakedModel p0, BlockState p1, Direction p2, RandomSource p3, TextureAtlas p4, Set p5) {
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", collectQuadSpritesType(), 4326515422660193487L, collectQuadSpritesHandle(), getLocationHandle(), getAtlasTextureIdHandle(), releaseHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(44, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 45; checks each quad's sprite.
     */
    private static boolean isValidSpriteSiteB(TextureAtlasSprite p0, TextureAtlas p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", isValidSpriteType(), -8048956976371550972L, getAtlasTextureIdHandle(), isValidSpriteHandle(), getLocationHandle(), getTextureHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(45, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 46; packs the fluid colour outside paintFluid's try block.
     */
    private static int packColorSiteC(BlockAction p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", packColorType(), 4704161182777611578L, buildImageHandle(), packColorHandle(), getAtlasTextureIdHandle(), releaseHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(46, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 47; checks the still fluid sprite.
     */
    private static boolean isValidSpriteSiteC(TextureAtlasSprite p0, TextureAtlas p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", isValidSpriteType(), -8140161106537825937L, buildImageHandle(), getLocationHandle(), getAtlasTextureIdHandle(), isValidSpriteHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(47, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 48; blits the still fluid sprite with no mask.
     */
    private static void blitSpriteSiteB(NativeImage p0, TextureAtlasSprite p1, int p2, int p3, int p4, byte[] p5, int p6, int p7, boolean p8) {
        CallSiteLinker linked = CallSiteLinker.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(48, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", blitSpriteType(), 1474507952105914824L, buildImageHandle(), blitSpriteHandle(), getAtlasTextureIdHandle(), getTextureHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(48, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7, p8);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 49; checks the flowing fluid sprite.
     */
    private static boolean isValidSpriteSiteD(TextureAtlasSprite p0, TextureAtlas p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(49, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", isValidSpriteType(), -2866910828064697135L, isValidSpriteHandle(), uploadHandle(), getAtlasTextureIdHandle(), releaseHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(49, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 50, the last of the 51 cells; blits the flowing fluid sprite with no mask.
     */
    private static void blitSpriteSiteC(NativeImage p0, TextureAtlasSprite p1, int p2, int p3, int p4, byte[] p5, int p6, int p7, boolean p8) {
        CallSiteLinker linked = CallSiteLinker.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(50, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", blitSpriteType(), 5347823867290039327L, blitSpriteHandle(), buildImageHandle(), getLocationHandle(), getAtlasTextureIdHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(50, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6, p7, p8);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}

/*
 * Paints colors into a dynamic texture's image. Each update reads a map of block positions to
 * factors from a shared cache, resolves each position's block, tint action and model sprite, and
 * fills the sprite's rectangle with a packed color; blocks painted last time but absent now are
 * repainted with a color packed from their fallback action. The painted set persists in the single
 * instance between updates, and the texture is pushed with rebuilt mipmaps only when something was
 * painted now or before. Each helper call updateTint makes runs through a lazily linked call site
 * cached, failure included, in a fixed cell.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-only painter whose one piece of state, tintedBlocks, carries the set of painted blocks
 * from one updateTint call to the next, so updates must run one after another for the reset pass
 * to work.
 */
@OnlyIn(Dist.CLIENT)
public class BlockTintUpdater {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockTintUpdater.class);
    /**
     * Built eagerly when the class loads; getInstance hands out this object and is itself reached
     * through the handle in cell 15.
     */
    private static final BlockTintUpdater INSTANCE = new BlockTintUpdater();
    /**
     * Holds exactly the blocks painted by the previous updateTint call; only updateTint reads or
     * replaces it, and it is what the reset loop compares against.
     */
    private final Set<Block> tintedBlocks = new HashSet<>();

    /**
     * The private constructor means INSTANCE is the only object of this class.
     */
    private BlockTintUpdater() {
    }

    // Looked up by this name through a method handle.
    public static BlockTintUpdater getInstance() {
        return INSTANCE;
    }

    /**
     * Paint pass, then reset pass, then an optional push to the GPU, in that order: the reset loop
     * needs the old tintedBlocks, so the set may only be replaced after it runs.
     */
    public void updateTint(Level level) {
        // Comes from the call site in cell 0; a null texture, or one whose image is null, ends the
        // update before any pixel is touched.
        DynamicTexture texture = fetchTexture();
        if (texture == null || texture.m_117991_() == null) {
            return;
        }

        // Also bails out when the lookup for the TextureAtlas.f_118259_ location returns null, so
        // nothing is written while that atlas is unavailable.
        if (Minecraft.m_91087_().m_91304_().m_119428_(TextureAtlas.f_118259_) == null) {
            return;
        }

        NativeImage image = texture.m_117991_();
        // w and h are the two image dimensions that fillSprite multiplies each sprite coordinate
        // by to get pixel bounds.
        int w = image.m_84982_();
        int h = image.m_85084_();

        // The cache object comes from the call site in cell 6; its factor map is read here once
        // and iterated directly.
        BlockFactorCache activeCache = factorCache();
        Map<BlockPos, Float> factorMap = activeCache.getFactors();
        // Collects each block painted in this pass; several positions holding the same block
        // collapse into one entry.
        Set<Block> currentBlocks = new HashSet<>();

        for (Map.Entry<BlockPos, Float> entry : factorMap.entrySet()) {
            BlockPos pos = entry.getKey();
            float factor = entry.getValue();

            // The live block state at the position is used, so different states of one block may
            // resolve to different sprites.
            BlockState state = level.m_8055_(pos);
            Block block = state.m_60734_();

            // The action is looked up before the sprite check, so even positions that end up
            // skipped cost a lookup.
            BlockAction action = tintForBlock(block);
            TextureAtlasSprite sprite = findSpriteSite(state);
            // A position with no usable sprite is skipped and its block is not added to
            // currentBlocks; if it was painted last time, the reset loop below repaints it.
            if (sprite == null) {
                continue;
            }

            // The color depends on the position's factor, so when two positions share a block and
            // sprite, the one visited last in the map's iteration order decides the sprite's final
            // color.
            int rgba = computeArgbSite(action, factor);
            fillSpriteSite(image, sprite, w, h, rgba);
            currentBlocks.add(block);
        }

        // Reset the sprite cells of blocks that have left the active set
        // since the last update.
        for (Block coldBlock : tintedBlocks) {
            // Blocks still in currentBlocks were already repainted above and must not be
            // overwritten with the fallback color.
            if (!currentBlocks.contains(coldBlock)) {
                // Routed through its own call site in cell 20, separate from the one tintForBlock
                // uses, so the two are linked and cached independently.
                BlockAction action = tintForFallback(coldBlock);
                // Takes the state returned by coldBlock.m_49966_() because this loop has no
                // position to read a live state from.
                TextureAtlasSprite sprite = findSpriteFallback(coldBlock.m_49966_());
                if (sprite != null) {
                    // The reset color comes from packColorSite and involves no factor, unlike the
                    // paint pass.
                    fillFallbackSite(image, sprite, w, h, packColorSite(action));
                }
            }
        }
        // Captured before the clear so that an update whose map is now empty still pushes the
        // texture when the previous pass had painted something that the reset loop just overwrote.
        boolean hadTinted = !tintedBlocks.isEmpty();
        tintedBlocks.clear();
        tintedBlocks.addAll(currentBlocks);

        // Example: an empty map with an empty tintedBlocks skips the push entirely; an empty map
        // after a pass that tinted two blocks still pushes, carrying the reset colors.
        if (!factorMap.isEmpty() || hadTinted) {
            texture.m_117985_();
            // The texture is bound before glGenerateMipmap because that GL call acts on whatever
            // texture is currently bound to GL_TEXTURE_2D.
            GlStateManager._bindTexture(texture.m_117963_());
            GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
        }
    }

    // Looked up by this name through a method handle.
    private static int computeArgb(BlockAction action, float factor) {
        // Only the factor is clamped to 0..1 before scaling; green, blue and alpha come from the
        // action unclamped. Example: a factor of 1.7 is treated as 1.0, and -0.2 as 0.
        int sr = Math.round(Math.max(0.0f, Math.min(1.0f, factor)) * InvokeDispatch.decodeFloat(1215200320, -3997528926566542703L));
        int sg = Math.round(action.green() * InvokeDispatch.decodeFloat(-141890416, 7248051293538466793L));
        int sb = Math.round(action.blue() * InvokeDispatch.decodeFloat(1973810444, -6032322421558427730L));
        int sa = Math.round(action.alpha() * InvokeDispatch.decodeFloat(-1405457356, -9000521027562501228L));
        // Packs alpha into bits 24-31, blue into 16-23, green into 8-15 and red into 0-7. The
        // channels are OR-ed unmasked, so each must lie in 0..255 to keep to its byte; an alpha of
        // 128 or more makes the int negative.
        return (sa << 24) | (sb << 16) | (sg << 8) | sr;
    }

    // Looked up by this name through a method handle.
    private static void fillSprite(NativeImage image, TextureAtlasSprite sprite, int w, int h, int rgba) {
        // Each sprite coordinate is scaled by the image size, truncated toward zero and clamped
        // into 0..w or 0..h. Example: 0.25 times a width of 1024 gives minX 256, and 0.3125 gives
        // maxX 320.
        int minX = Math.max(0, Math.min((int) (sprite.m_118409_() * w), w));
        int minY = Math.max(0, Math.min((int) (sprite.m_118411_() * h), h));
        int maxX = Math.max(0, Math.min((int) (sprite.m_118410_() * w), w));
        int maxY = Math.max(0, Math.min((int) (sprite.m_118412_() * h), h));
        // Bounds are half-open, so the rectangle covers minX..maxX-1 and minY..maxY-1; when a max
        // is not above its min, no pixel is written.
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                image.m_84988_(x, y, rgba);
            }
        }
    }

    // Looked up by this name through a method handle.
    private static TextureAtlasSprite findSprite(BlockState state) {
        // Every exception met while resolving the model or sprite turns into a null result, which
        // callers treat as nothing to paint.
        try {
            Minecraft mc = Minecraft.m_91087_();

            if (mc.m_91304_() == null) {
                return null;
            }

            // Resolves the baked model for the given state; a null model means no sprite.
            BakedModel model = mc.m_91304_().m_119430_().m_110893_(state);
            if (model == null) {
                return null;
            }

            TextureAtlasSprite sprite = model.m_6160_();

            // Written as negated comparisons so a NaN coordinate, for which every >= test is
            // false, is rejected along with negative ones.
            if (sprite == null
                    || !(sprite.m_118409_() >= 0)
                    || !(sprite.m_118411_() >= 0)) {
                return null;
            }

            return sprite;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared pattern of every call-site accessor below: read the cell, link and store on first
     * use, then invoke the stored site's target.
     */
    private static DynamicTexture fetchTexture() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Bootstraps with the lookup, the name "invoke", the no-argument DynamicTexture
                // type, a long and four handles; each handle accessor runs while the arguments are
                // built, so a failure there is caught below and stored in this cell too.
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", textureType(), -4789995000867365057L,
                        locationHandle(), textureHandle(), releaseHandle(), uploadHandle()), null);
            } catch (LinkageError error) {
                // Storing the error means every later call rethrows the same LinkageError from
                // get() without trying to link again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's type to match the target exactly: no arguments and a
            // DynamicTexture result, which the cast supplies; site() has already checked the
            // target against textureType().
            return (DynamicTexture) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, checked or not; the throw keyword only tells
            // the compiler the method ends here.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Every call site in this class is bootstrapped with this one handle, so a failure to find
        // it makes all of them fail and stay failed.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so every cell
                // stores only LinkageError as its failure type.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap shape: lookup, name, type, a long and trailing handles, in the order site()
        // passes its arguments.
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, args);
    }

    private static MethodType textureType() {
        Class<?>[] args = {};
        return MethodType.methodType(DynamicTexture.class, args);
    }

    private static MethodHandle locationHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                // Cells 2 to 5 each hold one static handle into ThermalAtlas, found by name and
                // exact MethodType; a different signature there makes findStatic fail and the
                // error is kept permanently.
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ThermalAtlas.class, "getLocation", locationType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType locationType() {
        Class<?>[] args = {};
        return MethodType.methodType(ResourceLocation.class, args);
    }

    private static MethodHandle textureHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(ThermalAtlas.class, "getTexture", textureType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle releaseHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(ThermalAtlas.class, "release", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType voidType() {
        Class<?>[] args = {};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle uploadHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                // Found with the (TextureAtlas, int, int) void type from uploadType().
                linked = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(ThermalAtlas.class, "upload", uploadType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uploadType() {
        Class<?>[] args = {TextureAtlas.class, int.class, int.class};
        return MethodType.methodType(void.class, args);
    }

    private static BlockFactorCache factorCache() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                // Linked with the name "dispatch" and the no-argument BlockFactorCache type; only
                // instanceHandle is handed to the bootstrap here.
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", factorCacheType(), 715440224011661171L,
                        instanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            // The BlockFactorCache cast is what gives invokeExact the no-argument BlockFactorCache
            // type the target was checked against.
            return (BlockFactorCache) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType factorCacheType() {
        Class<?>[] args = {};
        return MethodType.methodType(BlockFactorCache.class, args);
    }

    private static MethodHandle instanceHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                // Cell 7 reuses factorCacheType() because BlockFactorCache.getInstance must have
                // exactly that shape.
                linked = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(BlockFactorCache.class, "getInstance", factorCacheType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static BlockAction tintForBlock(Block p0) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                // Receives the four BlockActionRegistry handles in one order; the fallback site in
                // cell 20 receives the same four in another order.
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", blockToActionType(), 3680788520105795715L,
                        registerHandle(), sizeHandle(), getTintHandle(), registerDefaultsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            // The argument must be passed as a Block and the result cast to BlockAction so the
            // call type equals blockToActionType().
            return (BlockAction) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType blockToActionType() {
        Class<?>[] args = {Block.class};
        return MethodType.methodType(BlockAction.class, args);
    }

    private static MethodHandle registerHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                // Cells 9 to 12 hold handles into BlockActionRegistry; getTint shares
                // blockToActionType(), so both must keep the same signature.
                linked = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(BlockActionRegistry.class, "register", registerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(9, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registerType() {
        Class<?>[] args = {Block.class, BlockAction.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle sizeHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(BlockActionRegistry.class, "size", sizeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType sizeType() {
        Class<?>[] args = {};
        return MethodType.methodType(int.class, args);
    }

    private static MethodHandle getTintHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, MethodHandles.lookup().findStatic(BlockActionRegistry.class, "getTint", blockToActionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(11, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle registerDefaultsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, MethodHandles.lookup().findStatic(BlockActionRegistry.class, "registerDefaults", voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(12, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static TextureAtlasSprite findSpriteSite(BlockState p0) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                // Linked with the name "apply" and receives the handle to findSprite together with
                // the getInstance handle.
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", spriteLookupType(), 5550823066043638004L,
                        findSpriteHandle(), getInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            // findSprite can return null, and updateTint then skips the position.
            return (TextureAtlasSprite) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType spriteLookupType() {
        Class<?>[] args = {BlockState.class};
        return MethodType.methodType(TextureAtlasSprite.class, args);
    }

    private static MethodHandle findSpriteHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                // Looks up this class's own private static findSprite; it works because the lookup
                // is created inside this class.
                linked = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(BlockTintUpdater.class, "findSprite", spriteLookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(14, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getInstanceHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                // Shared by the call sites in cells 13, 16, 18, 21 and 22, so a failure here
                // breaks all of them.
                linked = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(BlockTintUpdater.class, "getInstance", getInstanceType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(15, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getInstanceType() {
        Class<?>[] args = {};
        return MethodType.methodType(BlockTintUpdater.class, args);
    }

    private static void fillSpriteSite(NativeImage p0, TextureAtlasSprite p1, int p2, int p3, int p4) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                // Linked with the name "resolve"; the fill site in cell 22 uses the same two
                // handles under the name "apply" and is cached separately.
                linked = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", fillType(), -6167979240710875376L,
                        getInstanceHandle(), fillHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType fillType() {
        Class<?>[] args = {NativeImage.class, TextureAtlasSprite.class, int.class, int.class, int.class};
        return MethodType.methodType(void.class, args);
    }

    private static MethodHandle fillHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                // Handle to fillSprite, shared by the paint-pass and reset-pass fill sites.
                linked = CallSiteCache.keep(17, MethodHandles.lookup().findStatic(BlockTintUpdater.class, "fillSprite", fillType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(17, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int computeArgbSite(BlockAction p0, float p1) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                // Linked with the name "perform" and the (BlockAction, float) int type; the target
                // must return int for the (int) cast in invokeExact to match.
                linked = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", computeType(), 139728235922733769L,
                        getInstanceHandle(), computeArgbHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType computeType() {
        Class<?>[] args = {BlockAction.class, float.class};
        return MethodType.methodType(int.class, args);
    }

    private static MethodHandle computeArgbHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                // Handle to computeArgb, found by name with computeType(), so changing
                // computeArgb's parameters breaks this lookup.
                linked = CallSiteCache.keep(19, MethodHandles.lookup().findStatic(BlockTintUpdater.class, "computeArgb", computeType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(19, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static BlockAction tintForFallback(Block p0) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", blockToActionType(), 4714306458790677835L,
                        getTintHandle(), registerHandle(), registerDefaultsHandle(), sizeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (BlockAction) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static TextureAtlasSprite findSpriteFallback(BlockState p0) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                // Uses the same sprite-lookup type and handles as cell 13 but its own name and
                // long, and is linked and cached apart from it.
                linked = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", spriteLookupType(), -7802220705217956379L,
                        findSpriteHandle(), getInstanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (TextureAtlasSprite) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static void fillFallbackSite(NativeImage p0, TextureAtlasSprite p1, int p2, int p3, int p4) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                // Same type and handles as cell 16, but a separate call site with its own cell.
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "apply", fillType(), -5856081732797711138L,
                        getInstanceHandle(), fillHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int packColorSite(BlockAction p0) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                // Four ThermalAtlas handles go to the bootstrap; packColor is the one whose type
                // matches this site's (BlockAction) int type.
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "perform", packColorType(), -40268934543714748L,
                        releaseHandle(), textureHandle(), packColorHandle(), buildImageHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType packColorType() {
        Class<?>[] args = {BlockAction.class};
        return MethodType.methodType(int.class, args);
    }

    private static MethodHandle packColorHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                // packColor in ThermalAtlas must take a BlockAction and return int, as
                // packColorType() states.
                linked = CallSiteCache.keep(24, MethodHandles.lookup().findStatic(ThermalAtlas.class, "packColor", packColorType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(24, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle buildImageHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                // buildImage must have the (TextureAtlas, int, int) NativeImage shape from
                // buildImageType().
                linked = CallSiteCache.keep(25, MethodHandles.lookup().findStatic(ThermalAtlas.class, "buildImage", buildImageType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(25, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType buildImageType() {
        Class<?>[] args = {TextureAtlas.class, int.class, int.class};
        return MethodType.methodType(NativeImage.class, args);
    }

    // Lazily links call sites and method handles and caches each result (or its linkage error) in a fixed cell.
    private static final class CallSiteCache {
        /**
         * Twenty-six cells, indexes 0 to 25, each used by exactly one accessor in this class; a
         * new site or handle needs an unused index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(26);
        /**
         * Only one of value or error is set by the callers here: value on success, error on
         * failure.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError candidate) {
            // compareAndSet installs the entry only into an empty cell, so when two threads link
            // the same cell at once, the first stored result wins and the other is dropped.
            cells.compareAndSet(cell, null, new CallSiteCache(value, candidate));
            // Reads the cell again so the caller gets the winning entry even when its own
            // compareAndSet lost.
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so a link that failed once is never
            // tried again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args is lookup, name, type, long, then handles; args[2] is the expected
                // MethodType checked below.
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A target type differing from the requested type would make the later invokeExact
                // fail, so it is rejected here while linking.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                // Errors such as LinkageError pass through unchanged; anything else, including the
                // ClassCastException and WrongMethodTypeException thrown above, becomes a
                // BootstrapMethodError, which callers catch as a LinkageError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A reflective exception that wraps a LinkageError yields that error itself.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts from IncompatibleClassChangeError and narrows by type. Example: findStatic
            // for a missing method throws NoSuchMethodException, which becomes a NoSuchMethodError
            // with the same message.
            LinkageError converted = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                converted = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(thrown.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself, so the chain still shows where the lookup failed.
            converted.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return converted;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast to T is erased, so the throwable leaves as it is without
            // wrapping; the method never returns, and its RuntimeException return type only lets
            // callers write throw pass(...).
            throw (T) thrown;
        }
    }
}

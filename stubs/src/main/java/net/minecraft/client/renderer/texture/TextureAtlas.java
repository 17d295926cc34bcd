// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.texture;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.opengl.GL11;

/** A 1024x1024 atlas of 16x16 sprites; a sprite gets the next free slot the first time it is asked for. */
public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
    private static final int SIZE = 1024;
    private static final int SPRITE = 16;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            int slot = sprites.size();
            int perRow = SIZE / SPRITE;
            return new TextureAtlasSprite(location, new SpriteContents(n, SPRITE, SPRITE), SIZE, SIZE,
                    slot % perRow * SPRITE, slot / perRow * SPRITE);
        });
    }

    /** The stitched atlas as a GL texture of its size; every sprite is an opaque blank placeholder. */
    @Override
    public int m_117963_() {
        boolean fresh = f_117950_ == -1;
        int id = super.m_117963_();
        if (fresh && hasRealGlTexture()) {
            ByteBuffer pixels = ByteBuffer.allocateDirect(SIZE * SIZE * 4);
            while (pixels.hasRemaining()) {
                pixels.put((byte) 0xFF);
            }
            pixels.flip();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, SIZE, SIZE, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        }
        return id;
    }

    public Map<ResourceLocation, TextureAtlasSprite> sprites() {
        return sprites;
    }

    public int width() {
        return SIZE;
    }

    public int height() {
        return SIZE;
    }
}

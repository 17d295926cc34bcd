// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/** One face of a block model: the sprite it shows, which way it faces, and its tint index (-1 untinted). */
public class BakedQuad {
    protected final int f_111293_;
    protected final Direction f_111294_;
    protected final TextureAtlasSprite f_111295_;

    public BakedQuad(int tintIndex, Direction direction, TextureAtlasSprite sprite) {
        this.f_111293_ = tintIndex;
        this.f_111294_ = direction;
        this.f_111295_ = sprite;
    }

    public int m_111305_() {
        return f_111293_;
    }

    public TextureAtlasSprite m_173410_() {
        return f_111295_;
    }
}

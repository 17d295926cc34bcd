// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/** Records every text, fill, line, blit and item drawn, at screen positions after the pose transform. */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(String kind, String text, int x, int y, int x2, int y2, int color) {
        @Override
        public String toString() {
            return switch (kind) {
                case "text" -> String.format("text \"%s\" at %d,%d color #%08X", text, x, y, color);
                case "fill" -> String.format("fill %d,%d..%d,%d color #%08X", x, y, x2, y2, color);
                case "blit" -> String.format("blit %s at %d,%d size %dx%d", text, x, y, x2 - x, y2 - y);
                case "item" -> String.format("item %s at %d,%d", text, x, y);
                case "bar" -> String.format("bar %s at %d,%d color #%08X", text, x, y, color);
                case "tooltip" -> String.format("tooltip \"%s\" at %d,%d color #%08X", text, x, y, color);
                default -> String.format("%s %s %d,%d..%d,%d", kind, text, x, y, x2, y2);
            };
        }
    }

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    /** Every drawn text, in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Drawn d : drawn) {
            if (d.kind().equals("text")) {
                texts.add(d.text());
            }
        }
        return texts;
    }

    /** Records a drawn thing of any kind ("entity" for models drawn into the GUI), at pose-transformed positions. */
    public void record(String kind, String text, float x, float y, float x2, float y2, int color) {
        Vector3f a = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        Vector3f b = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x2, y2, 0));
        drawn.add(new Drawn(kind, text, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public void m_280262_() {
        bufferSource.m_109911_();
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        int width = font.m_92895_(text);
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        record("text", text, x, y, x + width, y + font.f_92710_, argb);
        return x + width + (dropShadow ? 1 : 0);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        m_280488_(font, s, centerX - font.m_92895_(s) / 2, y, color);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record("fill", "", Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color);
    }

    public void m_280656_(int x1, int x2, int y, int color) {
        if (x2 < x1) {
            int t = x1;
            x1 = x2;
            x2 = t;
        }
        m_280509_(x1, y, x2 + 1, y + 1, color);
    }

    public void m_280315_(int x, int y1, int y2, int color) {
        if (y2 < y1) {
            int t = y1;
            y1 = y2;
            y2 = t;
        }
        m_280509_(x, y1 + 1, x + 1, y2, color);
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        record("gradient", "", x1, y1, x2, y2, colorFrom);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        record("blit", String.valueOf(texture), x, y, x + width, y + height, 0xFFFFFFFF);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record("blit", texture + " from " + Math.round(u) + "," + Math.round(v), x, y, x + width, y + height, 0xFFFFFFFF);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        record("item", String.valueOf(stack), x, y, x + 16, y + 16, 0xFFFFFFFF);
    }

    /** The count and the damage/charge bar over an item (13 px wide at most, in the item's bar colour). */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41613_() != 1) {
            record("count", String.valueOf(stack.m_41613_()), x + 17 - font.m_92895_(String.valueOf(stack.m_41613_())), y + 9, x + 17, y + 17, 0xFFFFFFFF);
        }
        if (stack.m_150947_()) {
            int width = stack.m_150948_();
            record("bar", width + "/13", x + 2, y + 13, x + 2 + width, y + 14, 0xFF000000 | stack.m_150949_());
        }
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
        record("scissor", "on", x1, y1, x2, y2, 0);
    }

    public void m_280618_() {
        scissors.pop();
        record("scissor", "off", 0, 0, 0, 0, 0);
    }
}

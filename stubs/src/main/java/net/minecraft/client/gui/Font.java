// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

/** Minecraft's default font metrics: 9 px lines, per-character advances as in the vanilla glyph sheet. */
public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        int width = 0;
        boolean formatting = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (formatting) {
                formatting = false;
            } else if (c == '\u00a7') {
                formatting = true;
            } else {
                width += advance(c);
            }
        }
        return width;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    static int advance(char c) {
        return switch (c) {
            case 'i', '.', ',', ':', ';', '!', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case ' ', 'I', 't', '[', ']' -> 4;
            case 'f', 'k', '<', '>', '"', '(', ')', '*', '{', '}' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }
}

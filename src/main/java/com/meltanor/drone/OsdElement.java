package com.meltanor.drone;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;

/**
 * OsdElement — represents a single element on the HUD overlay.
 *
 * Each element has:
 *   - A name string
 *   - A position (x, y)
 *   - A visibility flag
 *   - An optional text
 */

public class OsdElement {
    private final String text;
    private float posX;
    private float posY;
    private boolean visible;
    private String richText;

    public OsdElement(String text, float posX, float posY, boolean visible) {
        this.text = text;
        this.posX = posX;
        this.posY = posY;
        this.visible = visible;
        this.richText = null;
    }

    public OsdElement(String text, float posX, float posY, boolean visible, String richText) {
        this.text = text;
        this.posX = posX;
        this.posY = posY;
        this.visible = visible;
        this.richText = richText;
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public String getText() { return text; }
    public float getPosX() { return posX; }
    public float getPosY() { return posY; }
    public boolean isVisible() { return visible; }
    public String getRichText() { return richText; }

    public void setPosX(float posX) { this.posX = posX; }
    public void setPosY(float posY) { this.posY = posY; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setRichText(String richText) { this.richText = richText; }

    // ── Serialization ─────────────────────────────────────────────────────────

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(InvokeDispatch.decodeString("I8EwjQ==", -4460792247763107576L), text);
        tag.m_128350_("x", posX);
        tag.m_128350_("y", posY);
        tag.m_128379_(InvokeDispatch.decodeString("ll6YlGdKmA==", 4627890695832663983L), visible);
        if (richText != null) {
            tag.m_128359_(InvokeDispatch.decodeString("OcXT1foAv3JNYw==", 8380930336418864603L), richText);
        }
        return tag;
    }

    public static OsdElement fromNbt(CompoundTag tag) {
        OsdElement el = new OsdElement(
                tag.m_128461_(InvokeDispatch.decodeString("Jnv3ag==", 8798592445399027612L)),
                tag.m_128457_("x"),
                tag.m_128457_("y"),
                tag.m_128471_(InvokeDispatch.decodeString("XFky7IRVpQ==", 8017725307810634980L))
        );
        if (tag.m_128441_(InvokeDispatch.decodeString("Fn2ApL7A9oYCAQ==", -1744688843440835102L))) {
            el.setRichText(tag.m_128461_(InvokeDispatch.decodeString("XBV9VQaSxC9izw==", -3762277527401168198L)));
        }
        return el;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OsdElement)) return false;
        OsdElement that = (OsdElement) o;
        return Float.compare(that.posX, posX) == 0
                && Float.compare(that.posY, posY) == 0
                && visible == that.visible
                && Objects.equals(text, that.text)
                && Objects.equals(richText, that.richText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, posX, posY, visible, richText);
    }

    @Override
    public String toString() {
        return "OsdElement{" + text + " (" + posX + "," + posY + ") visible=" + visible + (richText != null ? " text=" + richText : "") + "}";
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;

/**
 * A vertical scrolling list of rows of itemHeight pixels between y0 and y1 (x0..x1 across). Rows are drawn from the
 * scroll position; clicks and scrolls go to the row under the mouse.
 */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerEventHandler
        implements Renderable, NarratableEntry {
    protected final Minecraft f_93386_;
    protected final int f_93387_;
    private final List<E> children = new ArrayList<>();
    protected int f_93388_;
    protected int f_93389_;
    protected int f_93390_;
    protected int f_93391_;
    protected int f_93392_;
    protected int f_93393_;
    private double scrollAmount;
    private boolean renderBackground = true;
    private boolean renderTopAndBottom = true;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93386_ = minecraft;
        this.f_93388_ = width;
        this.f_93389_ = height;
        this.f_93390_ = y0;
        this.f_93391_ = y1;
        this.f_93387_ = itemHeight;
        this.f_93393_ = 0;
        this.f_93392_ = width;
    }

    @Override
    public final List<E> m_6702_() {
        return children;
    }

    /** Adds a row; takes the erased entry type, as the compiled game's method does, so lists may override it so. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected int m_7085_(Entry entry) {
        children.add((E) entry);
        entry.list = this;
        return children.size() - 1;
    }

    protected void m_93516_() {
        children.clear();
    }

    public void m_93488_(boolean renderBackground) {
        this.renderBackground = renderBackground;
    }

    public void m_93496_(boolean renderTopAndBottom) {
        this.renderTopAndBottom = renderTopAndBottom;
    }

    public int m_5759_() {
        return 220;
    }

    public int m_5747_() {
        return f_93393_ + f_93388_ / 2 - m_5759_() / 2 + 2;
    }

    protected int m_5756_() {
        return f_93388_ / 2 + 124;
    }

    protected int m_5775_() {
        return children.size() * f_93387_ + 4;
    }

    protected int m_7610_(int index) {
        return f_93390_ + 4 - (int) scrollAmount + index * f_93387_;
    }

    public double m_93517_() {
        return scrollAmount;
    }

    public void m_93410_(double scroll) {
        this.scrollAmount = Math.max(0.0, Math.min(scroll, m_93518_()));
    }

    public int m_93518_() {
        return Math.max(0, m_5775_() - (f_93391_ - f_93390_ - 4));
    }

    protected E m_93412_(double mouseX, double mouseY) {
        int left = m_5747_();
        int right = left + m_5759_();
        int index = (int) Math.floor((mouseY - f_93390_ - 4 + scrollAmount) / f_93387_);
        if (mouseX < m_5756_() && mouseX >= left && mouseX <= right && mouseY >= f_93390_ && mouseY <= f_93391_
                && index >= 0 && index < children.size()) {
            return children.get(index);
        }
        return null;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseY >= f_93390_ && mouseY <= f_93391_ && mouseX >= f_93393_ && mouseX <= f_93392_;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (renderBackground) {
            graphics.m_280509_(f_93393_, f_93390_, f_93392_, f_93391_, 0xFF202020);
        }
        E hovered = m_5953_(mouseX, mouseY) ? m_93412_(mouseX, mouseY) : null;
        int left = m_5747_();
        int width = m_5759_();
        for (int i = 0; i < children.size(); i++) {
            int top = m_7610_(i);
            int bottom = top + f_93387_;
            if (bottom >= f_93390_ && top <= f_93391_) {
                E entry = children.get(i);
                entry.m_6311_(graphics, i, top, left, width, f_93387_ - 4, mouseX, mouseY, entry == hovered, partialTick);
            }
        }
        if (renderTopAndBottom) {
            graphics.m_280509_(f_93393_, 0, f_93392_, f_93390_, 0xFF404040);
            graphics.m_280509_(f_93393_, f_93391_, f_93392_, f_93389_, 0xFF404040);
        }
        m_7154_(graphics, mouseX, mouseY);
    }

    protected void m_7154_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) {
            return false;
        }
        E entry = m_93412_(mouseX, mouseY);
        if (entry != null && entry.m_6375_(mouseX, mouseY, button)) {
            m_7522_(entry);
            m_7897_(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        m_93410_(scrollAmount - delta * f_93387_ / 2.0);
        return true;
    }

    @Override
    public NarratableEntry.NarrationPriority m_142684_() {
        return m_93696_() ? NarratableEntry.NarrationPriority.FOCUSED : NarratableEntry.NarrationPriority.NONE;
    }

    @Override
    public void m_142291_(NarrationElementOutput output) {
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        AbstractSelectionList<E> list;

        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);

        @Override
        public boolean m_5953_(double mouseX, double mouseY) {
            return list != null && list.m_93412_(mouseX, mouseY) == this;
        }

        @Override
        public void m_93692_(boolean focused) {
        }

        @Override
        public boolean m_93696_() {
            return list != null && list.m_7222_() == this;
        }
    }
}

/*
 * Draws one option row with a text label on the left and two 100-pixel buttons aligned to the
 * row's right edge, each running its own press action. Button captions come from suppliers that
 * are read again on every render, so a caption can follow changing state. Button positions are
 * also recomputed on each render rather than fixed at construction.
 */
package com.meltanor.drone;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class DualButtonRow extends OptionListEntry {
    private final Button leftButton;
    private final Button rightButton;
    /**
     * Read once at construction for the first caption, then again before each draw.
     */
    private final Supplier<String> leftLabel;
    private final Supplier<String> rightLabel;

    public DualButtonRow(ScreenEntryList parent, String label,
                         Supplier<String> leftLabel, Button.OnPress leftPress,
                         Supplier<String> rightLabel, Button.OnPress rightPress) {
        super(parent, label);
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;

        // Built at the origin with a 100x20 size; render assigns the real x, y and width before
        // every draw, so this placement is never shown.
        this.leftButton = Button.m_253074_(Component.m_237113_(leftLabel.get()), leftPress)
                .m_252794_(0, 0)
                .m_253046_(100, 20)
                .m_253136_();

        this.rightButton = Button.m_253074_(Component.m_237113_(rightLabel.get()), rightPress)
                .m_252794_(0, 0)
                .m_253046_(100, 20)
                .m_253136_();
    }

    // Convenience constructor for fixed button labels
    public DualButtonRow(ScreenEntryList parent, String label,
                         String leftLabel, Button.OnPress leftPress,
                         String rightLabel, Button.OnPress rightPress) {
        // Each fixed string becomes a supplier that always returns it, so both constructors share
        // one render path.
        this(parent, label, () -> leftLabel, leftPress, () -> rightLabel, rightPress);
    }

    @Override
    public void render(GuiGraphics graphics, Font font, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTicks) {
        font.m_92895_(label);
        // The label is centred vertically by subtracting the font's height field from the row
        // height and halving the rest.
        graphics.m_280488_(font, label, left, top + (height - font.f_92710_) / 2, InvokeDispatch.decodeInt(310172171, 7983916129212983557L));

        // Example: left 10 and width 300 give rightX 210 and leftX 98. That leaves a 12-pixel gap,
        // with the right button flush against the row's right edge. The label is not clipped
        // against leftX.
        int buttonWidth = 100;
        int spacing = 12;
        int rightX = left + width - buttonWidth;
        int leftX = rightX - spacing - buttonWidth;

        // Update button labels dynamically
        leftButton.m_93666_(Component.m_237113_(leftLabel.get()));
        leftButton.m_252865_(leftX);
        leftButton.m_253211_(top);
        leftButton.m_93674_(buttonWidth);
        leftButton.m_88315_(graphics, mouseX, mouseY, partialTicks);

        rightButton.m_93666_(Component.m_237113_(rightLabel.get()));
        rightButton.m_252865_(rightX);
        rightButton.m_253211_(top);
        rightButton.m_93674_(buttonWidth);
        rightButton.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        // Both buttons are exposed as the row's child listeners so input events reach them; a new
        // list is built on each call.
        return List.of(leftButton, rightButton);
    }

    @Override
    public List<? extends NarratableEntry> m_142437_() {
        return List.of(leftButton, rightButton);
    }
}

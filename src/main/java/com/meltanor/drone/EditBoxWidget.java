/*
 * Builds its text field once in the constructor and seeds it from the supplier. It then places the
 * field again on each render call, at the right edge of the row beside the label.
 */
package com.meltanor.drone;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * Option row with a label and a text field; every edit is passed to the consumer.
 */
public class EditBoxWidget extends OptionListEntry {

    private final EditBox editBox;
    private final Supplier<String> valueSupplier;
    private final Consumer<String> valueConsumer;
    private final int maxLength;

    public EditBoxWidget(ScreenEntryList parent, String label,
                         Supplier<String> supplier, Consumer<String> consumer, int maxLength) {
        super(parent, label);
        this.valueSupplier = supplier;
        this.valueConsumer = consumer;
        this.maxLength = maxLength;

        // The field is created at the origin with width 150, and its real coordinates are only set
        // in render.
        this.editBox = new EditBox(parent.parentScreen.getMinecraft().f_91062_,
            0, 0, 150, 20, Component.m_237113_(""));
        this.editBox.m_94199_(maxLength);
        // The supplier is read only here, so a later change to the source value does not refresh
        // the field.
        this.editBox.m_94144_(supplier.get());
        this.editBox.m_94151_(consumer::accept);
    }

    @Override
    public void render(GuiGraphics g, Font font, int idx, int y, int x, int width, int height,
                       int mouseX, int mouseY, boolean hovered, float partial) {
        // Centers the label vertically: with a height of 20 and f_92710_ of 9 the text sits 5
        // pixels down, because integer division drops the half.
        g.m_280488_(font, this.label, x, y + (height - font.f_92710_) / 2,
            InvokeDispatch.mixInt(928993392, 3500850844337498296L));
        int editWidth = 150;
        // Right-aligns the 150-wide field: x of 10 and width of 300 put it at 160.
        this.editBox.m_252865_(x + width - editWidth);
        this.editBox.m_253211_(y);
        this.editBox.m_93674_(editWidth);
        this.editBox.m_88315_(g, mouseX, mouseY, partial);
    }

    /**
     * Both child lists hold only the edit box, so input events and narration reach the field.
     */
    public List<? extends GuiEventListener> m_6702_() {
        return List.of(editBox);
    }

    public List<? extends NarratableEntry> m_142437_() {
        return List.of(editBox);
    }
}

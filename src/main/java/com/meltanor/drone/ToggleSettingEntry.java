/*
 * Renders one options-list row containing a text label and a 50-pixel toggle button on its right.
 * The boolean state is not stored here. It is read through the supplier and written through the
 * consumer, so the button label is re-read on every render and follows outside changes. Clicking
 * writes the negation of the current supplied value.
 */
package com.meltanor.drone;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class ToggleSettingEntry extends OptionListEntry {
    private final Button toggleButton;
    private final Supplier<Boolean> stateSupplier;
    private final Consumer<Boolean> stateConsumer;

    public ToggleSettingEntry(ScreenEntryList list, String label, Supplier<Boolean> stateSupplier, Consumer<Boolean> stateConsumer) {
        super(list, label);
        this.stateSupplier = stateSupplier;
        this.stateConsumer = stateConsumer;
        // The button is built at 0,0 and given its real position in render. Its click handler
        // reads the state at click time and writes its inverse; a null state would throw when
        // unboxed.
        this.toggleButton = Button.m_253074_(Component.m_237113_(this.getToggleLabel()), button -> stateConsumer.accept(stateSupplier.get() == false)).m_252794_(0, 0).m_253046_(50, 20).m_253136_();
    }

    private String getToggleLabel() {
        // Picks one of two decoded labels depending on the current state.
        return this.stateSupplier.get() != false ? InvokeDispatch.decodeString("yqQ=", -6995313131189454464L) : InvokeDispatch.decodeString("DSCH", -5924216687398499040L);
    }

    @Override
    public void render(GuiGraphics graphics, Font font, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
        // Centres the text vertically by taking half of the row height left after subtracting the
        // font's height value.
        int textY = top + (height - font.f_92710_) / 2;
        graphics.m_280488_(font, this.label, left, textY, InvokeDispatch.mixInt(-619218710, 5223009217547279231L));
        int buttonWidth = 50;
        // Button sits flush against the right edge of the row
        int buttonX = left + width - buttonWidth;
        // Label, position and width are reset every frame because the row's top and left change as
        // the list scrolls.
        this.toggleButton.m_93666_(Component.m_237113_(this.getToggleLabel()));
        this.toggleButton.m_252865_(buttonX);
        this.toggleButton.m_253211_(top);
        this.toggleButton.m_93674_(buttonWidth);
        this.toggleButton.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Exposes the button as the row's only child listener so input events reach it.
     */
    public List<? extends GuiEventListener> m_6702_() {
        return List.of(this.toggleButton);
    }

    /**
     * The button is also the row's only narratable element.
     */
    public List<? extends NarratableEntry> m_142437_() {
        return List.of(this.toggleButton);
    }
}

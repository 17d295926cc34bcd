/*
 * Shows one options row with a label, a slider and a number text box that edit the same float
 * through valueSupplier and valueConsumer. The slider works in 0..1 and the box in
 * minValue..maxValue; each edit is converted, sent to valueConsumer and mirrored into the other
 * control. The updatingText and updatingSlider flags are set around each mirrored write so the
 * other control's callback returns early instead of echoing the value back. render places both
 * controls on every frame, so their positions come only from the row geometry it receives.
 */
package com.meltanor.drone;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ReconSliderWidget
extends OptionListEntry {
    private final PercentSlider slider;
    private final EditBox textInput;
    private final Supplier<Float> valueSupplier;
    private final Consumer<Float> valueConsumer;
    private final float minValue;
    private final float maxValue;
    /**
     * True while onSliderChanged writes into the text box, so onTextChanged ignores that write.
     */
    private boolean updatingText = false;
    /**
     * True while onTextChanged moves the slider, so onSliderChanged returns early if it runs
     * during that update.
     */
    private boolean updatingSlider = false;

    public ReconSliderWidget(ScreenEntryList parent, String label, Supplier<Float> valueSupplier, Consumer<Float> valueConsumer, float minValue, float maxValue) {
        super(parent, label);
        this.valueSupplier = valueSupplier;
        this.valueConsumer = valueConsumer;
        this.minValue = minValue;
        this.maxValue = maxValue;
        float currentValue = valueSupplier.get().floatValue();
        // Maps the current value onto the slider's 0..1 scale: with min 0, max 10 and value 2.5
        // this gives 0.25.
        double initialNorm = (currentValue - minValue) / (maxValue - minValue);
        this.slider = new PercentSlider(0, 0, 100, 20, initialNorm);
        Minecraft mc = parent.parentScreen.getMinecraft();
        this.textInput = new EditBox(mc.f_91062_, 0, 0, 50, 20, Component.m_237113_(""));
        this.textInput.m_94144_(String.format(InvokeDispatch.decodeString("lA4T7w==", 1723796492783033238L), valueSupplier.get()));
        // Registered after the initial text is set, so filling the box above does not go through
        // onTextChanged.
        this.textInput.m_94151_(this::onTextChanged);
    }

    private void onTextChanged(String text) {
        if (this.updatingText) {
            return;
        }
        try {
            float val = Float.parseFloat(text);
            // Out-of-range input is clamped, but the box keeps the typed text; with min 0 and max
            // 10, typing 15 sends 10 and moves the slider to 1.0.
            float clamped = Mth.m_14036_(val, this.minValue, this.maxValue);
            this.valueConsumer.accept(Float.valueOf(clamped));
            this.updatingSlider = true;
            double normalized = (clamped - this.minValue) / (this.maxValue - this.minValue);
            this.slider.setSliderValue(normalized);
            this.updatingSlider = false;
        }
        catch (NumberFormatException e) {
            // text that is not a number is ignored
        }
    }

    private void onSliderChanged(double value) {
        if (this.updatingSlider) {
            return;
        }
        // Inverse of the constructor's mapping: slider 0.25 with min 0 and max 10 gives 2.5.
        float newValue = (float)(this.minValue + value * (this.maxValue - this.minValue));
        this.valueConsumer.accept(Float.valueOf(newValue));
        this.updatingText = true;
        this.textInput.m_94144_(String.format(InvokeDispatch.decodeString("UcCReg==", 9177997006410444115L), Float.valueOf(newValue)));
        this.updatingText = false;
    }

    @Override
    public void render(GuiGraphics graphics, Font font, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
        // Centres the label vertically in the row using a height field of the font.
        int textY = top + (height - font.f_92710_) / 2;
        graphics.m_280488_(font, this.label, left, textY, InvokeDispatch.decodeInt(-1276211010, -4017444592860790748L));
        int sliderWidth = 100;
        int sep = 4;
        int textWidth = 50;
        // Right-aligns the controls: with left 10 and width 300 the box starts at 260 and the
        // slider at 156, leaving a 4-pixel gap.
        int textX = left + width - textWidth;
        int sliderX = textX - sep - sliderWidth;
        this.slider.m_252865_(sliderX);
        this.slider.m_253211_(top);
        this.slider.m_93674_(sliderWidth);
        this.slider.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.textInput.m_252865_(textX);
        this.textInput.m_253211_(top);
        this.textInput.m_93674_(textWidth);
        this.textInput.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        // Both controls are listed so input events reach the slider and the text box.
        return List.of(this.slider, this.textInput);
    }

    @Override
    public List<? extends NarratableEntry> m_142437_() {
        // Same two controls, so narration covers both.
        return List.of(this.slider, this.textInput);
    }

    private class PercentSlider
    extends AbstractSliderButton {
        public PercentSlider(int x, int y, int width, int height, double value) {
            super(x, y, width, height, Component.m_237119_(), value);
        }

        /**
         * Clamps to 0..1 before storing, then calls m_5695_, which is empty here; it does not call
         * m_5697_, so this path never reaches onSliderChanged.
         */
        public void setSliderValue(double value) {
            this.f_93577_ = Mth.m_14008_(value, 0.0, 1.0);
            this.m_5695_();
        }

        protected void m_5695_() {
        }

        /**
         * Called by the slider base class when its value changes; forwards the 0..1 value to the
         * enclosing widget.
         */
        protected void m_5697_() {
            ReconSliderWidget.this.onSliderChanged(this.f_93577_);
        }
    }
}

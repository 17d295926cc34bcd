/*
 * Builds one option-list row with a label on the left and two 60-pixel buttons on the right. The
 * value button runs the caller's action, and the state button flips a boolean through the supplied
 * getter and setter. The entry keeps no copy of either value: each render rebuilds both labels
 * from the suppliers, so the row follows changes made elsewhere. A press of the value button sets
 * a clicked flag that swaps its label for a fixed string until setValue or clearClicked resets it.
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

/**
 * Option list entry with a label and two buttons on one line:
 * - Value button: shows the current channel value and runs an action when pressed
 * - State button: toggles a boolean state
 */
public class DualButtonEntry extends OptionListEntry {
    private final Button actionButton;
    private final Button toggleButton;
    private final Supplier<Integer> valueSupplier;
    private final Consumer<Integer> valueConsumer;
    private final Supplier<Boolean> stateSupplier;
    private final Consumer<Boolean> stateConsumer;
    private final Runnable onPress;
    /**
     * Set only when the value button is pressed and onPress is non-null. While it is true,
     * getValueLabel ignores valueSupplier.
     */
    private boolean clicked = false;

    public DualButtonEntry(ScreenEntryList list,
                          String label, 
                          Supplier<Integer> valueSupplier, 
                          Consumer<Integer> valueConsumer,
                          Supplier<Boolean> stateSupplier,
                          Consumer<Boolean> stateConsumer,
                          Runnable onPress) {
        super(list, label);
        // All suppliers must be assigned before the buttons are built, because building them calls
        // getValueLabel and getStateLabel, which read these fields.
        this.valueSupplier = valueSupplier;
        this.valueConsumer = valueConsumer;
        this.stateSupplier = stateSupplier;
        this.stateConsumer = stateConsumer;
        this.onPress = onPress;
        
        // With a null onPress this button still shows and takes presses, but a press neither sets
        // clicked nor runs anything.
        this.actionButton = Button.m_253074_(Component.m_237113_(getValueLabel()), b -> {
            if (onPress != null) {
                clicked = true;
                onPress.run();
            }
        }).m_252794_(0, 0).m_253046_(60, 20).m_253136_();

        // Writes the negation of the current state, so the caller stays the owner of the state.
        // The new label appears only on the next render.
        this.toggleButton = Button.m_253074_(Component.m_237113_(getStateLabel()), b -> {
            // Toggle state
            stateConsumer.accept(!stateSupplier.get());
        }).m_252794_(0, 0).m_253046_(60, 20).m_253136_();
    }

    /**
     * While clicked, this returns a fixed label. Otherwise a value of zero or more gives "CH "
     * plus the value, so 5 gives "CH 5", and a negative value gives a separate fixed label. The
     * supplier must not return null, because unboxing it to int would throw.
     */
    private String getValueLabel() {
        if (clicked) {
            return InvokeDispatch.decodeString("Z/Ac", -509104613465044179L);
        }
        int value = valueSupplier.get();
        return value >= 0 ? "CH " + value : InvokeDispatch.decodeString("GS+QGw==", 4975884360703582013L);
    }

    /**
     * Picks one of two fixed labels. A null from stateSupplier would throw on unboxing.
     */
    private String getStateLabel() {
        return stateSupplier.get() ? InvokeDispatch.decodeString("k5ajSZHfDQ==", -4862107545715675379L) : InvokeDispatch.decodeString("dpMQnkBk", 6860304396190157478L);
    }

    /**
     * The value is written before clicked is cleared, so the next render shows the new "CH n"
     * label rather than the fixed one.
     */
    public void setValue(int newValue) {
        valueConsumer.accept(newValue);
        clicked = false;
    }

    /**
     * Drops the fixed label without writing a value, so the next render shows the supplied value
     * again.
     */
    public void clearClicked() {
        clicked = false;
    }

    @Override
    public void render(GuiGraphics g, Font font, int index, int top, int left, int width,
                      int height, int xMouse, int yMouse, boolean hovered, float partialTick) {
        // Draw label on the left
        int textY = top + (height - 9) / 2;
        // (height - 9) / 2 centres a 9-pixel line in the row. With top 100 and height 20, textY is
        // 100 + 11 / 2 = 105.
        g.m_280488_(font, label, left, textY, InvokeDispatch.decodeInt(372054931, 1628229252325398029L));
        
        // Position buttons: value button then state button
        int stateButtonX = left + width - 60;
        // The buttons are right-aligned with a 4-pixel gap between them. With left 10 and width
        // 300, the state button starts at 250 and the value button at 250 - 64 = 186.
        int valueButtonX = stateButtonX - 4 - 60;
        
        // Render value button
        actionButton.m_93666_(Component.m_237113_(getValueLabel()));
        // Both buttons were built at 0,0, so their position and width are set again on every
        // render from the row's top and left.
        actionButton.m_252865_(valueButtonX);
        actionButton.m_253211_(top);
        actionButton.m_93674_(60);
        actionButton.m_88315_(g, xMouse, yMouse, partialTick);
        
        // Render state toggle button
        toggleButton.m_93666_(Component.m_237113_(getStateLabel()));
        toggleButton.m_252865_(stateButtonX);
        toggleButton.m_253211_(top);
        toggleButton.m_93674_(60);
        toggleButton.m_88315_(g, xMouse, yMouse, partialTick);
    }

    /**
     * Returns the same two buttons, in the same order, as m_142437_.
     */
    public List<? extends GuiEventListener> m_6702_() {
        return List.of(actionButton, toggleButton);
    }

    public List<? extends NarratableEntry> m_142437_() {
        return List.of(actionButton, toggleButton);
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client;

import java.util.function.Consumer;

/** One option value; setting it tells the listener. */
public class OptionInstance<T> {
    private final String caption;
    private T value;
    private final Consumer<T> onValueUpdate;

    public OptionInstance(String caption, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = caption;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public OptionInstance(String caption, T initialValue) {
        this(caption, initialValue, v -> {
        });
    }

    public T m_231551_() {
        return value;
    }

    public void m_231514_(T newValue) {
        if (!newValue.equals(value)) {
            value = newValue;
            onValueUpdate.accept(newValue);
        }
    }

    @Override
    public String toString() {
        return caption + "=" + value;
    }
}

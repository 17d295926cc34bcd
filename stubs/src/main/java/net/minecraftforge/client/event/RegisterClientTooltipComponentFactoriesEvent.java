// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    private final Map<Class<?>, Function<Object, ? extends ClientTooltipComponent>> factories = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        factories.put(type, (Function<Object, ? extends ClientTooltipComponent>) factory);
    }

    public Map<Class<?>, Function<Object, ? extends ClientTooltipComponent>> getFactories() {
        return factories;
    }

    // The client component for a tooltip data object, or null when no factory handles its class.
    public ClientTooltipComponent create(Object data) {
        for (Map.Entry<Class<?>, Function<Object, ? extends ClientTooltipComponent>> e : factories.entrySet()) {
            if (e.getKey().isInstance(data)) {
                return e.getValue().apply(data);
            }
        }
        return null;
    }
}

// Stand-in host (no Minecraft original): how the console prints messages, screens and widgets, for the fpvdrone mod.
package host;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Text for things the console prints; reads the few protected fields it needs by their SRG names. */
final class Describe {
    private Describe() {
    }

    /** A network message: its toString when it has its own, else its class and fields. */
    static String message(Object message) {
        try {
            if (message.getClass().getMethod("toString").getDeclaringClass() != Object.class) {
                return message.toString();
            }
        } catch (NoSuchMethodException e) {
            // every class has toString
        }
        StringBuilder sb = new StringBuilder(message.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Class<?> c = message.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                sb.append(first ? "" : ", ").append(f.getName()).append('=').append(field(f, message));
                first = false;
            }
        }
        return sb.append('}').toString();
    }

    private static Object field(Field f, Object target) {
        try {
            f.setAccessible(true);
            Object value = f.get(target);
            return value instanceof Component c ? "\"" + c.getString() + "\"" : value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "?";
        }
    }

    static Object read(Class<?> owner, String name, Object target) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No field " + name + " in " + owner.getName(), e);
        }
    }

    static String title(Screen screen) {
        Component title = (Component) read(Screen.class, "f_96539_", screen);
        return title == null ? "" : title.getString();
    }

    static int width(AbstractWidget w) {
        return (Integer) read(AbstractWidget.class, "f_93618_", w);
    }

    static int height(AbstractWidget w) {
        return (Integer) read(AbstractWidget.class, "f_93619_", w);
    }

    static String label(AbstractWidget w) {
        return w.m_6035_() == null ? "" : w.m_6035_().getString();
    }

    /** The screen's widgets, nested lists and entries indented under their container. */
    static List<String> widgets(ContainerEventHandler container, String indent) {
        List<String> lines = new ArrayList<>();
        for (GuiEventListener child : new ArrayList<>(container.m_6702_())) {
            lines.add(indent + widget(child));
            if (child instanceof ContainerEventHandler nested && !(child instanceof AbstractWidget)) {
                lines.addAll(widgets(nested, indent + "  "));
            }
        }
        return lines;
    }

    static String widget(GuiEventListener child) {
        if (!(child instanceof AbstractWidget w)) {
            return child.getClass().getSimpleName();
        }
        StringBuilder sb = new StringBuilder(w.getClass().getSimpleName()).append(" \"").append(label(w)).append('"');
        if (w instanceof EditBox box) {
            sb.append(" value \"").append(box.m_94155_()).append('"');
        } else if (w instanceof AbstractSliderButton) {
            sb.append(String.format(" value %.3f", (Double) read(AbstractSliderButton.class, "f_93577_", w)));
        }
        sb.append(" at ").append(w.m_252754_()).append(',').append(w.m_252907_()).append(' ')
                .append(width(w)).append('x').append(height(w));
        sb.append(w.f_93623_ ? "" : " inactive").append(w.f_93624_ ? "" : " hidden").append(w.m_93696_() ? " focused" : "");
        return sb.toString();
    }

    /** The first widget (searching nested lists too) whose label is the text, ignoring case. */
    static AbstractWidget find(ContainerEventHandler container, String label) {
        for (GuiEventListener child : new ArrayList<>(container.m_6702_())) {
            if (child instanceof AbstractWidget w && w.f_93624_ && label(w).trim().equalsIgnoreCase(label.trim())) {
                return w;
            }
            if (child instanceof ContainerEventHandler nested && !(child instanceof AbstractWidget)) {
                AbstractWidget found = find(nested, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

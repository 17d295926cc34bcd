// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    // type == null: an untyped lambda whose event class is learnt from ClassCastExceptions at its own cast
    private record Listener(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type,
                            Consumer<Event> action, Set<Class<?>> rejected) {
    }

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) {
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event argument");
                }
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                add(new Listener(target, sub.priority(), sub.receiveCanceled(), params[0], event -> invoke(m, receiver, event), null));
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) {
                throw r;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        add(new Listener(consumer, priority, receiveCancelled, null, (Consumer<Event>) consumer, ConcurrentHashMap.newKeySet()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(consumer, priority, receiveCancelled, eventType, (Consumer<Event>) consumer, null));
    }

    private void add(Listener listener) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority().ordinal() > listener.priority().ordinal()) {
            i--;
        }
        listeners.add(i, listener);
    }

    @Override
    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner() == target);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (l.type() != null && !l.type().isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !l.receiveCanceled()) {
                continue;
            }
            if (l.type() != null) {
                l.action().accept(event);
                continue;
            }
            if (l.rejected().contains(event.getClass())) {
                continue;
            }
            try {
                l.action().accept(event);
            } catch (ClassCastException e) {
                if (!castAtEntry(e, l.action())) {
                    throw e;
                }
                l.rejected().add(event.getClass());
            }
        }
        return event.isCanceled();
    }

    // true when the cast failed in the consumer's own (hidden lambda or bridge) accept, i.e. the event is of another type
    private static boolean castAtEntry(ClassCastException e, Object consumer) {
        StackTraceElement[] st = e.getStackTrace();
        if (st.length == 0) {
            return true; // a JIT-preallocated exception: only the consumer's own cast throws that often
        }
        int i = 0;
        if (st.length > 0 && st[0].getClassName().equals(consumer.getClass().getName())) {
            i = 1;
        }
        return st.length > i && st[i].getClassName().equals(EventBus.class.getName());
    }

    public List<String> describeListeners() {
        List<String> out = new ArrayList<>();
        for (Listener l : listeners) {
            out.add(l.priority() + " " + (l.type() == null ? "?" : l.type().getName()) + " <- " + l.owner());
        }
        return out;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/** Gives each added value the next int id. */
public class IdMapper<T> implements IdMap<T> {
    private final Map<T, Integer> ids = new IdentityHashMap<>();
    private final List<T> values = new ArrayList<>();

    public void m_122667_(T value) {
        ids.put(value, values.size());
        values.add(value);
    }

    @Override
    public int m_7447_(T value) {
        return ids.getOrDefault(value, -1);
    }

    @Override
    @Nullable
    public T m_7942_(int id) {
        return id >= 0 && id < values.size() ? values.get(id) : null;
    }

    @Override
    public int m_13562_() {
        return values.size();
    }

    @Override
    public Iterator<T> iterator() {
        return values.iterator();
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.world.entity.Entity;

/**
 * An entity's synched values, by accessor id. Setting a changed value marks it dirty and tells the entity
 * (onSyncedDataUpdated). The host copies a server entity's values to its client copy with
 * client.m_135356_(server.m_135378_()) (dirty ones) or client.m_135356_(server.m_252804_()) (all non-default).
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> itemsById = new TreeMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: the next id after those of the class and its superclasses */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ENTITY_ID_POOL) {
            int id;
            if (ENTITY_ID_POOL.containsKey(clazz)) {
                id = ENTITY_ID_POOL.get(clazz) + 1;
            } else {
                id = 0;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ENTITY_ID_POOL.containsKey(c)) {
                        id = ENTITY_ID_POOL.get(c) + 1;
                        break;
                    }
                }
            }
            if (id > 254) {
                throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            }
            ENTITY_ID_POOL.put(clazz, id);
            return serializer.m_135021_(id);
        }
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (itemsById.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        itemsById.put(id, new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) itemsById.get(key.m_135015_());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data value " + key.m_135015_() + " for " + entity);
        }
        return item;
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        DataItem<T> item = item(key);
        if (!Objects.equals(value, item.value)) {
            item.value = value;
            entity.m_7350_(key);
            item.dirty = true;
            isDirty = true;
        }
    }

    /** isDirty */
    public boolean m_135352_() {
        return isDirty;
    }

    /** packDirty: the changed values (copied), clearing the dirty marks; empty when nothing changed */
    public List<DataValue<?>> m_135378_() {
        List<DataValue<?>> out = new ArrayList<>();
        if (isDirty) {
            for (DataItem<?> item : itemsById.values()) {
                if (item.dirty) {
                    item.dirty = false;
                    out.add(item.value());
                }
            }
        }
        isDirty = false;
        return out;
    }

    /** getNonDefaultValues: every value that differs from its defined default (copied) */
    public List<DataValue<?>> m_252804_() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : itemsById.values()) {
            if (!item.isSetToDefault()) {
                out.add(item.value());
            }
        }
        return out;
    }

    /** Every value in id order (copied): the host prints them. */
    public List<DataValue<?>> getAll() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : itemsById.values()) {
            out.add(item.value());
        }
        return out;
    }

    /** assignValues: take values packed by another copy of this data, telling the entity of each */
    public void m_135356_(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = itemsById.get(value.id());
            if (item != null) {
                assign(item, value);
                entity.m_7350_(item.accessor);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void assign(DataItem<T> item, DataValue<?> value) {
        if (!Objects.equals(value.serializer(), item.accessor.m_135016_())) {
            throw new IllegalStateException("Invalid entity data item type for field " + item.accessor.m_135015_());
        }
        item.value = (T) value.value();
    }

    private static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initialValue;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        boolean isSetToDefault() {
            return Objects.equals(initialValue, value);
        }

        DataValue<T> value() {
            return new DataValue<>(accessor.m_135015_(), accessor.m_135016_(), accessor.m_135016_().m_7020_(value));
        }
    }

    /** One packed value: id, serializer and (copied) value. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }
}

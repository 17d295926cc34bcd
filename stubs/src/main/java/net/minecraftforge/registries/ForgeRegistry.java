// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

// One registry: id ("namespace:path") -> object, in registration order.
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<String, V> byId = new LinkedHashMap<>();
    private final Map<String, ResourceLocation> keys = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        String id = key.toString();
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        }
        byId.put(id, value);
        keys.put(id, key);
        byValue.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byId.containsKey(key.toString());
    }

    @Override
    public V getValue(ResourceLocation key) {
        return byId.get(key.toString());
    }

    // Look-up by "namespace:path" text (a bare path means "minecraft:path").
    public V byId(String id) {
        return byId.get(id.indexOf(':') < 0 ? "minecraft:" + id : id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Collection<V> getValues() {
        return new ArrayList<>(byId.values());
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return new LinkedHashSet<>(keys.values());
    }

    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + ", " + byId.size() + " entries]";
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

// All registries by name, in creation order (the order the loader fires their RegisterEvents in).
public class RegistryManager {
    private static final Map<String, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    public static synchronized <V> ForgeRegistry<V> create(String name) {
        return byName(name);
    }

    // A registry for a registry key object (ResourceKey / ResourceLocation / IForgeRegistry), created on first use.
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> byKey(Object key) {
        if (key instanceof ForgeRegistry<?> reg) {
            return (ForgeRegistry<V>) reg;
        }
        return byName(String.valueOf(key));
    }

    @SuppressWarnings("unchecked")
    private static <V> ForgeRegistry<V> byName(String name) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(name, n -> {
            int colon = n.indexOf(':');
            boolean plain = colon > 0 && n.indexOf(' ') < 0 && n.indexOf('[') < 0;
            ResourceLocation rl = plain ? new ResourceLocation(n.substring(0, colon), n.substring(colon + 1))
                    : new ResourceLocation("forge", "registry_" + Integer.toHexString(n.hashCode()));
            return new ForgeRegistry<>(rl);
        });
    }

    public static synchronized Map<String, ForgeRegistry<?>> all() {
        return new LinkedHashMap<>(REGISTRIES);
    }

    public static synchronized List<ForgeRegistry<?>> inOrder() {
        return new ArrayList<>(REGISTRIES.values());
    }
}

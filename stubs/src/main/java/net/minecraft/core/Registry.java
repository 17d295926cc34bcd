// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Values registered under keys, each with an int id in registration order. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public Holder.Reference<T> m_203505_(ResourceKey<T> valueKey, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(valueKey, value);
        byKey.put(valueKey, holder);
        byId.add(holder);
        return holder;
    }

    @Nullable
    public T m_7942_(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).m_203334_() : null;
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> valueKey) {
        Holder.Reference<T> holder = byKey.get(valueKey);
        if (holder == null) throw new IllegalStateException("Missing key in " + key + ": " + valueKey);
        return holder;
    }

    /** The holders by their int ids. */
    public IdMap<Holder<T>> m_206115_() {
        IdMapper<Holder<T>> ids = new IdMapper<>();
        for (Holder.Reference<T> holder : byId) ids.m_122667_(holder);
        return ids;
    }

    /** Reads and writes a holder as its key's location string. */
    public Codec<Holder<T>> m_206110_() {
        return new Codec<>() {
            @Override
            public <O> DataResult<Pair<Holder<T>, O>> decode(DynamicOps<O> ops, O input) {
                return ops.getStringValue(input).flatMap(name -> {
                    ResourceKey<T> valueKey = ResourceKey.m_135785_(key, new ResourceLocation(name));
                    Holder.Reference<T> holder = byKey.get(valueKey);
                    return holder == null ? DataResult.error(() -> "Unknown registry key in " + key + ": " + name)
                            : DataResult.success(Pair.of(holder, ops.empty()));
                });
            }

            @Override
            public <O> DataResult<O> encode(Holder<T> input, DynamicOps<O> ops, O prefix) {
                if (input instanceof Holder.Reference<T> ref) {
                    return DataResult.success(ops.createString(ref.m_205785_().m_135782_().toString()));
                }
                return DataResult.error(() -> "Unregistered holder in " + key);
            }
        };
    }

    @Override
    public Iterator<T> iterator() {
        return byId.stream().map(Holder::m_203334_).iterator();
    }
}

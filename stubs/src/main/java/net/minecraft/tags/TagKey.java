// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** A named tag; blocks (and other things) know which tags they belong to. */
public final class TagKey<T> {
    private final String registry;
    private final ResourceLocation f_203868_;

    private TagKey(String registry, ResourceLocation location) {
        this.registry = registry;
        this.f_203868_ = location;
    }

    static <T> TagKey<T> create(String registry, String path) {
        return new TagKey<>(registry, new ResourceLocation("minecraft", path));
    }

    public ResourceLocation f_203868_() {
        return f_203868_;
    }

    @Override
    public String toString() {
        return "TagKey[" + registry + " / " + f_203868_ + "]";
    }
}

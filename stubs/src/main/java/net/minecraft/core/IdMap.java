// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.core;

import javax.annotation.Nullable;

public interface IdMap<T> extends Iterable<T> {
    int m_7447_(T value);

    @Nullable
    T m_7942_(int id);

    int m_13562_();
}

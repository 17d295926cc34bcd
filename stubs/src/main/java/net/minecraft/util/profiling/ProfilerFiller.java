// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.util.profiling;

/** Section timing; the stand-in measures nothing. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };

    /** push */
    default void m_6180_(String name) {
    }

    /** pop */
    default void m_7238_() {
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.network.protocol;

/** A game packet handled by a listener of type T (the stand-in host hands packets over in-process). */
public interface Packet<T> {
}

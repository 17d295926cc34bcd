// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.gui.narration;

/** Where an entry's narration goes; the stand-in has no narrator, so nothing is added to it. */
public interface NarrationElementOutput {
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.network.chat;

/** Text that can be shown: a component, or a plain string. */
public interface FormattedText {
    String getString();

    /** of */
    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}

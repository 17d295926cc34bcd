// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.util;

public class Tuple<A, B> {
    private final A a;
    private final B b;

    public Tuple(A a, B b) {
        this.a = a;
        this.b = b;
    }

    /** getA */
    public A m_14418_() {
        return a;
    }

    /** getB */
    public B m_14419_() {
        return b;
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundPlayerPositionPacket implements Packet<Object> {
    private final double x;
    private final double y;
    private final double z;
    private final float yRot;
    private final float xRot;
    private final int id;

    public ClientboundPlayerPositionPacket(double x, double y, double z, float yRot, float xRot, int id) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
        this.id = id;
    }

    /** getX */
    public double m_132818_() {
        return x;
    }

    /** getY */
    public double m_132821_() {
        return y;
    }

    /** getZ */
    public double m_132822_() {
        return z;
    }

    /** getYRot */
    public float m_132823_() {
        return yRot;
    }

    /** getXRot */
    public float m_132824_() {
        return xRot;
    }

    /** getId */
    public int m_132825_() {
        return id;
    }
}

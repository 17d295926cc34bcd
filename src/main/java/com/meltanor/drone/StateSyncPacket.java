package com.meltanor.drone;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class StateSyncPacket {
    private final int entityId;
    private final long timestamp;
    private final int flags;
    private final double posX, posY, posZ;
    private final double velX, velY, velZ;
    private final float rotYaw, rotPitch, rotRoll;
    private final float quatX, quatY, quatZ, quatW;

    public static final int FLAG_ARMED = 0x01;
    public static final int FLAG_REMOVED = 0x02;
    public static final int FLAG_ROTATION = 0x04;
    public static final int FLAG_VECTOR = 0x08;

    public static StateSyncPacket withDefaults(int entityId, long timestamp) {
        return new StateSyncPacket(entityId, timestamp, FLAG_REMOVED,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
    }

    public static StateSyncPacket fromState(int entityId, long timestamp, boolean armed, BatteryPack battery) {
        return new StateSyncPacket(entityId, timestamp,
            (armed ? FLAG_ARMED : 0) | (battery.hasAttitude ? FLAG_ROTATION : 0) | (battery.hasOrientation ? FLAG_VECTOR : 0),
            battery.x, battery.y, battery.z,
            battery.vx, battery.vy, battery.vz,
            battery.yaw, battery.pitch, battery.roll,
            battery.orientation.x, battery.orientation.y, battery.orientation.z, battery.orientation.w);
    }

    public StateSyncPacket(int entityId, long timestamp, int flags,
                            double posX, double posY, double posZ,
                            double velX, double velY, double velZ,
                            float rotYaw, float rotPitch, float rotRoll,
                            float quatX, float quatY, float quatZ, float quatW) {
        this.entityId = entityId;
        this.timestamp = timestamp;
        this.flags = flags;
        this.posX = posX; this.posY = posY; this.posZ = posZ;
        this.velX = velX; this.velY = velY; this.velZ = velZ;
        this.rotYaw = rotYaw; this.rotPitch = rotPitch; this.rotRoll = rotRoll;
        this.quatX = quatX; this.quatY = quatY; this.quatZ = quatZ; this.quatW = quatW;
    }

    public boolean isRemoved() { return (flags & FLAG_REMOVED) != 0; }

    public static void encode(StateSyncPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
        buf.writeLong(pkt.timestamp);
        buf.writeByte(pkt.flags);
        if (pkt.isRemoved()) return;
        buf.writeDouble(pkt.posX);
        buf.writeDouble(pkt.posY);
        buf.writeDouble(pkt.posZ);
        buf.writeDouble(pkt.velX);
        buf.writeDouble(pkt.velY);
        buf.writeDouble(pkt.velZ);
        if ((pkt.flags & FLAG_ROTATION) != 0) {
            buf.writeFloat(pkt.rotYaw);
            buf.writeFloat(pkt.rotPitch);
            buf.writeFloat(pkt.rotRoll);
        }
        if ((pkt.flags & FLAG_VECTOR) != 0) {
            buf.writeFloat(pkt.quatX);
            buf.writeFloat(pkt.quatY);
            buf.writeFloat(pkt.quatZ);
            buf.writeFloat(pkt.quatW);
        }
    }

    public static StateSyncPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        long timestamp = buf.readLong();
        int flags = buf.readByte() & 0xFF;
        if ((flags & FLAG_REMOVED) != 0) {
            return new StateSyncPacket(entityId, timestamp, flags, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
        }
        double px = buf.readDouble();
        double py = buf.readDouble();
        double pz = buf.readDouble();
        double vx = buf.readDouble();
        double vy = buf.readDouble();
        double vz = buf.readDouble();
        float ry = 0, rp = 0, rr = 0;
        if ((flags & FLAG_ROTATION) != 0) {
            ry = buf.readFloat();
            rp = buf.readFloat();
            rr = buf.readFloat();
        }
        float qx = 0, qy = 0, qz = 0, qw = 1;
        if ((flags & FLAG_VECTOR) != 0) {
            qx = buf.readFloat();
            qy = buf.readFloat();
            qz = buf.readFloat();
            qw = buf.readFloat();
        }
        return new StateSyncPacket(entityId, timestamp, flags, px, py, pz, vx, vy, vz, ry, rp, rr, qx, qy, qz, qw);
    }

    public static void handle(StateSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return;
            Entity entity = mc.f_91073_.m_6815_(pkt.entityId);
            if (!(entity instanceof FlightController2 ent)) return;
            if (pkt.isRemoved()) {
                entity.m_146870_();
                return;
            }
            if (ent.getState() == SyncMode.LOCAL_PILOT) return;
            BatteryPack battery = new BatteryPack();
            battery.setPosition(pkt.posX, pkt.posY, pkt.posZ);
            battery.setVelocity(pkt.velX, pkt.velY, pkt.velZ);
            if ((pkt.flags & FLAG_ROTATION) != 0) {
                battery.setRotation(pkt.rotYaw, pkt.rotPitch, pkt.rotRoll);
            }
            if ((pkt.flags & FLAG_VECTOR) != 0) {
                battery.setQuaternion(pkt.quatX, pkt.quatY, pkt.quatZ, pkt.quatW);
            }
            ent.getInput().applySnapshot(battery, pkt.timestamp, (pkt.flags & FLAG_ARMED) != 0, ent.getYawRate());
        });
        ctx.get().setPacketHandled(true);
    }
}

package com.meltanor.drone;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** An oriented box in world space: centre, half extents along its own axes, and its rotation. */
public class CollisionBox {
    private final Vec3 position;
    private final Vector3f halfExtents;
    private final Quaternionf rotation;
    private final Vector3f[] axes;

    public CollisionBox(Vec3 position, Vector3f halfExtents, Quaternionf rotation) {
        this.position = position;
        this.halfExtents = halfExtents;
        this.rotation = rotation;
        this.axes = new Vector3f[] {
                rotation.transform(new Vector3f(1, 0, 0)),
                rotation.transform(new Vector3f(0, 1, 0)),
                rotation.transform(new Vector3f(0, 0, 1))};
    }

    /** The block-aligned box as an oriented box. */
    public static CollisionBox boxOf(AABB box) {
        Vec3 center = box.m_82399_();
        return new CollisionBox(center, new Vector3f((float) (box.m_82362_() / 2), (float) (box.m_82376_() / 2), (float) (box.m_82385_() / 2)),
                new Quaternionf());
    }

    public Vec3 position() {
        return position;
    }

    public Vector3f halfExtents() {
        return halfExtents;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public CollisionBox inflate(float amount) {
        return new CollisionBox(position, new Vector3f(halfExtents).add(amount, amount, amount), rotation);
    }

    /** This box grown by {@code amount} on every side (a more forgiving hit test). */
    public CollisionBox getLocalTransform(float amount) { return inflate(amount); }

    public Vec3 clip(Vec3 start, Vec3 end) { return intersect(start, end); }

    /** The point of this box nearest to {@code point}: a hit on a grown copy brought back onto the box. */
    public Vec3 toWorldHit(Vec3 point) {
        Quaternionf inverse = new Quaternionf(rotation).conjugate();
        Vector3f local = inverse.transform(new Vector3f((float) (point.f_82479_ - position.f_82479_),
                (float) (point.f_82480_ - position.f_82480_), (float) (point.f_82481_ - position.f_82481_)));
        local.set(Math.max(-halfExtents.x, Math.min(halfExtents.x, local.x)),
                Math.max(-halfExtents.y, Math.min(halfExtents.y, local.y)),
                Math.max(-halfExtents.z, Math.min(halfExtents.z, local.z)));
        Vector3f world = rotation.transform(local);
        return position.m_82520_(world.x, world.y, world.z);
    }

    public CollisionBox offset(Vec3 delta) {
        return new CollisionBox(position.m_82549_(delta), halfExtents, rotation);
    }

    /** The eight corners; corner i has the signs of bits 2, 1, 0 of i on the x, y, z axes. */
    public Vec3[] getCorners() {
        Vec3[] corners = new Vec3[8];
        for (int i = 0; i < 8; i++) {
            float sx = (i & 4) != 0 ? 1 : -1;
            float sy = (i & 2) != 0 ? 1 : -1;
            float sz = (i & 1) != 0 ? 1 : -1;
            Vector3f local = rotation.transform(new Vector3f(sx * halfExtents.x, sy * halfExtents.y, sz * halfExtents.z));
            corners[i] = position.m_82520_(local.x, local.y, local.z);
        }
        return corners;
    }

    /** The smallest block-aligned box holding this one. */
    public AABB getBounds() {
        double ex = 0, ey = 0, ez = 0;
        for (int i = 0; i < 3; i++) {
            float h = i == 0 ? halfExtents.x : i == 1 ? halfExtents.y : halfExtents.z;
            ex += Math.abs(axes[i].x) * h;
            ey += Math.abs(axes[i].y) * h;
            ez += Math.abs(axes[i].z) * h;
        }
        return new AABB(position.f_82479_ - ex, position.f_82480_ - ey, position.f_82481_ - ez,
                position.f_82479_ + ex, position.f_82480_ + ey, position.f_82481_ + ez);
    }

    /** Where the segment from start to end first enters the box, or null when it misses. */
    public Vec3 intersect(Vec3 start, Vec3 end) {
        Quaternionf inverse = new Quaternionf(rotation).conjugate();
        Vector3f from = inverse.transform(new Vector3f((float) (start.f_82479_ - position.f_82479_),
                (float) (start.f_82480_ - position.f_82480_), (float) (start.f_82481_ - position.f_82481_)));
        Vector3f to = inverse.transform(new Vector3f((float) (end.f_82479_ - position.f_82479_),
                (float) (end.f_82480_ - position.f_82480_), (float) (end.f_82481_ - position.f_82481_)));
        Vector3f dir = new Vector3f(to).sub(from);
        float tMin = 0.0f;
        float tMax = 1.0f;
        for (int i = 0; i < 3; i++) {
            float o = from.get(i);
            float d = dir.get(i);
            float h = halfExtents.get(i);
            if (Math.abs(d) < 1.0e-7f) {
                if (o < -h || o > h) return null;
                continue;
            }
            float t1 = (-h - o) / d;
            float t2 = (h - o) / d;
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) return null;
        }
        return start.m_82549_(end.m_82546_(start).m_82490_(tMin));
    }

    public boolean intersects(CollisionBox other) {
        return collide(other) != null;
    }

    /**
     * The shortest move of this box out of the other one (separating-axis test over both boxes' axes and their
     * cross products), or null when they don't overlap.
     */
    public Vector3f collide(CollisionBox other) {
        Vector3f delta = new Vector3f((float) (position.f_82479_ - other.position.f_82479_),
                (float) (position.f_82480_ - other.position.f_82480_), (float) (position.f_82481_ - other.position.f_82481_));
        Vector3f best = null;
        float bestOverlap = Float.MAX_VALUE;
        Vector3f[] candidates = new Vector3f[15];
        int n = 0;
        for (int i = 0; i < 3; i++) candidates[n++] = axes[i];
        for (int i = 0; i < 3; i++) candidates[n++] = other.axes[i];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) candidates[n++] = new Vector3f(axes[i]).cross(other.axes[j]);
        }
        for (Vector3f raw : candidates) {
            if (raw.lengthSquared() < 1.0e-6f) continue;
            Vector3f axis = new Vector3f(raw).normalize();
            float overlap = radiusOn(axis) + other.radiusOn(axis) - Math.abs(delta.dot(axis));
            if (overlap <= 0.0f) return null;
            if (overlap < bestOverlap) {
                bestOverlap = overlap;
                best = axis;
            }
        }
        if (best == null) return null;
        Vector3f push = new Vector3f(best).mul(bestOverlap);
        return delta.dot(best) < 0 ? push.negate() : push;
    }

    private float radiusOn(Vector3f axis) {
        return Math.abs(axes[0].dot(axis)) * halfExtents.x + Math.abs(axes[1].dot(axis)) * halfExtents.y
                + Math.abs(axes[2].dot(axis)) * halfExtents.z;
    }
}

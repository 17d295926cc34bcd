package com.meltanor.drone;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One collision cube of a geo model, in model space (blocks): centre, half extents, rotation, its volume in
 * model pixels, and the name of the bone it belongs to.
 */
public class BoxData {
    private final Vector3f center;
    private final Vector3f halfExtents;
    private final Quaternionf rotation;
    private final double volume;
    private final String name;

    public BoxData(Vector3f center, Vector3f halfExtents, Quaternionf rotation, double volume, String name) {
        this.center = center;
        this.halfExtents = halfExtents;
        this.rotation = rotation;
        this.volume = volume;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Vector3f getCenter() {
        return center;
    }

    public Vector3f getHalfExtents() {
        return halfExtents;
    }

    public Quaternionf getRotation() {
        return rotation;
    }

    public double getVolume() {
        return volume;
    }

    /** The same box scaled about the model origin. */
    public BoxData scaled(double scale) {
        float s = (float) scale;
        return new BoxData(new Vector3f(center).mul(s), new Vector3f(halfExtents).mul(s), rotation, volume * scale * scale * scale, name);
    }

    public CollisionBox transform(Vec3 bodyCenter, Quaternionf bodyRotation, Vector3f offset) {
        return toCollisionBox(bodyCenter, bodyRotation, offset != null ? offset : new Vector3f());
    }

    /** Places the box in the world: moved by the body offset, turned by the body rotation, around the body centre. */
    public CollisionBox toCollisionBox(Vec3 bodyCenter, Quaternionf bodyRotation, Vector3f offset) {
        Vector3f world = bodyRotation.transform(new Vector3f(center).add(offset));
        return new CollisionBox(bodyCenter.m_82520_(world.x, world.y, world.z), new Vector3f(halfExtents),
                new Quaternionf(bodyRotation).mul(rotation));
    }
}

package com.meltanor.drone;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Where a payload mounted on a drone bone sits in the world, from the drone's model and body axes. */
public final class AttachMath {

    /** The mount of a drone's RPG payload: valid when the drone carries one its config has a bone for. */
    public static final class PathResult {
        private final BoneTransform transform;

        PathResult(BoneTransform transform) {
            this.transform = transform;
        }

        public boolean isValid() {
            return transform != null;
        }

        public BoneTransform getTransform() {
            return transform;
        }
    }

    private AttachMath() {
    }

    // Looked up by name through a method handle: the local player's drone at this frame's partial tick.
    public static Vec3 computeAnchor(Minecraft mc) {
        if (mc.f_91074_ == null) return Vec3.f_82478_;
        return MeltaNorMod.findDroneEntity(mc.f_91074_.m_20148_())
                .map(drone -> drone.m_20318_(mc.m_91296_()))
                .orElse(Vec3.f_82478_);
    }

    // Looked up by name through a method handle: the bone the drone's RPG payload is drawn at.
    public static PathResult resolvePath(DroneEntity drone) {
        String payload = drone.getSignalName();
        for (BoneRef card : drone.currentProfile().getCardOptions()) {
            if (card.getItemId().equals(payload)) {
                return new PathResult(card.getTransform());
            }
        }
        return new PathResult(null);
    }

    // Looked up by name through a method handle: the mount point relative to the drone's origin.
    public static Vec3 computeOffset(DroneEntity drone, BoneTransform transform, Vec3 up, Vec3 side, Vec3 forward) {
        return computeOffset(drone, transform, up, side, forward, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Looked up by name through a method handle: the mount point, moved by extra pixel offsets, relative to the
     * drone's origin. The offset (pixels, x mirrored as the model renderers do) is posed by the bone's transform
     * in the drone's model, then laid on the body axes: model x along {@code side} (the drone's left), y along
     * {@code up}, z along {@code forward}.
     */
    public static Vec3 computeOffset(DroneEntity drone, BoneTransform transform, Vec3 up, Vec3 side, Vec3 forward,
                             float offsetX, float offsetY, float offsetZ) {
        Matrix4f bone = CollisionShapes.getPartTransform(drone.currentProfile().getModelName(), transform.getBoneName());
        Vector3f local = bone.transformPosition(new Vector3f(
                -(transform.getX() + offsetX) / 16.0f,
                (transform.getY() + offsetY) / 16.0f,
                (transform.getZ() + offsetZ) / 16.0f));
        return side.m_82490_(local.x).m_82549_(up.m_82490_(local.y)).m_82549_(forward.m_82490_(local.z));
    }
}

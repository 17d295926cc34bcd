package com.meltanor.drone;

import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The client's aim/observe session: the drone being watched or steered through its camera (gimbal drones in
 * click-designate or gimbal-observe mode), its camera pose, gimbal angles, zoom and field of view, and the targets the
 * player designates by clicking (sent with AngleSyncPacket).
 */
public final class ActionTargets {
    private static final float[] ZOOM_LEVELS = {1.0F, 3.0F, 7.0F};
    private static final double DEFAULT_FOV = 70.0;

    private static int droneId = -1;
    @Nullable private static UUID droneUuid;
    private static boolean active;
    private static boolean zoomMode;
    private static boolean gimbalSet;
    private static float gimbalYaw;
    private static float gimbalPitch;
    private static double camX, camY, camZ;
    private static float camYaw, camPitch, camRoll;
    private static double fov = DEFAULT_FOV;
    @Nullable private static Vec3 target;
    private static int targetEntityId = -1;
    @Nullable private static String statusKey;

    private ActionTargets() {
    }

    // ---- session -------------------------------------------------------------------------------------------------

    /** Starts a session on drone {@code id}, its camera at x/y/z. */
    public static void start(int id, double x, double y, double z) {
        droneId = id;
        active = true;
        camX = x;
        camY = y;
        camZ = z;
        DroneEntity drone = getDrone();
        droneUuid = drone == null ? null : drone.m_20148_();
        ZoomController.getInstance().reset();
    }

    /** Ends the session. */
    public static void stop() {
        active = false;
        droneId = -1;
        droneUuid = null;
        gimbalSet = false;
        zoomMode = false;
        target = null;
        targetEntityId = -1;
        ZoomController.getInstance().reset();
    }

    /** Whether a session is running. */
    public static boolean isActive() { return active; }

    /** Whether the session's camera is driven (a session with its drone loaded). */
    public static boolean isCameraDriven() { return active && getDrone() != null; }

    /** Whether the session's drone is not (yet) loaded on this client. */
    public static boolean isDroneMissing() { return active && getDrone() == null; }

    /** The session's drone entity id, -1 without a session. */
    public static int getDroneId() { return droneId; }

    @Nullable
    public static UUID getDroneUuid() { return droneUuid; }

    /** The session's drone, when loaded on this client. */
    @Nullable
    public static DroneEntity getDrone() {
        Minecraft mc = Minecraft.m_91087_();
        if (droneId < 0 || mc.f_91073_ == null) {
            return null;
        }
        return mc.f_91073_.m_6815_(droneId) instanceof DroneEntity drone ? drone : null;
    }

    @Nullable
    public static DroneConfig.AimState getAimState() {
        DroneEntity drone = getDrone();
        return drone == null ? null : drone.profile().config().aim();
    }

    // ---- camera --------------------------------------------------------------------------------------------------

    /** Sets the camera pose. */
    public static void setCameraPose(double x, double y, double z, float yaw, float pitch, float roll) {
        camX = x;
        camY = y;
        camZ = z;
        camYaw = yaw;
        camPitch = pitch;
        camRoll = roll;
    }

    public static double getCamX() { return camX; }
    public static double getCamY() { return camY; }
    public static double getCamZ() { return camZ; }
    public static float getCamYaw() { return camYaw; }
    public static float getCamPitch() { return camPitch; }
    public static float getCamRoll() { return camRoll; }

    public static Vec3 getCamPos() { return new Vec3(camX, camY, camZ); }

    /** The camera's look direction, its pitch tilted by {@code pitchOffset} degrees. */
    public static Vec3 lookDirection(float pitchOffset) {
        return Vec3.m_82498_(camPitch + pitchOffset, camYaw);
    }

    /** The gimbal angles {yaw, pitch}. */
    public static float[] getGimbalAngles() { return new float[]{gimbalYaw, gimbalPitch}; }

    public static void setGimbalAngles(float yaw, float pitch) {
        gimbalYaw = yaw;
        gimbalPitch = pitch;
        gimbalSet = true;
    }

    /** Whether the gimbal angles have been set in this session. */
    public static boolean isGimbalSet() { return gimbalSet; }

    public static void clearGimbal() { gimbalSet = false; }

    // ---- zoom and field of view ------------------------------------------------------------------------------------

    /** The zoom levels: 1x, 3x, 7x. */
    public static float[] getZoomLevels() { return ZOOM_LEVELS; }

    /** Whether zoom mode is on (the scroll wheel zooms). */
    public static boolean isZoomMode() { return zoomMode; }

    public static float getZoom() { return ZoomController.getInstance().getZoom(); }

    /** The field of view of the session camera, in degrees. */
    public static double getFov() { return fov; }

    public static void setFov(double degrees) { fov = degrees; }

    /** Applies the aim options: zoom mode, gimbal set, fov. */
    public static void applyAim(float yaw, float pitch, boolean zoom, boolean gimbal, float fovDegrees, boolean reset) {
        gimbalYaw = yaw;
        gimbalPitch = pitch;
        zoomMode = zoom;
        gimbalSet = gimbal;
        fov = fovDegrees;
        if (reset) {
            ZoomController.getInstance().reset();
        }
    }

    // ---- targets -------------------------------------------------------------------------------------------------

    /** The box an entity is picked by (its bounding box). */
    public static AABB pickBox(Entity entity) {
        return entity.m_20191_();
    }

    /** Designates an entity, hit at {@code hit}. */
    public static void designate(Entity entity, Vec3 hit) {
        target = hit;
        targetEntityId = entity.m_19879_();
        if (droneId >= 0) {
            NetworkHandler.CHANNEL.sendToServer(new AngleSyncPacket(droneId, true, false, hit.f_82479_, hit.f_82480_, hit.f_82481_, targetEntityId));
        }
    }

    /** Designates a point. */
    public static void designate(double x, double y, double z) {
        target = new Vec3(x, y, z);
        targetEntityId = -1;
        if (droneId >= 0) {
            NetworkHandler.CHANNEL.sendToServer(new AngleSyncPacket(droneId, false, false, x, y, z, -1));
        }
    }

    /** Before the laptop screen opens: zoom back out. */
    public static void zoomOut() {
        zoomMode = false;
        ZoomController.getInstance().reset();
    }

    public static void setStatus(ActionState state) {
        statusKey = state == null ? null : state.toString();
    }

    @Nullable
    public static String getStatusKey() { return statusKey; }

    /**
     * Called by GameRendererMixin on the main target after each world render. Nothing in the code says what the
     * session draws there (the session has no frame store or overlay of its own), so it draws nothing.
     */
    public static void render(RenderTarget target) {
    }
}

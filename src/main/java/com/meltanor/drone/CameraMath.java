package com.meltanor.drone;

/** Camera geometry for picking by mouse: the camera's axes from its yaw and pitch, and projection of points to the screen. */
public final class CameraMath {
    private CameraMath() {
    }

    /** The camera's forward, right and up unit vectors. */
    public record CameraBasis(double forwardX, double forwardY, double forwardZ,
                              double rightX, double rightY, double rightZ,
                              double upX, double upY, double upZ) {
    }

    /** A point on the screen, in pixels, and whether it lies in front of the camera. */
    public record Pose2(double x, double y, boolean inFront) {
    }

    /** The basis of a camera turned by yaw and pitch (degrees, Minecraft's convention: yaw 0 looks along +Z). */
    public static CameraBasis computeBasis(float yaw, float pitch) {
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        double fx = -Math.sin(y) * Math.cos(p);
        double fy = -Math.sin(p);
        double fz = Math.cos(y) * Math.cos(p);
        double rx = -Math.cos(y);
        double ry = 0.0;
        double rz = -Math.sin(y);
        double ux = ry * fz - rz * fy;
        double uy = rz * fx - rx * fz;
        double uz = rx * fy - ry * fx;
        return new CameraBasis(fx, fy, fz, rx, ry, rz, ux, uy, uz);
    }

    /** Projects world point p, seen from camera c with the given basis, onto a width x height screen with a vertical fov. */
    public static Pose2 project(double cx, double cy, double cz, double px, double py, double pz,
                              double fx, double fy, double fz, double rx, double ry, double rz,
                              double ux, double uy, double uz, int width, int height, double fovDegrees) {
        double dx = px - cx;
        double dy = py - cy;
        double dz = pz - cz;
        double depth = dx * fx + dy * fy + dz * fz;
        double side = dx * rx + dy * ry + dz * rz;
        double up = dx * ux + dy * uy + dz * uz;
        if (depth <= 1.0E-6) {
            return new Pose2(width / 2.0, height / 2.0, false);
        }
        double tanHalfFov = Math.tan(Math.toRadians(fovDegrees) * 0.5);
        double aspect = (double) width / Math.max(1, height);
        double ndcX = side / (depth * tanHalfFov * aspect);
        double ndcY = up / (depth * tanHalfFov);
        return new Pose2((ndcX + 1.0) * 0.5 * width, (1.0 - ndcY) * 0.5 * height, true);
    }

    /** Keeps a screen point inside the screen, {@code margin} pixels from its edges. */
    public static Pose2 clampToScreen(Pose2 point, int width, int height, int margin) {
        double x = Math.max(margin, Math.min(width - margin, point.x()));
        double y = Math.max(margin, Math.min(height - margin, point.y()));
        return new Pose2(x, y, point.inFront());
    }
}

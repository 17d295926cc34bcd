/*
 * Declares how a recon element is placed and shown: Vector3f position, rotation, scale and pivot
 * with getters and setters, plus opacity, visibility, extent, offset, per-axis scale, reset and an
 * active check.
 */
package com.meltanor.drone;

import org.joml.Vector3f;

public interface ReconTransform {
    public void setOpacity(float opacity);

    public Vector3f getPosition();

    public void setPosition(Vector3f position);

    public Vector3f getRotation();

    public void setRotation(Vector3f rotation);

    public Vector3f getScale();

    public void setScale(Vector3f scale);

    public Vector3f getPivot();

    public void setPivot(Vector3f pivot);

    public void reset();

    public void setVisible(boolean visible);

    public boolean isActive();

    public void setExtent(float width, float height);

    public void setOffset(Vector3f offset);

    public void setScaleXYZ(float x, float y, float z);
}

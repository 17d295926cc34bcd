package com.meltanor.drone;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Captures render state (model view matrix, pose matrices, fog) and
 * re-applies it later, restoring the previous state afterwards.
 */
public final class RenderStateSnapshot {

    private final Matrix4f modelViewSnapshot = new Matrix4f();
    private final Matrix4f poseMatrix = new Matrix4f();
    private final Matrix3f normalMatrix = new Matrix3f();
    private float savedFogStart;
    private float savedFogEnd;
    private final float[] savedFogColor = new float[4];
    private FogShape savedFogShape = FogShape.SPHERE;
    private boolean active;

    private float previousFogStart;
    private float previousFogEnd;
    private final float[] previousFogColor = new float[4];
    private FogShape previousFogShape = FogShape.SPHERE;

    public void capture(PoseStack pose) {
        modelViewSnapshot.set(RenderSystem.getModelViewMatrix());
        poseMatrix.set(pose.m_85850_().m_252922_());
        normalMatrix.set(pose.m_85850_().m_252943_());
        savedFogStart = RenderSystem.getShaderFogStart();
        savedFogEnd = RenderSystem.getShaderFogEnd();
        System.arraycopy(RenderSystem.getShaderFogColor(), 0, savedFogColor, 0, 4);
        savedFogShape = RenderSystem.getShaderFogShape();
        active = true;
    }

    public void end() { active = false; }

    public boolean isActive() { return active; }
    public Matrix4f getPoseMatrix() { return poseMatrix; }
    public Matrix3f getNormalMatrix() { return normalMatrix; }

    /** Pushes the model view stack with the captured matrix and swaps in the captured fog. */
    public void apply() {
        RenderSystem.setShaderColor(1, 1, 1, 1);

        PoseStack stack = RenderSystem.getModelViewStack();
        stack.m_85836_();
        stack.m_166856_();
        stack.m_252931_(modelViewSnapshot);
        RenderSystem.applyModelViewMatrix();

        previousFogStart = RenderSystem.getShaderFogStart();
        previousFogEnd = RenderSystem.getShaderFogEnd();
        System.arraycopy(RenderSystem.getShaderFogColor(), 0, previousFogColor, 0, 4);
        previousFogShape = RenderSystem.getShaderFogShape();

        RenderSystem.setShaderFogStart(savedFogStart);
        RenderSystem.setShaderFogEnd(savedFogEnd);
        RenderSystem.setShaderFogColor(savedFogColor[0], savedFogColor[1], savedFogColor[2], savedFogColor[3]);
        RenderSystem.setShaderFogShape(savedFogShape);
    }

    /** Restores the fog and model view state that apply() replaced. */
    public void restore() {
        RenderSystem.setShaderFogStart(previousFogStart);
        RenderSystem.setShaderFogEnd(previousFogEnd);
        RenderSystem.setShaderFogColor(previousFogColor[0], previousFogColor[1], previousFogColor[2], previousFogColor[3]);
        RenderSystem.setShaderFogShape(previousFogShape);

        RenderSystem.getModelViewStack().m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setShaderColor(1, 1, 1, 1);

        active = false;
    }
}

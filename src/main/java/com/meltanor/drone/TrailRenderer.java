/*
 * Draws the footprints tracked by FootprintTracker on the client, each as a flat quad rotated by
 * its yaw. Corners are computed relative to the camera and transformed on the CPU by the pose
 * stack's matrix. All quads are then drawn in one batch while the model-view matrix is temporarily
 * identity. render expects the caller's PoseStack to hold the current world transform.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * 足迹渲染器
 */
@OnlyIn(Dist.CLIENT)
public class TrailRenderer {
    
    /**
     * A single eager instance; the constructor is private, so getInstance is the only access.
     */
    private static final TrailRenderer INSTANCE = new TrailRenderer();
    
    private TrailRenderer() {}
    
    public static TrailRenderer getInstance() {
        return INSTANCE;
    }
    
    /**
     * 渲染足迹
     */
    public void render(PoseStack poseStack, Camera camera) {
        FootprintTracker tracker = FootprintTracker.getInstance();
        // With no footprints, no render state is changed.
        if (tracker.getFootprintCount() == 0) {
            return;
        }
        
        // 获取相机绝对坐标
        double camX = camera.m_90583_().f_82479_;
        double camY = camera.m_90583_().f_82480_;
        double camZ = camera.m_90583_().f_82481_;
        
        // 获取当前变换矩阵
        Matrix4f modelView = new Matrix4f(poseStack.m_85850_().m_252922_());
        
        // 设置渲染状态
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so each quad shows whatever its winding is after the yaw rotation.
        RenderSystem.disableCull();
        
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        
        // QUADS mode takes four vertices per footprint, in the order they are emitted below.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        
        Vector4f pos = new Vector4f();
        
        for (FootprintTracker.Footprint fp : tracker.getFootprints()) {
            float alpha = fp.getAlpha();
            // Nearly transparent footprints are skipped; no vertices are emitted for them.
            if (alpha < 0.005f) continue;
            
            // All four channels scale with alpha, so a footprint fades toward black as it fades
            // out; alpha 0.5 gives 127 for each, because the cast truncates 127.5.
            int a = (int)(alpha * 255);
            int r = (int)(alpha * 255);
            int g = (int)(alpha * 255);
            int b = (int)(alpha * 255);
            
            // The quad is sizeX by sizeZ, centered on the footprint position.
            float halfX = fp.sizeX * 0.5f;
            float halfZ = fp.sizeZ * 0.5f;
            
            float sinYaw = (float)Math.sin(fp.yaw);
            float cosYaw = (float)Math.cos(fp.yaw);
            
            // 计算相对于相机的位置
            float fpX = (float)(fp.posX - camX);
            float fpY = (float)(fp.posY - camY);
            float fpZ = (float)(fp.posZ - camZ);
            
            // 4个角点的本地坐标
            float[][] localCorners = {
                {-halfX, -halfZ},     // 左前
                {halfX, -halfZ},      // 右前
                {halfX, halfZ},       // 右后
                {-halfX, halfZ}       // 左后
            };
            
            // 相对相机的顶点坐标
            float[][] worldVerts = new float[4][3];
            for (int i = 0; i < 4; i++) {
                float lx = localCorners[i][0];
                float lz = localCorners[i][1];
                
                // 应用yaw旋转
                float rx = lx * cosYaw - lz * sinYaw;
                float rz = lx * sinYaw + lz * cosYaw;
                
                // 相对相机的坐标
                worldVerts[i][0] = fpX + rx;
                // Every corner shares fpY, so the quad lies flat at the footprint's height.
                worldVerts[i][1] = fpY;
                worldVerts[i][2] = fpZ + rz;
            }
            
            // 使用PoseStack的变换矩阵转换坐标，然后绘制
            // 顶点0: 左前
            pos.set(worldVerts[0][0], worldVerts[0][1], worldVerts[0][2], 1.0f);
            // w = 1 makes the matrix's translation apply; the result overwrites pos in place.
            modelView.transform(pos);
            buffer.m_5483_(pos.x, pos.y, pos.z).m_6122_(r, g, b, a).m_5752_();
            
            // 顶点1: 右前
            pos.set(worldVerts[1][0], worldVerts[1][1], worldVerts[1][2], 1.0f);
            modelView.transform(pos);
            buffer.m_5483_(pos.x, pos.y, pos.z).m_6122_(r, g, b, a).m_5752_();
            
            // 顶点2: 右后
            pos.set(worldVerts[2][0], worldVerts[2][1], worldVerts[2][2], 1.0f);
            modelView.transform(pos);
            buffer.m_5483_(pos.x, pos.y, pos.z).m_6122_(r, g, b, a).m_5752_();
            
            // 顶点3: 左后
            pos.set(worldVerts[3][0], worldVerts[3][1], worldVerts[3][2], 1.0f);
            modelView.transform(pos);
            buffer.m_5483_(pos.x, pos.y, pos.z).m_6122_(r, g, b, a).m_5752_();
        }
        
        // 使用identity矩阵，因为我们已经手动应用了变换
        RenderSystem.getModelViewStack().m_85836_();
        RenderSystem.getModelViewStack().m_166856_();
        RenderSystem.applyModelViewMatrix();
        // The buffer is finished and drawn at once, while the identity matrix is active.
        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.getModelViewStack().m_85849_();
        // Reapplying after the pop gives later rendering the restored model-view.
        RenderSystem.applyModelViewMatrix();
        
        // 恢复渲染状态
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}

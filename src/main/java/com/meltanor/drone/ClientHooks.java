package com.meltanor.drone;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Client hooks: the path a PathPacket carries (an origin and points, each with a flag) is kept and drawn as lines
 * in the world after the entities, flagged legs in yellow and the others in white, until the next path replaces it.
 */
public final class ClientHooks {
    private static volatile Vec3 origin;
    private static volatile List<Vec3> points = List.of();
    private static volatile List<Boolean> flags = List.of();

    private ClientHooks() {
    }

    /** Keeps the path to draw. */
    public static void setPath(Vec3 pathOrigin, List<Vec3> pathPoints, List<Boolean> pathFlags) {
        origin = pathOrigin;
        points = List.copyOf(pathPoints);
        flags = List.copyOf(pathFlags);
    }

    /** Draws the kept path. */
    public static void onEvent(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || origin == null || points.isEmpty()) return;
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer vc = bufferSource.m_6299_(LinesRenderType.lines);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        Vec3 from = origin;
        for (int i = 0; i < points.size(); i++) {
            Vec3 to = points.get(i);
            boolean flagged = i < flags.size() && flags.get(i);
            line(vc, pose, normal, from.m_82546_(cam), to.m_82546_(cam), flagged ? 0.0F : 1.0F);
            from = to;
        }
        bufferSource.m_109912_(LinesRenderType.lines);
    }

    private static void line(VertexConsumer vc, Matrix4f pose, Matrix3f normal, Vec3 a, Vec3 b, float blue) {
        Vec3 dir = b.m_82546_(a).m_82541_();
        vc.m_252986_(pose, (float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_)
                .m_85950_(1.0F, 1.0F, blue, 1.0F)
                .m_252939_(normal, (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_)
                .m_5752_();
        vc.m_252986_(pose, (float) b.f_82479_, (float) b.f_82480_, (float) b.f_82481_)
                .m_85950_(1.0F, 1.0F, blue, 1.0F)
                .m_252939_(normal, (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_)
                .m_5752_();
    }
}

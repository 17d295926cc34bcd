// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

/**
 * Draws the level: no terrain is drawn, but every entity in the frustum goes through its entity renderer, and
 * Forge's RenderLevelStageEvent is posted for each stage, as the patched game does.
 */
public class LevelRenderer {
    private final Minecraft minecraft;
    private final List<Entity> renderedEntities = new ArrayList<>();
    private int needsUpdateCount;
    private int renderedFrames;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        int sky = level.m_45517_(LightLayer.SKY, pos);
        int block = level.m_45517_(LightLayer.BLOCK, pos);
        return LightTexture.m_109885_(block, sky);
    }

    /** Writes the twelve edges of a box as line pairs. */
    public static void m_109608_(PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer, double minX,
                                 double minY, double minZ, double maxX, double maxY, double maxZ,
                                 float r, float g, float b, float a) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        org.joml.Matrix3f normal = poseStack.m_85850_().m_252943_();
        float x0 = (float) minX;
        float y0 = (float) minY;
        float z0 = (float) minZ;
        float x1 = (float) maxX;
        float y1 = (float) maxY;
        float z1 = (float) maxZ;
        float[][] edges = {
            {x0, y0, z0, x1, y0, z0}, {x0, y0, z0, x0, y1, z0}, {x0, y0, z0, x0, y0, z1},
            {x1, y0, z0, x1, y1, z0}, {x1, y1, z0, x0, y1, z0}, {x0, y1, z0, x0, y1, z1},
            {x0, y1, z1, x0, y0, z1}, {x0, y0, z1, x1, y0, z1}, {x1, y0, z1, x1, y0, z0},
            {x0, y1, z1, x1, y1, z1}, {x1, y0, z1, x1, y1, z1}, {x1, y1, z0, x1, y1, z1},
        };
        for (float[] e : edges) {
            float nx = e[3] - e[0];
            float ny = e[4] - e[1];
            float nz = e[5] - e[2];
            consumer.m_252986_(pose, e[0], e[1], e[2]).m_85950_(r, g, b, a).m_252939_(normal, nx, ny, nz).m_5752_();
            consumer.m_252986_(pose, e[3], e[4], e[5]).m_85950_(r, g, b, a).m_252939_(normal, nx, ny, nz).m_5752_();
        }
    }

    public void m_109826_() {
        needsUpdateCount++;
    }

    public int needsUpdateCount() {
        return needsUpdateCount;
    }

    public int renderedFrames() {
        return renderedFrames;
    }

    /** The entities the last frame drew. */
    public List<Entity> renderedEntities() {
        return renderedEntities;
    }

    public void m_109599_(PoseStack poseStack, float partialTick, long finishNanoTime, boolean renderBlockOutline,
                          Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projection) {
        renderedFrames++;
        renderedEntities.clear();
        int renderTick = (int) minecraft.ticks();
        post(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, projection, renderTick, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, poseStack, projection, renderTick, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS, poseStack, projection, renderTick, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, poseStack, projection, renderTick, partialTick, camera);
        Vec3 cam = camera.m_90583_();
        Frustum frustum = new Frustum(poseStack.m_85850_().m_252922_(), projection);
        frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        if (minecraft.f_91073_ != null) {
            for (Entity entity : minecraft.f_91073_.m_104735_()) {
                if (entity == camera.m_90592_() && !camera.m_90594_()) {
                    continue;
                }
                if (!dispatcher.m_114397_(entity, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) {
                    continue;
                }
                double x = entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partialTick;
                double y = entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partialTick;
                double z = entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partialTick;
                float yaw = entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick;
                dispatcher.m_114384_(entity, x - cam.f_82479_, y - cam.f_82480_, z - cam.f_82481_, yaw, partialTick,
                        poseStack, buffers, m_109541_(minecraft.f_91073_, entity.m_20183_()));
                renderedEntities.add(entity);
            }
        }
        buffers.m_109911_();
        post(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, projection, renderTick, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, poseStack, projection, renderTick, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, projection, renderTick, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS, poseStack, projection, renderTick, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, projection, renderTick, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_WEATHER, poseStack, projection, renderTick, partialTick, camera);
        post(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, projection, renderTick, partialTick, camera);
    }

    private static void post(RenderLevelStageEvent.Stage stage, PoseStack poseStack, Matrix4f projection,
                             int renderTick, float partialTick, Camera camera) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, renderTick, partialTick, camera));
    }
}

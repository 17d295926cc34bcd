// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Draws one kind of entity. The methods take Entity (as the compiled game's bridge methods do) so renderers can
 * override them with the erased parameter type. The base render() draws the name tag when the name shows.
 */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;
    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    public boolean m_5523_(Entity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        double distance = entity.m_20275_(cameraX, cameraY, cameraZ);
        double maxDistance = 64.0 * 64.0 * 16.0;
        return distance < maxDistance && frustum.m_113029_(entity.m_6921_().m_82400_(0.5));
    }

    public Vec3 m_7860_(Entity entity, float partialTick) {
        return Vec3.f_82478_;
    }

    public abstract ResourceLocation m_5478_(Entity entity);

    public void m_7392_(Entity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                        int packedLight) {
        if (m_6512_(entity)) {
            m_7649_(entity, entity.m_5446_(), poseStack, buffers, packedLight);
        }
    }

    protected boolean m_6512_(Entity entity) {
        return entity.m_8077_();
    }

    /** Draws the name above the entity, when it is within 64 blocks of the camera. */
    protected void m_7649_(Entity entity, Component displayName, PoseStack poseStack, MultiBufferSource buffers,
                           int packedLight) {
        if (f_114476_.m_114471_(entity) > 4096.0) {
            return;
        }
        f_114476_.recordNameTag(entity, displayName.getString());
    }

    public float shadowRadius() {
        return f_114477_;
    }
}

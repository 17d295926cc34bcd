// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws a living entity with its model: turned to its body rotation, the model posed from its head rotation and
 * walking speed, drawn with the entity's texture, then each layer, then the name tag.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(Entity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                        int packedLight) {
        if (entity instanceof LivingEntity living) {
            m_7392_(living, yaw, partialTick, poseStack, buffers, packedLight);
        }
    }

    @SuppressWarnings("unchecked")
    public void m_7392_(LivingEntity entity, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight) {
        T typed = (T) entity;
        poseStack.m_85836_();
        float bodyRot = entity.f_20884_ + (entity.f_20883_ - entity.f_20884_) * partialTick;
        float headRot = entity.f_20886_ + (entity.f_20885_ - entity.f_20886_) * partialTick;
        float headPitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
        float ageInTicks = entity.f_19797_ + partialTick;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyRot));
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        double speed = Math.hypot(entity.m_20184_().f_82479_, entity.m_20184_().f_82481_);
        float limbSwingAmount = (float) Math.min(1.0, speed * 4.0);
        float limbSwing = ageInTicks * limbSwingAmount;
        f_115290_.m_6839_(typed, limbSwing, limbSwingAmount, partialTick);
        f_115290_.m_6973_(typed, limbSwing, limbSwingAmount, ageInTicks, headRot - bodyRot, headPitch);
        if (!entity.m_20145_()) {
            ResourceLocation texture = m_5478_(entity);
            RenderType renderType = f_115290_.m_103119_(texture);
            int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(0.0F),
                    OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
            f_115290_.m_7695_(poseStack, buffers.m_6299_(renderType), packedLight, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(poseStack, buffers, packedLight, typed, limbSwing, limbSwingAmount, partialTick, ageInTicks,
                    headRot - bodyRot, headPitch);
        }
        poseStack.m_85849_();
        if (m_6512_(entity)) {
            m_7649_(entity, entity.m_5446_(), poseStack, buffers, packedLight);
        }
    }

    protected boolean m_6512_(LivingEntity entity) {
        return entity.m_8077_() && !entity.m_20145_();
    }

    protected void m_7546_(LivingEntity entity, PoseStack poseStack, float partialTick) {
    }

    protected void m_7649_(Entity entity, Component displayName, PoseStack poseStack, MultiBufferSource buffers,
                           int packedLight) {
        super.m_7649_(entity, displayName, poseStack, buffers, packedLight);
    }
}

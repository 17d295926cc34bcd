// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/**
 * Finds the renderer for each entity (by entity type, as registered through Forge's RegisterRenderers; client players
 * by the player renderer) and draws entities with it, recording each entity drawn and each name tag shown.
 */
public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRenderer<Entity> defaultRenderer;
    private PlayerRenderer playerRenderer;
    private final List<String> rendered = new ArrayList<>();
    /** Set through the mod's accessor mixin (by this name). */
    private Quaternionf cameraOrientation = new Quaternionf();
    private boolean f_114368_ = true;
    private boolean renderHitBoxes;

    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.defaultRenderer = new EntityRenderer<>(m_174001_()) {
            @Override
            public ResourceLocation m_5478_(Entity entity) {
                return new ResourceLocation("textures/misc/unknown_pack.png");
            }
        };
    }

    public EntityRendererProvider.Context m_174001_() {
        return new EntityRendererProvider.Context(minecraft, this, itemInHandRenderer);
    }

    /** Builds one renderer per registered entity type. */
    public void registerRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        EntityRendererProvider.Context context = m_174001_();
        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> entry : providers.entrySet()) {
            renderers.put(entry.getKey(), entry.getValue().m_174009_(context));
        }
        playerRenderer = new PlayerRenderer(context, false);
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return renderers;
    }

    public ItemInHandRenderer itemInHandRenderer() {
        return itemInHandRenderer;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer && playerRenderer != null) {
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer;
        }
        EntityRenderer<?> renderer = renderers.get(entity.m_6095_());
        return renderer != null ? (EntityRenderer<? super T>) renderer : defaultRenderer;
    }

    public boolean renderShadow() {
        return f_114368_;
    }

    public void m_114473_(boolean renderHitBoxes) {
        this.renderHitBoxes = renderHitBoxes;
    }

    public boolean m_114377_() {
        return renderHitBoxes;
    }

    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) {
        return m_114382_(entity).m_5523_(entity, frustum, camX, camY, camZ);
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        Vec3 offset = renderer.m_7860_(entity, partialTick);
        poseStack.m_85836_();
        poseStack.m_85837_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
        record(String.format("entity %s by %s at %.2f,%.2f,%.2f", entity.m_7755_().getString(),
                renderer.getClass().getSimpleName(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
    }

    /** The packed light at the entity's position in its level. */
    public <E extends Entity> int m_114394_(E entity, float partialTick) {
        return net.minecraft.client.renderer.LevelRenderer.m_109541_(entity.m_9236_(), entity.m_20183_());
    }

    public double m_114471_(Entity entity) {
        Vec3 eye = minecraft.f_91063_.m_109153_().m_90583_();
        return entity.m_20238_(eye);
    }

    void recordNameTag(Entity entity, String name) {
        record("name tag \"" + name + "\" over " + entity.m_7755_().getString());
    }

    private void record(String line) {
        if (rendered.size() < 10000) {
            rendered.add(line);
        }
    }

    /** Entities and name tags drawn since the last call, in order; the list is emptied. */
    public List<String> drainRendered() {
        List<String> copy = new ArrayList<>(rendered);
        rendered.clear();
        return copy;
    }
}

// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /** What a renderer is built from: the client's dispatcher, models, fonts and resources. */
    class Context {
        private final Minecraft minecraft;
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final ItemInHandRenderer itemInHandRenderer;

        public Context(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher,
                       ItemInHandRenderer itemInHandRenderer) {
            this.minecraft = minecraft;
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.itemInHandRenderer = itemInHandRenderer;
        }

        public EntityRenderDispatcher m_174022_() {
            return entityRenderDispatcher;
        }

        public ItemInHandRenderer m_234598_() {
            return itemInHandRenderer;
        }

        public ModelManager m_266367_() {
            return minecraft.m_91304_();
        }

        /** The part tree of a model layer: every layer the mod bakes is a humanoid body; armour layers are inflated. */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            float inflate = layer.equals(ModelLayers.f_171165_) ? 1.0F : layer.equals(ModelLayers.f_171164_) ? 0.5F : 0.0F;
            return ModelPart.humanoid(inflate);
        }

        public Font m_174028_() {
            return minecraft.f_91062_;
        }
    }
}

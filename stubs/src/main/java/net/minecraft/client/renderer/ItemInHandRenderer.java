// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Records each item drawn in an entity's hand. */
public class ItemInHandRenderer {
    private final List<String> rendered = new ArrayList<>();

    public void renderInHand(LivingEntity entity, ItemStack stack, HumanoidArm arm, PoseStack poseStack,
                             MultiBufferSource buffers, int packedLight) {
        if (rendered.size() < 10000) {
            rendered.add(entity.m_7755_().getString() + " holds " + stack + " in " + arm);
        }
    }

    public List<String> drainRendered() {
        List<String> copy = new ArrayList<>(rendered);
        rendered.clear();
        return copy;
    }
}

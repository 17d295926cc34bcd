// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * A model part: a box of width x height x depth pixels at its pivot (x, y, z) with a rotation, and child parts.
 * render() writes the six faces of every visible box, transformed by the pose.
 */
public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    private final float[] box;
    private final Map<String, ModelPart> children;

    /** box: minX, minY, minZ, width, height, depth in pixels, or null for a part without a box. */
    public ModelPart(float[] box, Map<String, ModelPart> children) {
        this.box = box;
        this.children = new LinkedHashMap<>(children);
    }

    public ModelPart m_171324_(String name) {
        ModelPart part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }

    public Map<String, ModelPart> children() {
        return children;
    }

    public void m_104227_(float x, float y, float z) {
        this.f_104200_ = x;
        this.f_104201_ = y;
        this.f_104202_ = z;
    }

    public void m_104315_(ModelPart other) {
        this.f_104203_ = other.f_104203_;
        this.f_104204_ = other.f_104204_;
        this.f_104205_ = other.f_104205_;
        this.f_104200_ = other.f_104200_;
        this.f_104201_ = other.f_104201_;
        this.f_104202_ = other.f_104202_;
    }

    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                          float r, float g, float b, float a) {
        if (!f_104207_) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        if (box != null) {
            writeBox(poseStack.m_85850_(), consumer, light, overlay, r, g, b, a);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, light, overlay, r, g, b, a);
        }
        poseStack.m_85849_();
    }

    private void writeBox(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                          float r, float g, float b, float a) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        float x0 = box[0] / 16.0F;
        float y0 = box[1] / 16.0F;
        float z0 = box[2] / 16.0F;
        float x1 = x0 + box[3] / 16.0F;
        float y1 = y0 + box[4] / 16.0F;
        float z1 = z0 + box[5] / 16.0F;
        float[][] faces = {
            {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0},
            {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
            {x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1},
            {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
            {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0},
            {x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0},
        };
        float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (float[] f : faces) {
            for (int i = 0; i < 4; i++) {
                consumer.m_252986_(matrix, f[i * 3], f[i * 3 + 1], f[i * 3 + 2]).m_85950_(r, g, b, a)
                        .m_7421_(uv[i][0], uv[i][1]).m_86008_(overlay).m_85969_(light)
                        .m_252939_(normal, f[12], f[13], f[14]).m_5752_();
            }
        }
    }

    /** The vanilla humanoid part tree (head, hat, body, arms, legs) with the player model's boxes and pivots. */
    public static ModelPart humanoid(float inflate) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(-4, -8, -4, 8, 8, 8, inflate, 0, 0, 0));
        parts.put("hat", part(-4, -8, -4, 8, 8, 8, inflate + 0.5F, 0, 0, 0));
        parts.put("body", part(-4, 0, -2, 8, 12, 4, inflate, 0, 0, 0));
        parts.put("right_arm", part(-3, -2, -2, 4, 12, 4, inflate, -5, 2, 0));
        parts.put("left_arm", part(-1, -2, -2, 4, 12, 4, inflate, 5, 2, 0));
        parts.put("right_leg", part(-2, 0, -2, 4, 12, 4, inflate, -1.9F, 12, 0));
        parts.put("left_leg", part(-2, 0, -2, 4, 12, 4, inflate, 1.9F, 12, 0));
        return new ModelPart(null, parts);
    }

    private static ModelPart part(float x, float y, float z, float w, float h, float d, float inflate,
                                  float px, float py, float pz) {
        ModelPart part = new ModelPart(new float[] {x - inflate, y - inflate, z - inflate, w + 2 * inflate,
                h + 2 * inflate, d + 2 * inflate}, Map.of());
        part.m_104227_(px, py, pz);
        return part;
    }
}

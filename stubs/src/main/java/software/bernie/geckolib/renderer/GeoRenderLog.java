// Stand-in for GeckoLib 4 (1.20.1): records what the GeckoLib renderers drew, for the console and tests.
package software.bernie.geckolib.renderer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;

public final class GeoRenderLog {
    private static final List<Rendered> RENDERED = new ArrayList<>();
    private static final Deque<Rendered> OPEN = new ArrayDeque<>();

    private GeoRenderLog() {
    }

    private static final int LIMIT = 10000;

    public static List<Rendered> rendered() {
        return RENDERED;
    }

    // What was rendered since the last call, oldest first; the log is emptied.
    public static List<Rendered> drain() {
        List<Rendered> copy = new ArrayList<>(RENDERED);
        RENDERED.clear();
        return copy;
    }

    public static void clear() {
        RENDERED.clear();
    }

    static void begin(Object animatable, ResourceLocation model, ResourceLocation texture, List<String> animations) {
        Rendered rendered = new Rendered(animatable, model, texture, animations, new ArrayList<>());
        if (RENDERED.size() < LIMIT) {
            RENDERED.add(rendered);
        }
        OPEN.push(rendered);
    }

    static void end() {
        OPEN.pop();
    }

    // Records a bone with its own transforms and where its pivot ended up under the pose.
    static void bone(GeoBone bone, Matrix4f pose) {
        Rendered rendered = OPEN.peek();
        if (rendered == null) {
            return;
        }
        Vector3f pivot = pose.transformPosition(new Vector3f(bone.getPivotX(), bone.getPivotY(), bone.getPivotZ()).div(16f));
        rendered.bones().add(new BoneState(bone.getName(), bone.isHidden(),
                new Vector3f(bone.getRotX(), bone.getRotY(), bone.getRotZ()),
                new Vector3f(bone.getPosX(), bone.getPosY(), bone.getPosZ()),
                new Vector3f(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ()), pivot));
    }

    public record Rendered(Object animatable, ResourceLocation model, ResourceLocation texture, List<String> animations,
            List<BoneState> bones) {
        @Override
        public String toString() {
            return "geo " + animatable + " model=" + model + " texture=" + texture + " animations=" + animations
                    + " bones=" + bones;
        }
    }

    public record BoneState(String name, boolean hidden, Vector3f rotation, Vector3f position, Vector3f scale,
            Vector3f pivotInPose) {
        @Override
        public String toString() {
            return name + (hidden ? "(hidden)" : "") + " rot=" + fmt(rotation) + " pos=" + fmt(position)
                    + " scale=" + fmt(scale) + " at=" + fmt(pivotInPose);
        }

        private static String fmt(Vector3f v) {
            return String.format(Locale.ROOT, "(%.3f, %.3f, %.3f)", v.x + 0f, v.y + 0f, v.z + 0f);
        }
    }
}

package com.meltanor.drone;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Debug tool, active while hitboxes are shown (F3+B): the numpad moves the mount of a payload by pixel offsets
 * so its place on the model can be tuned live. Targets: the drone's payload stations (station -1 is the RPG
 * mount, 0.. the bomb slots) or the drone installed on the nearest ramp.
 * Numpad: 0 = target, 1 = station, 4/6 = X, 8/2 = Y, 7/9 = Z, * and / = step, . = reset, 5 = print.
 */
public final class DebugAttachTuner {
    private static final Logger LOGGER = LoggerFactory.getLogger("MeltaNor/AttachTuner");

    public enum AttachTarget {
        BOMB_RELEASE("bomb release"),
        RAMP_DRONE("ramp drone");

        public final String label;

        AttachTarget(String label) {
            this.label = label;
        }
    }

    private static final int[] KEYS = {
            GLFW.GLFW_KEY_KP_0, GLFW.GLFW_KEY_KP_1, GLFW.GLFW_KEY_KP_2, GLFW.GLFW_KEY_KP_4, GLFW.GLFW_KEY_KP_5,
            GLFW.GLFW_KEY_KP_6, GLFW.GLFW_KEY_KP_7, GLFW.GLFW_KEY_KP_8, GLFW.GLFW_KEY_KP_9,
            GLFW.GLFW_KEY_KP_MULTIPLY, GLFW.GLFW_KEY_KP_DIVIDE, GLFW.GLFW_KEY_KP_DECIMAL};

    private static final Map<Integer, float[]> stationOffsets = new HashMap<>();
    private static final float[] rampOffsets = new float[3];
    private static final Map<Integer, Boolean> keyDown = new HashMap<>();
    private static AttachTarget target = AttachTarget.BOMB_RELEASE;
    private static int station = -1;
    private static float step = 0.5f;

    private DebugAttachTuner() {
    }

    // The methods below are looked up by name through method handles.

    /** Whether the tuner is on: while hitboxes are shown. */
    public static boolean isEnabled() {
        return Minecraft.m_91087_().m_91290_().m_114377_();
    }

    public static AttachTarget getTarget() {
        return target;
    }

    /** The tuned station: -1 is the RPG mount, 0.. the bomb slots. */
    public static int getStationIndex() {
        return station;
    }

    /** The offsets of the ramp drone's mount. */
    public static float[] getRampOffsets() {
        return rampOffsets;
    }

    /** The offsets of a station. */
    public static float[] getOffset(int station) {
        return stationOffsets.computeIfAbsent(station, s -> new float[3]);
    }

    public static float getStep() {
        return step;
    }

    /** The mount of the tuned station on the local player's drone, or null. */
    public static BoneTransform findAttachment(Minecraft mc) {
        if (mc.f_91074_ == null) return null;
        Optional<DroneEntity> drone = MeltaNorMod.findDroneEntity(mc.f_91074_.m_20148_());
        if (drone.isEmpty()) return null;
        if (station < 0) {
            return AttachMath.resolvePath(drone.get()).getTransform();
        }
        List slots = drone.get().currentProfile().getSlots().asList();
        return station < slots.size() ? ((SlotEntry) slots.get(station)).getTransform() : null;
    }

    /** The nearest ramp around the local player with a drone installed. */
    public static Optional<RampEntity> findNearestRamp(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null) return Optional.empty();
        RampEntity nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity instanceof RampEntity ramp && ramp.hasInstalledDrone()) {
                double distance = ramp.m_20280_(mc.f_91074_);
                if (distance < best) {
                    best = distance;
                    nearest = ramp;
                }
            }
        }
        return Optional.ofNullable(nearest);
    }

    /** A mount moved by the offsets of a station. */
    public static BoneTransform applyOffset(BoneTransform transform, int station) {
        float[] o = getOffset(station);
        return new BoneTransform(transform.getBoneName(), transform.getX() + o[0], transform.getY() + o[1],
                transform.getZ() + o[2], transform.getRotationX(), transform.getRotationY(), transform.getRotationZ(),
                transform.getScale());
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !isEnabled()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) return;
        long window = mc.m_91268_().m_85439_();
        for (int key : KEYS) {
            boolean down = InputConstants.m_84830_(window, key);
            boolean was = keyDown.getOrDefault(key, false);
            keyDown.put(key, down);
            if (down && !was) press(mc, key);
        }
    }

    private static void press(Minecraft mc, int key) {
        float[] offsets = target == AttachTarget.BOMB_RELEASE ? getOffset(station) : rampOffsets;
        switch (key) {
            case GLFW.GLFW_KEY_KP_0 -> target = AttachTarget.values()[(target.ordinal() + 1) % AttachTarget.values().length];
            case GLFW.GLFW_KEY_KP_1 -> station = station + 1 < slotCount(mc) ? station + 1 : -1;
            case GLFW.GLFW_KEY_KP_4 -> offsets[0] -= step;
            case GLFW.GLFW_KEY_KP_6 -> offsets[0] += step;
            case GLFW.GLFW_KEY_KP_2 -> offsets[1] -= step;
            case GLFW.GLFW_KEY_KP_8 -> offsets[1] += step;
            case GLFW.GLFW_KEY_KP_7 -> offsets[2] -= step;
            case GLFW.GLFW_KEY_KP_9 -> offsets[2] += step;
            case GLFW.GLFW_KEY_KP_MULTIPLY -> step *= 2.0f;
            case GLFW.GLFW_KEY_KP_DIVIDE -> step /= 2.0f;
            case GLFW.GLFW_KEY_KP_DECIMAL -> {
                offsets[0] = 0.0f;
                offsets[1] = 0.0f;
                offsets[2] = 0.0f;
            }
            case GLFW.GLFW_KEY_KP_5 -> {
                String line = String.format("[DebugAttachTuner] %s station %d delta [%.3f, %.3f, %.3f] px",
                        target.label, station, offsets[0], offsets[1], offsets[2]);
                LOGGER.info(line);
                mc.f_91074_.m_213846_(Component.m_237113_(line));
            }
            default -> {
            }
        }
    }

    private static int slotCount(Minecraft mc) {
        if (mc.f_91074_ == null) return 0;
        return MeltaNorMod.findDroneEntity(mc.f_91074_.m_20148_())
                .map(drone -> drone.currentProfile().getSlots().asList().size())
                .orElse(0);
    }
}

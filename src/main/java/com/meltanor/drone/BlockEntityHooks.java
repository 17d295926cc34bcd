package com.meltanor.drone;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side list of the jammer rings placed by loaded REB jammer blocks.
 * TorusRenderer draws them; the video feed loses its picture inside them.
 */
public final class BlockEntityHooks {
    private static final Map<BlockPos, RingEntry> rings = new ConcurrentHashMap<>();

    private BlockEntityHooks() {
    }

    /** One jammer ring: full jamming within minorRadius of the centre, none beyond majorRadius. */
    public record RingEntry(Vec3 center, double majorRadius, double minorRadius, double verticalScale) {
    }

    /** Adds (or replaces) the ring of the jammer at pos; yOffset lifts the centre above the block's centre. */
    public static void addRing(BlockPos pos, double majorRadius, double minorRadius, double verticalScale, double yOffset) {
        rings.put(pos, new RingEntry(Vec3.m_82512_(pos).m_82520_(0.0, yOffset, 0.0), majorRadius, minorRadius, verticalScale));
    }

    public static void removeRing(BlockPos pos) {
        rings.remove(pos);
    }

    public static void clearRings() {
        rings.clear();
    }

    public static Collection<RingEntry> getRings() {
        return rings.values();
    }

    /** How much of the video picture gets through at a point: 1 clear, 0 fully jammed (the strongest ring wins). */
    public static float visibilityAt(Vec3 point) {
        float visibility = 1.0F;
        for (RingEntry ring : rings.values()) {
            double dx = point.f_82479_ - ring.center().f_82479_;
            double dy = (point.f_82480_ - ring.center().f_82480_) / ring.verticalScale();
            double dz = point.f_82481_ - ring.center().f_82481_;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double fade = (distance - ring.minorRadius()) / (ring.majorRadius() - ring.minorRadius());
            visibility = Math.min(visibility, (float) Math.max(0.0, Math.min(1.0, fade)));
        }
        return visibility;
    }

}

package com.meltanor.drone;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

/**
 * The last Immersive Vehicles weapon hit on each entity (by entity id), recorded by WeaponHitCaptureMixin just
 * before the damage lands, so that the entity's damage handler can tell what hit it and where. Hit points sent by
 * the client (WeaponCapturePacket) are kept until the hit is recorded.
 */
public final class FlightControlLinks {
    private static final Map<Integer, PilotLookupKey> HITS = new ConcurrentHashMap<>();
    private static final Map<Integer, Vec3> HIT_POINTS = new ConcurrentHashMap<>();

    private FlightControlLinks() {}

    /** One weapon hit: bullet calibre (mm), whether it had a proximity fuze, the weapon's damage and where it hit. */
    public static final class PilotLookupKey {
        private final float caliber;
        private final boolean proximityFuze;
        private final double damage;
        private final Vec3 anchor;

        public PilotLookupKey(float caliber, boolean proximityFuze, double damage, Vec3 anchor) {
            this.caliber = caliber;
            this.proximityFuze = proximityFuze;
            this.damage = damage;
            this.anchor = anchor;
        }

        public float getCaliber() { return caliber; }

        public boolean isProximityFuze() { return proximityFuze; }

        public double getDamage() { return damage; }

        public Vec3 getAnchor() { return anchor; }
    }

    public static void recordHit(int entityId, float caliber, boolean proximityFuze, double damage, Vec3 hitPoint) {
        HIT_POINTS.remove(entityId);
        HITS.put(entityId, new PilotLookupKey(caliber, proximityFuze, damage, hitPoint));
    }

    /** Takes the hit recorded for the entity, once. */
    public static PilotLookupKey takeHit(int entityId) {
        return HITS.remove(entityId);
    }

    public static void setHitPoint(int entityId, Vec3 hitPoint) {
        HIT_POINTS.put(entityId, hitPoint);
    }

    public static Vec3 getHitPoint(int entityId) {
        return HIT_POINTS.get(entityId);
    }
}

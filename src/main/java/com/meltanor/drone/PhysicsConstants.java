package com.meltanor.drone;

public class PhysicsConstants {
    public static final float GRAVITY = 9.80665f;
    public static final float AIR_DENSITY = 1.225f;
    public static final float MAX_SPEED = 20f;
    public static final float DRAG_COEFFICIENT = 0.1f;
    public static final float NOMINAL_VOLTAGE = 12.0f;
    public static final float LIFT_COEFFICIENT = 0.55f;
    public static final float THRUST_COEFFICIENT = 0.28f;
    public static final float ROTOR_RADIUS = 0.30889937f;
    public static final float ROTOR_AREA_FACTOR = 0.22122687f;

    private PhysicsConstants() {
    }
}

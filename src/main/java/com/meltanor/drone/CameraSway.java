package com.meltanor.drone;

/**
 * The gimbal camera's tilt: the pitch the gimbal points to, 35 degrees up (-35) to straight down (90), as the
 * calibration gauge scales it, moved smoothly by the tilt keys and the scroll wheel, or set by the controller's gimbal
 * axis when one is bound (+1 up, as the gauge shows it). The gimbal holds the horizon, so its roll offset stays level.
 */
public final class CameraSway {
    private static final float MIN_PITCH = -35.0F;
    private static final float MAX_PITCH = 90.0F;
    private static final CameraSway INSTANCE = new CameraSway();

    private final SmoothedFloat pitch = new SmoothedFloat(0.0F, 8.0F, MIN_PITCH, MAX_PITCH);

    private CameraSway() {
    }

    public static CameraSway getInstance() {
        return INSTANCE;
    }

    /** The gimbal pitch in degrees. */
    public float getSway() {
        ClientInputHandler input = ClientInputHandler.getInstance();
        if (ClientInputHandler.getConfig().getFlag() >= 0 && input.isControllerConnected()) {
            float axis = ClientInputHandler.gimbalAxis();
            pitch.setTarget(axis > 0 ? axis * MIN_PITCH : -axis * MAX_PITCH);
        }
        return pitch.update();
    }

    /** The gimbal roll in degrees: level. */
    public float getOffsetY() {
        return 0.0F;
    }

    /** Tilts the gimbal by {@code degrees}. */
    public void addOffset(float degrees) {
        pitch.addToTarget(degrees);
    }

    public void addImpulse(float degrees) {
        pitch.addToTarget(degrees);
    }
}

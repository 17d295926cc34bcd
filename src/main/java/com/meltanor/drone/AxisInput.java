package com.meltanor.drone;

import java.util.Arrays;

/**
 * The controller set-up: which channel drives throttle, yaw, pitch, roll, the gimbal and the arm switch, whether each is
 * inverted, the channel of each action (ArmId), the dead zone, the per-axis min/max ranges, the device, and the rates.
 * Saved by SettingsStore (controller.json, rates.json). A channel below the axis count is an axis; above, a button
 * (buttons are numbered after the axes, as JoystickMonitor reports them); -1 is unbound.
 * Each caller family names the same fields its own way, so each field has all of those names.
 */
public class AxisInput {
    static final int THROTTLE = 0, YAW = 1, PITCH = 2, ROLL = 3, GIMBAL = 4, ARM = 5;

    private final int[] channels = {-1, -1, -1, -1, -1, -1};
    private final boolean[] inverted = new boolean[6];
    private boolean armIsButton;
    private int armButton = -1;
    private final int[] actionChannels = new int[ArmId.values().length];
    private final boolean[] actionIsButton = new boolean[ArmId.values().length];
    private float deadzone = 0.05F;
    private float[] calibration = defaultCalibration();
    private String deviceName = "";
    private String deviceGuid = "";
    // index 0 throttle, 1 yaw, 2 pitch, 3 roll
    private final float[] rate = {1.0F, 0.7F, 0.7F, 0.7F};
    private final float[] superRate = {0.0F, 0.5F, 0.5F, 0.5F};
    private final float[] expo = {0.0F, 0.2F, 0.2F, 0.2F};

    public AxisInput() {
        Arrays.fill(actionChannels, -1);
    }

    private static float[] defaultCalibration() {
        float[] ranges = new float[16];
        for (int i = 0; i < 8; i++) {
            ranges[i * 2] = -1.0F;
            ranges[i * 2 + 1] = 1.0F;
        }
        return ranges;
    }

    int channel(int function) { return channels[function]; }
    boolean inverted(int function) { return inverted[function]; }
    int actionChannel(ArmId id) { return id == ArmId.ARM ? channels[ARM] : actionChannels[id.ordinal()]; }
    void setActionChannel(ArmId id, int channel) { if (id == ArmId.ARM) channels[ARM] = channel; else actionChannels[id.ordinal()] = channel; }
    boolean actionIsButton(ArmId id) { return id == ArmId.ARM ? armIsButton : actionIsButton[id.ordinal()]; }
    void setActionIsButton(ArmId id, boolean button) { if (id == ArmId.ARM) armIsButton = button; else actionIsButton[id.ordinal()] = button; }

    // throttle
    public int getDeviceIndex() { return channels[THROTTLE]; }
    public void setDeviceIndex(int c) { channels[THROTTLE] = c; }
    public int getFirstAxis() { return channels[THROTTLE]; }
    public void setFirstAxis(int c) { channels[THROTTLE] = c; }
    public void setLeftUpAxis(int c) { channels[THROTTLE] = c; }
    public boolean isLeftStickXInverted() { return inverted[THROTTLE]; }
    public void setLeftStickXInverted(boolean v) { inverted[THROTTLE] = v; }
    public boolean isFirstAxisInverted() { return inverted[THROTTLE]; }
    public void setFirstAxisInverted(boolean v) { inverted[THROTTLE] = v; }
    public void setLeftUpInverted(boolean v) { inverted[THROTTLE] = v; }

    // yaw
    public int getLeftStickX() { return channels[YAW]; }
    public void setLeftStickX(int c) { channels[YAW] = c; }
    public int getSecondAxis() { return channels[YAW]; }
    public void setSecondAxis(int c) { channels[YAW] = c; }
    public void setLeftRightAxis(int c) { channels[YAW] = c; }
    public boolean isLeftStickYInverted() { return inverted[YAW]; }
    public void setLeftStickYInverted(boolean v) { inverted[YAW] = v; }
    public boolean isSecondAxisInverted() { return inverted[YAW]; }
    public void setSecondAxisInverted(boolean v) { inverted[YAW] = v; }
    public void setLeftRightInverted(boolean v) { inverted[YAW] = v; }

    // pitch
    public int getLeftStickY() { return channels[PITCH]; }
    public void setLeftStickY(int c) { channels[PITCH] = c; }
    public int getThirdAxis() { return channels[PITCH]; }
    public void setThirdAxis(int c) { channels[PITCH] = c; }
    public void setRightUpAxis(int c) { channels[PITCH] = c; }
    public boolean isRightStickXInverted() { return inverted[PITCH]; }
    public void setRightStickXInverted(boolean v) { inverted[PITCH] = v; }
    public boolean isThirdAxisInverted() { return inverted[PITCH]; }
    public void setThirdAxisInverted(boolean v) { inverted[PITCH] = v; }
    public void setRightUpInverted(boolean v) { inverted[PITCH] = v; }

    // roll
    public int getRightStickX() { return channels[ROLL]; }
    public void setRightStickX(int c) { channels[ROLL] = c; }
    public int getFourthAxis() { return channels[ROLL]; }
    public void setFourthAxis(int c) { channels[ROLL] = c; }
    public void setRightRightAxis(int c) { channels[ROLL] = c; }
    public boolean isRightStickYInverted() { return inverted[ROLL]; }
    public void setRightStickYInverted(boolean v) { inverted[ROLL] = v; }
    public boolean isFourthAxisInverted() { return inverted[ROLL]; }
    public void setFourthAxisInverted(boolean v) { inverted[ROLL] = v; }
    public void setRightRightInverted(boolean v) { inverted[ROLL] = v; }

    // gimbal
    public int getModeButton() { return channels[GIMBAL]; }
    public void setModeButton(int c) { channels[GIMBAL] = c; }
    public int getFifthAxis() { return channels[GIMBAL]; }
    public void setFifthAxis(int c) { channels[GIMBAL] = c; }
    public int getAxis() { return channels[GIMBAL]; }
    public void setAxis(int c) { channels[GIMBAL] = c; }
    public int getFlag() { return channels[GIMBAL]; }
    public boolean isSticksSwapped() { return inverted[GIMBAL]; }
    public void setSticksSwapped(boolean v) { inverted[GIMBAL] = v; }
    public boolean isFifthAxisInverted() { return inverted[GIMBAL]; }
    public void setFifthAxisInverted(boolean v) { inverted[GIMBAL] = v; }
    public boolean isInverted() { return inverted[GIMBAL]; }
    public void setInverted(boolean v) { inverted[GIMBAL] = v; }

    // arm switch
    public int getSwitchButton() { return channels[ARM]; }
    public void setSwitchButton(int c) { channels[ARM] = c; }
    public int getSixthAxis() { return channels[ARM]; }
    public void setSixthAxis(int c) { channels[ARM] = c; }
    public int index() { return channels[ARM]; }
    public boolean isSwitchInverted() { return inverted[ARM]; }
    public void setSwitchInverted(boolean v) { inverted[ARM] = v; }
    public boolean isSixthAxisInverted() { return inverted[ARM]; }
    public void setSixthAxisInverted(boolean v) { inverted[ARM] = v; }
    /** The "backwards" flag of the arm switch. */
    public boolean isEnabled() { return inverted[ARM]; }
    public void setEnabled(boolean v) { inverted[ARM] = v; }
    public boolean isSwitchLatching() { return armIsButton; }
    public void setSwitchLatching(boolean v) { armIsButton = v; }
    public boolean isButton() { return armIsButton; }
    public int getRightStickY() { return armButton; }
    public void setRightStickY(int c) { armButton = c; }

    public float getDeadzone() { return deadzone; }
    public void setDeadzone(float v) { deadzone = v; }

    /** [min0, max0, min1, max1, ...] for 8 axes. */
    public float[] getCalibration() { return calibration; }
    public void setCalibration(float[] ranges) { calibration = ranges; }
    public void setRanges(float[] ranges) { calibration = ranges; }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String v) { deviceName = v; }
    public String getDeviceGuid() { return deviceGuid; }
    public void setDeviceGuid(String v) { deviceGuid = v; }

    // rates.json: rcRate / superRate / expo
    public float getRate(int i) { return rate[i]; }
    public void setRate(int i, float v) { rate[i] = v; }
    public float getRateBoost(int i) { return superRate[i]; }
    public void setRateBoost(int i, float v) { superRate[i] = v; }
    public float getRateCurve(int i) { return expo[i]; }
    public void setRateCurve(int i, float v) { expo[i] = v; }
    // The rates editor's "super" slider edits getExpo and its "expo" slider getSuperRate (its defaults are super 0.5 / 0.7,
    // expo 0.2 / 0), the same shift RateProfile has; kept so the sliders land in the right JSON keys.
    public float getExpo(int i) { return superRate[i]; }
    public void setExpo(int i, float v) { superRate[i] = v; }
    public float getSuperRate(int i) { return expo[i]; }
    public void setSuperRate(int i, float v) { expo[i] = v; }
}

package com.meltanor.drone;

/**
 * The bindable actions. Each has a key mapping (CallSiteLinks) and a controller channel in AxisInput (its index and
 * whether it is a button); ARM's channel is the arm switch. Callers read and write the channel under three sets of names.
 */
public enum ArmId {
    ARM("arm"),
    EXIT("exit"),
    BOMB("bomb"),
    ZOOM("zoom"),
    RTH("rth"),
    HOVER("hover"),
    FIRE_ROCKET("fire_rocket"),
    FOCUS("focus"),
    INTERACT("interact");

    private final String key;

    ArmId(String name) {
        this.key = "key.fpvdrone." + name;
    }

    public String labelKey() { return key; }
    public String getTranslationKey() { return key; }

    public int getCode(AxisInput input) { return input.actionChannel(this); }
    public void setCode(AxisInput input, int channel) { input.setActionChannel(this, channel); }
    public boolean isEnabled(AxisInput input) { return input.actionIsButton(this); }
    public void setEnabled(AxisInput input, boolean button) { input.setActionIsButton(this, button); }

    public int readIndex(AxisInput input) { return input.actionChannel(this); }
    public void writeIndex(AxisInput input, int channel) { input.setActionChannel(this, channel); }
    public boolean readInverted(AxisInput input) { return input.actionIsButton(this); }
    public void writeInverted(AxisInput input, boolean button) { input.setActionIsButton(this, button); }

    public int findIndex(AxisInput input) { return input.actionChannel(this); }
    public void setKeyCode(AxisInput input, int channel) { input.setActionChannel(this, channel); }
    public boolean isControllerAxis(AxisInput input) { return input.actionIsButton(this); }
    public void setControllerFlag(AxisInput input, boolean button) { input.setActionIsButton(this, button); }
}

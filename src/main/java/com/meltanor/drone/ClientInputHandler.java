package com.meltanor.drone;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * The controller input: the gamepad (GLFW joystick) in use, its axes and buttons, the controller set-up (AxisInput,
 * loaded from and saved to config/fpvdrone by SettingsStore), "capture the next axis or button" (JoystickMonitor),
 * min/max range sampling (TimedRangeSampler), and the stick values the flight code reads. Without a controller the
 * flight values come from the keyboard: the throttle and yaw key mappings and the arrow keys for pitch and roll.
 * Channels below the axis count are axes, the ones above are buttons (as JoystickMonitor numbers them).
 */
public class ClientInputHandler {
    private static final ClientInputHandler INSTANCE = new ClientInputHandler();

    private AxisInput config;
    private int joystick = -1;
    /** The keyboard throttle, which stays where the throttle keys leave it. */
    private float keyboardThrottle = 0.0F;

    public static ClientInputHandler getInstance() {
        return INSTANCE;
    }

    /** The controller set-up, loaded from controller.json and rates.json the first time it is asked for. */
    public static AxisInput getConfig() {
        if (INSTANCE.config == null) {
            INSTANCE.config = new AxisInput();
            SettingsStore.applySettings(INSTANCE.config);
            SettingsStore.loadFlags();
        }
        return INSTANCE.config;
    }

    /** Replaces the set-up. */
    public static void setConfig(AxisInput input) {
        INSTANCE.config = input;
    }

    // ---- capture -----------------------------------------------------------------------------------------------

    /** Reports the next axis moved or button pressed. */
    public static void captureNext(Consumer<JoystickMonitor.JoystickEvent> listener) {
        JoystickMonitor.getInstance().start(listener);
    }

    /** Reports the channel of the next axis moved or button pressed. */
    public static void captureNextChannel(Consumer<Integer> listener) {
        JoystickMonitor.getInstance().start(event -> listener.accept(event.index));
    }

    /** Samples every axis' min and max for five seconds: [min0, max0, min1, max1, ...]. */
    public static void sampleRanges(Consumer<float[]> listener) {
        TimedRangeSampler.getInstance().start(listener);
    }

    public static void sampleRanges(Consumer<float[]> listener, long durationMs) {
        TimedRangeSampler.getInstance().start(listener, durationMs);
    }

    /** Cancels a capture or a range sampling. */
    public static void cancelCapture() {
        JoystickMonitor.getInstance().stop();
        TimedRangeSampler.getInstance().reset();
    }

    /** Polls a running capture and range sampling; called every tick by the screens. */
    public static void pollCapture() {
        JoystickMonitor.getInstance().poll();
        TimedRangeSampler.getInstance().sample();
    }

    public void tick() {
        drainQueue();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || MeltaNorMod.getDroneState(mc.f_91074_.m_20148_()) == null) return; // the throttle moves only in flight
        if (CallSiteLinks.throttleUpKey.m_90857_()) {
            keyboardThrottle = Math.min(1.0F, keyboardThrottle + 0.05F);
        }
        if (CallSiteLinks.throttleDownKey.m_90857_()) {
            keyboardThrottle = Math.max(0.0F, keyboardThrottle - 0.05F);
        }
    }

    /** Picks up the configured controller when none is selected yet or the selected one went away. */
    public void drainQueue() {
        if (joystick >= 0 && GLFW.glfwJoystickPresent(joystick)) {
            return;
        }
        joystick = -1;
        AxisInput input = getConfig();
        for (int jid = 0; jid <= 15; jid++) {
            if (GLFW.glfwJoystickPresent(jid) && input.getDeviceGuid().equals(GLFW.glfwGetJoystickGUID(jid))) {
                joystick = jid;
                return;
            }
        }
    }

    // ---- devices ------------------------------------------------------------------------------------------------

    public static float[] readJoystickAxes(int jid) {
        FloatBuffer axes = GLFW.glfwGetJoystickAxes(jid);
        if (axes == null) {
            return new float[0];
        }
        float[] values = new float[axes.remaining()];
        axes.get(values);
        return values;
    }

    public static boolean[] readJoystickButtons(int jid) {
        ByteBuffer buttons = GLFW.glfwGetJoystickButtons(jid);
        if (buttons == null) {
            return new boolean[0];
        }
        boolean[] values = new boolean[buttons.remaining()];
        for (int i = 0; i < values.length; i++) {
            values[i] = buttons.get(i) == GLFW.GLFW_PRESS;
        }
        return values;
    }

    /** The names of the connected controllers, in joystick-id order. */
    public List<String> getOptions() {
        List<String> names = new ArrayList<>();
        for (int jid = 0; jid <= 15; jid++) {
            if (GLFW.glfwJoystickPresent(jid)) {
                names.add(GLFW.glfwGetJoystickName(jid));
            }
        }
        return names;
    }

    /** Uses joystick {@code jid} and remembers it in the set-up. */
    public void selectJoystick(int jid) {
        joystick = jid;
        AxisInput input = getConfig();
        input.setDeviceGuid(GLFW.glfwGetJoystickGUID(jid));
        input.setDeviceName(GLFW.glfwGetJoystickName(jid));
    }

    public boolean hasSelectedController() {
        return joystick >= 0;
    }

    public boolean isControllerConnected() {
        return joystick >= 0 && GLFW.glfwJoystickPresent(joystick);
    }

    public boolean isReady() {
        return isControllerConnected();
    }

    /** Whether a controller is connected and set up (its throttle is bound). */
    public boolean hasBinding() {
        return isControllerConnected() && getConfig().getDeviceIndex() >= 0;
    }

    /** Whether the flight sticks come from the controller rather than the keyboard. */
    public boolean isControllerActive() {
        return hasBinding();
    }

    /** Forgets the controller: the keyboard path. */
    public void resetInput() {
        joystick = -1;
        AxisInput input = getConfig();
        input.setDeviceGuid("");
        input.setDeviceName("");
        input.setDeviceIndex(-1);
        input.setLeftStickX(-1);
        input.setLeftStickY(-1);
        input.setRightStickX(-1);
        SettingsStore.saveSettings(input);
    }

    public int getAxisCount() {
        return joystick < 0 ? 0 : readJoystickAxes(joystick).length;
    }

    public int getButtonCount() {
        return joystick < 0 ? 0 : readJoystickButtons(joystick).length;
    }

    public float getAxis(int i) {
        float[] axes = joystick < 0 ? new float[0] : readJoystickAxes(joystick);
        return i < axes.length ? axes[i] : 0.0F;
    }

    public float readAxis(int i) {
        return getAxis(i);
    }

    public boolean isButtonPressed(int i) {
        boolean[] buttons = joystick < 0 ? new boolean[0] : readJoystickButtons(joystick);
        return i < buttons.length && buttons[i];
    }

    /** Buttons are numbered after the axes. */
    public int getControllerKeyOffset() {
        return getAxisCount();
    }

    public int stepCount() {
        return getControllerKeyOffset();
    }

    /** The arm switch: on when its channel is high (or its button is down), the other way round when "backwards". */
    public boolean isActive() {
        AxisInput input = getConfig();
        int channel = input.getSwitchButton();
        if (channel < 0 || !isControllerConnected()) {
            return false;
        }
        return (bindingValue(channel, input.isButton()) > 0.0F) != input.isSwitchInverted();
    }

    /** Whether the gimbal axis is held away from its centre. */
    public boolean isHolding() {
        return Math.abs(gimbalAxis()) > getConfig().getDeadzone();
    }

    // ---- values -------------------------------------------------------------------------------------------------

    /** The raw value of a channel: an axis in -1..1, or a button as 1 (down) / -1 (up). */
    public static float rawValue(int channel) {
        if (channel < 0) {
            return 0.0F;
        }
        int axes = INSTANCE.getAxisCount();
        if (channel < axes) {
            return INSTANCE.getAxis(channel);
        }
        return INSTANCE.isButtonPressed(channel - axes) ? 1.0F : -1.0F;
    }

    /**
     * The raw value of a binding as the wizard stores it: a button by its own index (KeyBindingScreen takes the axis
     * count off), an axis by its own; rawValue numbers the buttons after the axes.
     */
    public static float bindingValue(int index, boolean button) {
        return index < 0 ? 0.0F : rawValue(button ? index + INSTANCE.getAxisCount() : index);
    }

    /** Applies the dead zone to a -1..1 value, and inverts it if asked. */
    public static float applyDeadzone(float value, float deadzone, boolean inverted) {
        float v = Math.abs(value) < deadzone ? 0.0F : Math.signum(value) * (Math.abs(value) - deadzone) / (1.0F - deadzone);
        return inverted ? -v : v;
    }

    /** A channel scaled to -1..1 through its sampled range, with dead zone and inversion. */
    private static float stick(int channel, boolean inverted) {
        if (channel < 0 || !INSTANCE.isControllerConnected()) {
            return 0.0F;
        }
        float raw = rawValue(channel);
        float[] ranges = getConfig().getCalibration();
        if (channel < 8 && channel * 2 + 1 < ranges.length) {
            float min = ranges[channel * 2];
            float max = ranges[channel * 2 + 1];
            if (max > min) {
                raw = (raw - min) / (max - min) * 2.0F - 1.0F;
                raw = Math.max(-1.0F, Math.min(1.0F, raw));
            }
        }
        return applyDeadzone(raw, getConfig().getDeadzone(), inverted);
    }

    /** Throttle stick, -1..1. */
    public static float throttleStick() {
        AxisInput input = getConfig();
        return stick(input.getDeviceIndex(), input.isLeftStickXInverted());
    }

    /** Yaw stick, -1..1. */
    public static float yawStick() {
        AxisInput input = getConfig();
        return stick(input.getLeftStickX(), input.isLeftStickYInverted());
    }

    /** Pitch stick, -1..1. */
    public static float pitchStick() {
        AxisInput input = getConfig();
        return stick(input.getLeftStickY(), input.isRightStickXInverted());
    }

    /** Roll stick, -1..1. */
    public static float rollStick() {
        AxisInput input = getConfig();
        return stick(input.getRightStickX(), input.isRightStickYInverted());
    }

    /** Gimbal axis, -1..1. */
    public static float gimbalAxis() {
        AxisInput input = getConfig();
        return stick(input.getModeButton(), input.isSticksSwapped());
    }

    /** Arm switch channel, -1..1. */
    public static float armSwitch() {
        AxisInput input = getConfig();
        return stick(input.getSwitchButton(), input.isSwitchInverted());
    }

    /** Whether a capture can listen: a controller is connected, or any joystick is present to pick one from. */
    public static boolean canCapture() {
        if (INSTANCE.isControllerConnected()) {
            return true;
        }
        for (int jid = 0; jid <= 15; jid++) {
            if (GLFW.glfwJoystickPresent(jid)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a capture or range sampling is running. */
    public static boolean isCapturing() {
        return JoystickMonitor.getInstance().isActive() || TimedRangeSampler.getInstance().isActive();
    }

    /** Resets the keyboard throttle (true: to half, false: to zero). */
    public static void resetKeyboardThrottle(boolean half) {
        INSTANCE.keyboardThrottle = half ? 0.5F : 0.0F;
    }

    private static boolean arrowDown(int key) {
        return InputConstants.m_84830_(Minecraft.m_91087_().m_91268_().m_85439_(), key);
    }

    /** Throttle command -1..1 (-1 = idle): the throttle stick, or the keyboard throttle the throttle keys move each tick. */
    public static float getThrottle() {
        if (INSTANCE.isControllerActive()) {
            return throttleStick();
        }
        return INSTANCE.keyboardThrottle * 2.0F - 1.0F;
    }

    /** Yaw command -1..1. */
    public static float getYaw() {
        if (INSTANCE.isControllerActive()) {
            return yawStick();
        }
        return (CallSiteLinks.yawRightKey.m_90857_() ? 1.0F : 0.0F) - (CallSiteLinks.yawLeftKey.m_90857_() ? 1.0F : 0.0F);
    }

    /** Pitch command -1..1 (keyboard: up/down arrows). */
    public static float getPitch() {
        if (INSTANCE.isControllerActive()) {
            return pitchStick();
        }
        return (arrowDown(GLFW.GLFW_KEY_UP) ? 1.0F : 0.0F) - (arrowDown(GLFW.GLFW_KEY_DOWN) ? 1.0F : 0.0F);
    }

    /** Roll command -1..1 (keyboard: left/right arrows). */
    public static float getRoll() {
        if (INSTANCE.isControllerActive()) {
            return rollStick();
        }
        return (arrowDown(GLFW.GLFW_KEY_RIGHT) ? 1.0F : 0.0F) - (arrowDown(GLFW.GLFW_KEY_LEFT) ? 1.0F : 0.0F);
    }
}

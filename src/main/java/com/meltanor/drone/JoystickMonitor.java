/*
 * Waits for the first joystick input that differs from a baseline taken at start, then reports it
 * once to a listener as an axis or button index. start takes that baseline from the selected
 * controller through ClientInputHandler, or, when none is selected, from every present GLFW
 * joystick slot 0 to 15, keyed by slot id. Each poll compares current readings with the baseline.
 * The first axis move past the threshold, or failing that the first button change, clears active,
 * so nothing more fires until start runs again. In the all-slots mode the joystick that produced
 * the input is also selected.
 */
package com.meltanor.drone;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class JoystickMonitor {

    public static final float HALF = 0.5F;
    /**
     * Eager singleton, so every caller of getInstance shares one baseline and one listener.
     */
    private static final JoystickMonitor INSTANCE = new JoystickMonitor();

    private boolean active = false;
    private Consumer<JoystickEvent> listener;

    /**
     * Baseline for the selected-controller mode; both arrays are null in the all-slots mode.
     */
    private float[] previousAxes;
    private boolean[] previousButtons;
    /**
     * Per-slot baselines for the all-slots mode; both maps are null when a controller was selected
     * at start.
     */
    private Map<Integer, float[]> axesByJoystick;
    private Map<Integer, boolean[]> buttonsByJoystick;

    public static JoystickMonitor getInstance() {
        return INSTANCE;
    }
    /**
     * Calling start again replaces the listener and discards the old baseline for a fresh one.
     */
    public void start(Consumer<JoystickEvent> listener) {
        TimedRangeSampler.getInstance().reset();
        this.listener = listener;
        ClientInputHandler input = ClientInputHandler.getInstance();
        if (input.hasSelectedController()) {
            previousAxes = readAxes();
            previousButtons = readButtons();
            axesByJoystick = null;
            buttonsByJoystick = null;
        } else {
            axesByJoystick = captureAxes();
            buttonsByJoystick = captureButtons();
            previousAxes = null;
            previousButtons = null;
        }
        active = true;
    }

    public void stop() {
        active = false;
        listener = null;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Meant to be called repeatedly; once an event has fired or stop has run, it returns at once.
     */
    public void poll() {
        if (!active || listener == null) {
            return;
        }

        ClientInputHandler input = ClientInputHandler.getInstance();
        if (input.hasSelectedController() || axesByJoystick == null) {
            scanCurrentState(input);
        } else {
            scanSavedJoysticks(input);
        }
    }

    private void scanSavedJoysticks(ClientInputHandler input) {
        // Slots with no saved baseline, such as joysticks connected after start, are skipped just
        // like absent ones.
        for (int jid = 0; jid <= 15; jid++) {
            if (!GLFW.glfwJoystickPresent(jid)) {
                continue;
            }

            float[] savedAxes = axesByJoystick.get(jid);
            if (savedAxes == null) {
                continue;
            }

            float[] currentAxes = ClientInputHandler.readJoystickAxes(jid);
            int bestAxis = -1;
            float bestDelta = 0.0F;

            // Only indices present in both arrays are compared. The strict comparison keeps the
            // lower index on equal magnitudes. For example, deltas of 0.3 on axis 0 and -0.7 on
            // axis 1, both above the threshold, give axis 1 with -0.7.
            for (int i = 0; i < currentAxes.length && i < savedAxes.length; i++) {
                float delta = currentAxes[i] - savedAxes[i];
                if (Math.abs(delta) > InvokeDispatch.decodeFloat(861946184, 3953761419065782889L)
                        && Math.abs(delta) > Math.abs(bestDelta)) {
                    bestAxis = i;
                    bestDelta = delta;
                }
            }

            // On a given joystick, axis movement wins over buttons. active is cleared before the
            // listener runs, so one start yields at most one event.
            if (bestAxis >= 0) {
                active = false;
                input.selectJoystick(jid);
                listener.accept(new JoystickEvent(bestAxis, false, bestDelta));
                return;
            }

            boolean[] savedButtons = buttonsByJoystick.get(jid);
            if (savedButtons != null) {
                boolean[] currentButtons = ClientInputHandler.readJoystickButtons(jid);
                for (int i = 0; i < currentButtons.length && i < savedButtons.length; i++) {
                    // Both a press and a release count. With 6 saved axes, button 2 becomes index
                    // 8.
                    if (currentButtons[i] != savedButtons[i]) {
                        // Buttons are numbered after the axes.
                        int virtualIndex = savedAxes.length + i;
                        active = false;
                        input.selectJoystick(jid);
                        listener.accept(new JoystickEvent(virtualIndex, true, 1.0F));
                        return;
                    }
                }
            }
        }
    }

    private void scanCurrentState(ClientInputHandler input) {
        // Returns silently when no controller is connected or no single-controller baseline was
        // taken at start.
        if (!input.isControllerConnected()) {
            return;
        }

        if (previousAxes == null || previousButtons == null) {
            return;
        }

        float[] currentAxes = readAxes();
        int bestAxis = -1;
        float bestDelta = 0.0F;

        for (int i = 0; i < currentAxes.length && i < previousAxes.length; i++) {
            float delta = currentAxes[i] - previousAxes[i];
            if (Math.abs(delta) > InvokeDispatch.decodeFloat(462541503, -2951627507812719213L)
                    && Math.abs(delta) > Math.abs(bestDelta)) {
                bestAxis = i;
                bestDelta = delta;
            }
        }

        // No selectJoystick call here, because this mode already works on the selected controller.
        if (bestAxis >= 0) {
            active = false;
            listener.accept(new JoystickEvent(bestAxis, false, bestDelta));
            return;
        }

        boolean[] currentButtons = readButtons();
        for (int i = 0; i < currentButtons.length && i < previousButtons.length; i++) {
            if (currentButtons[i] != previousButtons[i]) {
                // Buttons are numbered after the axes.
                int virtualIndex = previousAxes.length + i;
                active = false;
                listener.accept(new JoystickEvent(virtualIndex, true, 1.0F));
                return;
            }
        }
    }

    /**
     * Returns the live axis value minus the start value, or 0 when there is no baseline or the
     * index is outside it.
     */
    public float getAxisDelta(int index) {
        if (previousAxes == null || index < 0 || index >= previousAxes.length) {
            return 0.0F;
        }
        float[] current = readAxes();
        return current[index] - previousAxes[index];
    }

    /**
     * The array is sized from the current axis count, which may differ from the baseline's length.
     */
    private float[] readAxes() {
        ClientInputHandler input = ClientInputHandler.getInstance();
        int count = input.getAxisCount();
        float[] result = new float[count];
        for (int i = 0; i < count; i++) {
            result[i] = input.getAxis(i);
        }
        return result;
    }

    private boolean[] readButtons() {
        ClientInputHandler input = ClientInputHandler.getInstance();
        int count = input.getButtonCount();
        boolean[] result = new boolean[count];
        for (int i = 0; i < count; i++) {
            result[i] = input.isButtonPressed(i);
        }
        return result;
    }

    /**
     * Only slots where a joystick is present get an entry.
     */
    private Map<Integer, float[]> captureAxes() {
        Map<Integer, float[]> map = new HashMap<>();
        for (int jid = 0; jid <= 15; jid++) {
            if (GLFW.glfwJoystickPresent(jid)) {
                map.put(jid, ClientInputHandler.readJoystickAxes(jid));
            }
        }
        return map;
    }

    private Map<Integer, boolean[]> captureButtons() {
        Map<Integer, boolean[]> map = new HashMap<>();
        for (int jid = 0; jid <= 15; jid++) {
            if (GLFW.glfwJoystickPresent(jid)) {
                map.put(jid, ClientInputHandler.readJoystickButtons(jid));
            }
        }
        return map;
    }

    public static class JoystickEvent {

        public final int index;
        public final boolean button;
        public final float axisValue;

        public JoystickEvent(int index, boolean button, float axisValue) {
            this.index = index;
            this.button = button;
            this.axisValue = axisValue;
        }

        /**
         * Gives the direction of an axis event; button events carry 1.0, so this is false for
         * them.
         */
        public boolean isNegative() {
            return axisValue < 0.0F;
        }
    }
}

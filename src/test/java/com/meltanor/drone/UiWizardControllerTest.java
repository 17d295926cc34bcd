package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The controller path: stick calibration listens for a controller; with none (no GLFW joystick) it waits for Skip. */
class UiWizardControllerTest extends GameTestBase {
    @Test
    void controllerPathListensUntilSkipped() {
        reset();
        try {
            run("open controls");
            run("click FPV Drone Settings...");
            assertTrue(run("click Yes").contains("screen opened: TutorialScreen"));
            assertTrue(run("frame").contains("Center both sticks"));
            run("click Ready");
            run("tick 3");
            String frame = run("frame");
            assertTrue(frame.contains("Move the LEFT stick UP"), frame);
            assertFalse(ClientInputHandler.canCapture());
            assertTrue(ClientInputHandler.isCapturing());
            run("click Skip");
            assertTrue(run("frame").contains("Move the LEFT stick RIGHT"));
        } finally {
            ClientInputHandler.cancelCapture();
            game().minecraft().m_91152_(null);
        }
    }
}

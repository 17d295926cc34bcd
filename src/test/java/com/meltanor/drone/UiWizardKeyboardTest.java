package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

/** The Controls screen's button opens the set-up wizard; its keyboard path binds keys and saves the files. */
class UiWizardKeyboardTest extends GameTestBase {
    @Test
    void keyboardPathBindsKeysAndSavesFiles() throws Exception {
        reset();
        InputConstants.Key throttle = CallSiteLinks.throttleUpKey.getKey(), tilt = CallSiteLinks.keyUp.getKey();
        try {
            run("open controls");
            assertTrue(run("click FPV Drone Settings...").contains("screen opened: MainMenuScreen"));
            assertTrue(run("click No, use the keyboard").contains("screen opened: FlightControlScreen"));
            assertTrue(run("key key.keyboard.i press").contains("file written: options.txt"));
            assertEquals(GLFW.GLFW_KEY_I, CallSiteLinks.throttleUpKey.getKey().m_84873_());
            assertTrue(run("click Continue").contains("config/fpvdrone/controller.json"));
            for (int page = 0; page < 8; page++) {
                assertTrue(run("click Next").contains("screen opened: KeyBindingScreen"));
            }
            assertTrue(run("click Done").contains("screen opened: CalibrationScreen"));
            run("key key.keyboard.o press");
            assertEquals(GLFW.GLFW_KEY_O, CallSiteLinks.keyUp.getKey().m_84873_());
            assertTrue(run("click Skip").contains("screen opened: ControlSchemeScreen"));
            assertTrue(run("click Done").contains("screen opened: ControlsScreen"));
            String files = run("files");
            assertTrue(files.contains("config/fpvdrone/controller.json") && files.contains("options.txt"), files);
            assertTrue(Files.readString(game().gameDir().resolve("options.txt")).contains("key.keyboard.i"));
            assertTrue(Files.readString(game().gameDir().resolve("config/fpvdrone/controller.json")).contains("\"gimbal\": -1"));
        } finally {
            CallSiteLinks.throttleUpKey.m_90848_(throttle);
            CallSiteLinks.keyUp.m_90848_(tilt);
            CallSiteLinks.saveBindings();
            game().minecraft().m_91152_(null);
        }
    }
}

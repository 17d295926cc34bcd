package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Channel mapping (settings hub → Channel Mapping): flipping an axis saves the inversion; a capture listens. */
class UiChannelMappingTest extends GameTestBase {
    @Test
    void flipsAnAxisAndSavesIt() throws Exception {
        reset();
        AxisInput config = ClientInputHandler.getConfig();
        try {
            game().minecraft().m_91152_(new ControlSchemeScreen(null, ControlSchemeScreen.ControlScheme.KEYBOARD));
            assertTrue(run("click More Settings").contains("screen opened: MenuScreen"));
            assertTrue(run("mouse click 213 132").contains("screen opened: PilotScreen"));
            assertTrue(run("frame").contains("Throttle"));
            assertTrue(run("click Normal").contains("config/fpvdrone/controller.json"));
            assertTrue(config.isLeftStickXInverted());
            assertTrue(run("frame").contains("Flipped"));
            assertTrue(Files.readString(game().gameDir().resolve("config/fpvdrone/controller.json")).contains("\"throttle\": true"));
            run("click None");
            assertTrue(ClientInputHandler.isCapturing());
        } finally {
            config.setLeftStickXInverted(false);
            SettingsStore.saveSettings(config);
            ClientInputHandler.cancelCapture();
            game().minecraft().m_91152_(null);
        }
    }
}

package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** controller.json, rates.json and onboarding.json: what is saved loads back; a broken file leaves the defaults. */
class UiSettingsStoreTest extends GameTestBase {
    @Test
    void configFilesRoundTrip() throws Exception {
        reset();
        Path dir = game().gameDir().resolve("config/fpvdrone");
        try {
            AxisInput saved = new AxisInput();
            saved.setDeviceIndex(2); saved.setLeftStickX(3); saved.setLeftStickY(1); saved.setRightStickX(0); saved.setModeButton(5);
            saved.setSwitchButton(9); saved.setSwitchLatching(true); saved.setSwitchInverted(false);
            saved.setLeftStickYInverted(true); saved.setSticksSwapped(true); saved.setDeadzone(0.1F);
            saved.setDeviceGuid("guid-1"); saved.setDeviceName("Pad");
            float[] ranges = new float[16];
            for (int i = 0; i < 16; i++) ranges[i] = i % 2 == 0 ? -0.5F - i : 0.5F + i;
            saved.setRanges(ranges);
            ArmId.BOMB.setCode(saved, 11); ArmId.BOMB.setEnabled(saved, true);
            saved.setRate(1, 1.4F); saved.setRateBoost(2, 0.6F); saved.setRateCurve(3, 0.25F);
            SettingsStore.saveSettings(saved);
            SettingsStore.saveRates(saved);
            SettingsStore.addFlag("world-a");

            AxisInput loaded = new AxisInput();
            SettingsStore.applySettings(loaded);
            assertEquals(2, loaded.getDeviceIndex()); assertEquals(3, loaded.getLeftStickX()); assertEquals(1, loaded.getLeftStickY());
            assertEquals(0, loaded.getRightStickX()); assertEquals(5, loaded.getModeButton()); assertEquals(9, loaded.getSwitchButton());
            assertTrue(loaded.isSwitchLatching() && !loaded.isSwitchInverted() && loaded.isLeftStickYInverted() && loaded.isSticksSwapped());
            assertFalse(loaded.isLeftStickXInverted());
            assertEquals(0.1F, loaded.getDeadzone(), 1e-6);
            assertEquals("guid-1", loaded.getDeviceGuid()); assertEquals("Pad", loaded.getDeviceName());
            assertArrayEquals(ranges, loaded.getCalibration());
            assertEquals(11, ArmId.BOMB.getCode(loaded)); assertTrue(ArmId.BOMB.isEnabled(loaded));
            assertEquals(1.4F, loaded.getRate(1), 1e-6); assertEquals(0.6F, loaded.getRateBoost(2), 1e-6); assertEquals(0.25F, loaded.getRateCurve(3), 1e-6);
            String onboarding = Files.readString(dir.resolve("onboarding.json"));
            assertTrue(onboarding.contains("world-a"));
            Files.writeString(dir.resolve("onboarding.json"), onboarding.replace("world-a", "world-c"));
            SettingsStore.loadFlags();
            assertTrue(SettingsStore.hasFlag("world-c"));
            assertFalse(SettingsStore.hasFlag("world-b"));

            // a broken controller.json and an axisRange of the wrong length are ignored
            Files.writeString(dir.resolve("controller.json"), "{ not json");
            AxisInput fresh = new AxisInput();
            SettingsStore.loadSettings(fresh);
            assertEquals(new AxisInput().getDeviceIndex(), fresh.getDeviceIndex());
            Files.writeString(dir.resolve("controller.json"), "{\"axisRange\":[0.1,0.2],\"deadzone\":0.2}");
            SettingsStore.loadSettings(fresh);
            assertEquals(0.2F, fresh.getDeadzone(), 1e-6);
            assertArrayEquals(new AxisInput().getCalibration(), fresh.getCalibration());
        } finally {
            SettingsStore.saveSettings(ClientInputHandler.getConfig());
            Files.deleteIfExists(dir.resolve("rates.json"));
        }
    }
}

package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

/**
 * An explosion's StatePacket plays the near and far layers of its sound set through OpenAL: 10 blocks away both
 * layers (crossfaded), 40 blocks away the distant one only, fainter with range. The Controls wizard's key capture
 * plays the UI click.
 */
class RenderExplosionSoundTest extends GameTestBase {
    private static String detonateAt(int z, double listenerZ) {
        reset();
        run("/tp -130.5 64 " + (z - 2.5));
        run("tick");
        run("/give fpvdrone:drone");
        run("use -130 63 " + z + " up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        ItemsDroneLoadingTest.load(drone, "rpg7");
        run("/gamemode creative");
        run("/tp -129.5 64 " + listenerZ);
        run("tick");
        return run("/damage " + drone.m_19879_() + " 5") + run("tick");
    }

    private static String gains(String out) {
        Matcher m = Pattern.compile("openal source \\d+ playing buffer [1-9]\\d* gain (\\S+)").matcher(out);
        StringBuilder gains = new StringBuilder();
        while (m.find()) gains.append(gains.length() == 0 ? "" : " ").append(m.group(1));
        return gains.toString();
    }

    @Test
    void explosionLayersAndClick() {
        String near = detonateAt(-150, -159.5);
        assertEquals("0.68 0.25", gains(near), near);
        String far = detonateAt(-200, -239.5);
        assertEquals("0.69", gains(far), far);
        reset();
        try {
            run("open controls");
            run("click FPV Drone Settings...");
            run("click No, use the keyboard");
            String out = run("key key.keyboard.i press");
            assertTrue(out.contains("sound played: sound minecraft:ui.button.click (master) volume 0.25"), out);
        } finally {
            CallSiteLinks.saveBindings();
            game().minecraft().m_91152_(null);
        }
    }

    @Test
    void soundSetCodecAndLayerGains() {
        FlightController set = FlightController.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"layers\": [{\"sound\": \"a\", \"near\": 0, \"far\": 8, \"fade\": 8}, {\"sound\": \"b\", \"near\": 16, \"far\": 1000, \"fade\": 8}],"
                        + " \"range\": 200, \"volume\": 0.5}")).getOrThrow(false, e -> {});
        assertEquals(200f, set.getRange());
        FlightController.SoundLayer a = set.getLayers().get(0), b = set.getLayers().get(1);
        assertEquals("b", b.getSoundName());
        assertEquals(1f, a.gainAt(4f));
        assertEquals(0.5f, a.gainAt(12f));
        assertEquals(0f, a.gainAt(20f));
        assertEquals(0.5f, b.gainAt(12f));
        assertEquals(1f, b.gainAt(500f));
        assertTrue(FlightController.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"range\": 1}")).error().isPresent());
    }
}

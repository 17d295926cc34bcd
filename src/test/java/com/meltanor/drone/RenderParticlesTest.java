package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

/**
 * An explosion's LabelPacket spawns the "particles" of the projectile JSON on the client: ParticleManager ticks them
 * and draws them at the level render stages.
 */
class RenderParticlesTest extends GameTestBase {
    @Test
    void explosionSpawnsJsonParticles() {
        reset();
        run("/tp -120.5 64 -150.5");
        run("tick");
        run("/give fpvdrone:drone");
        run("use -120 63 -148 up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        ItemsDroneLoadingTest.load(drone, "rpg7");
        ParticleManager.clear();
        run("/gamemode creative");
        run("frame");
        run("/damage " + drone.m_19879_() + " 5");
        run("tick");
        assertEquals(40, ParticleManager.getParticleCount(), "20 flame + 20 smoke from rpg7.json");
        String frame = run("frame");
        assertTrue(frame.contains("draw QUADS POSITION_COLOR_TEX_LIGHTMAP vertices=80 shader=fpvdrone:fpv_particle_lit"), frame);
        assertTrue(frame.contains("Sampler0=fpvdrone:textures/particles/"), frame);
        run("tick 60");
        assertEquals(0, ParticleManager.getParticleCount(), "they die out");
    }

    @Test
    void attachmentJson() {
        List<Attachment> list = Attachment.parseList(JsonParser.parseString(
                "{\"p\": [{\"kind\": \"smoke\", \"count\": 3, \"color\": \"#FF8000\", \"spawnRange\": [1, 2, 3]}, {}, 5]}").getAsJsonObject(), "p");
        assertEquals(2, list.size(), "non-objects are skipped");
        Attachment smoke = list.get(0), plain = list.get(1);
        assertEquals(Attachment.ParticleKind.SMOKE, smoke.kind());
        assertEquals(3, smoke.getCount());
        assertEquals(0xFF8000, smoke.color());
        assertEquals(2.0f, smoke.spawnRange()[1]);
        assertEquals("p[1]", plain.id());
        assertEquals(Attachment.ParticleKind.GENERIC, plain.kind());
        assertEquals(Attachment.Orientation.PLAYER, plain.orientation());
        assertEquals(1, plain.getCount());
        assertEquals(0xFFFFFF, plain.color());
        assertEquals(-1, plain.colorEnd());
        assertTrue(Attachment.parseList(JsonParser.parseString("{}").getAsJsonObject(), "p").isEmpty());
        assertThrows(IllegalArgumentException.class, () -> Attachment.parse(JsonParser.parseString("{\"kind\": \"laser\"}").getAsJsonObject(), "x"));
    }
}

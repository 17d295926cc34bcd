package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The drone, the ramp, the loitering munition, the pilot body and the bomb are drawn by their renderers, GeckoLib ones
 * (the armour models among them) with their bones.
 */
class RenderEntityRendersTest extends GameTestBase {
    @Test
    void dronesAndRampAreRendered() {
        reset();
        run("/tp 0.5 64 -252");
        run("/give fpvdrone:drone");
        run("use 0 63 -250 up");
        run("/summon fpvdrone:ramp 3 64 -250");
        run("tick");
        run("/give fpvdrone:lytui_drone");
        RocketPodNbt.setMasks(game().player().m_150109_().m_8020_(0), (byte) 1, (byte) 3); // a pod with its two rockets
        run("use -3 63 -250 up");
        run("tick 2");
        String frame = run("frame");
        assertTrue(frame.contains("by DroneRenderer at 0.50,64.00,-249.50"), frame);
        assertTrue(frame.matches("(?s).*geo DroneEntity.*model=fpvdrone:geo/fpv_drone.geo.json.*bones=\\[root.*body.*camera.*kirpichiki.*"), frame);
        assertTrue(frame.contains("by AttachmentRenderer at 3.00,64.00,-250.00"), frame);
        assertTrue(frame.matches("(?s).*geo RampEntity.*model=fpvdrone:geo/ramp_drun.geo.json.*"), frame);
        assertTrue(frame.contains("by DroneEntityRenderer at -2.50,64.00,-249.50"), frame);
        assertTrue(frame.contains("batch entity_cutout vertices=264 texture=meltanor:textures/entity/fp1_drun.png"), "the munition's body: " + frame);
        assertTrue(frame.contains("texture=fpvdrone:textures/entity/70mm_rocket.png"), "its loaded rockets: " + frame);

        serverEntities(LoiteringMunitionEntity.class).get(0).startControl(game().player()); // as a ramp launch hands it over
        run("tick");
        ParticleManager.clear();
        run("key key.fpvdrone.fire_rocket press");
        run("tick");
        assertTrue(run("frame").contains("entity.fpvdrone.dropped_bomb by TetherRenderer"), "the fired rocket");
        assertTrue(ParticleManager.getParticleCount() > 0, "its motor trails the particles of its JSON \"Motor\"");
        run("tick");
        assertTrue(run("frame").contains("shader=fpvdrone:fpv_particle_lit"), "the trail is drawn");
    }

    /**
     * In FPV: the pilot body left behind wears the opener vest (GeckoLib armour with the TM-62 on its mount bone), the
     * player's own body shows the goggles and the vest, the armed drone's propellers blur; the dropped bomb is drawn.
     */
    @Test
    void armourPilotBodyBlurAndBombAreRendered() {
        reset();
        run("/tp 0.5 64 -299.5");
        run("/give fpvdrone:drone");
        run("use 0 63 -303 up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        ItemsDroneLoadingTest.load(drone, "battery");
        ItemsDroneLoadingTest.load(drone, "40mm_explosive");
        run("/give fpvdrone:opener");
        run("use");
        run("tick");
        ItemsDroneLoadingTest.load(drone, "fpv_goggles");
        run("use");
        run("tick 2");
        run("key key.fpvdrone.arm press");
        run("key key.fpvdrone.throttle_up down");
        run("tick 10");
        String frame = run("frame");
        assertTrue(frame.contains("entity entity.fpvdrone.pilot_body by PlayerEntityRenderer at 0.50,64.00,-299.50"), frame);
        assertEquals(2, frame.split("geo fpvdrone:opener model=fpvdrone:geo/opener.geo.json").length - 1,
                "the body and the player wear the vest: " + frame);
        assertTrue(frame.contains("texture=fpvdrone:textures/entity/tm62.png"), frame);
        assertTrue(frame.matches("(?s).*geo fpvdrone:fpv_goggles model=fpvdrone:geo/goggles.geo.json.*bones=\\[armorHead.*"), frame);
        assertTrue(frame.contains("batch fpvdrone_blur_no_depth vertices=96"), frame);

        run("tick 5");
        run("key key.fpvdrone.throttle_up up");
        run("key key.fpvdrone.bomb press");
        run("tick");
        run("key key.fpvdrone.exit press");
        run("tick 2");
        ClientInputHandler.resetKeyboardThrottle(false);
        run("/tp 0.5 64 -315.5");
        run("tick");
        frame = run("frame");
        assertTrue(frame.contains("entity entity.fpvdrone.dropped_bomb by TetherRenderer"), frame);
        assertTrue(frame.contains("batch entity_smooth_cutout vertices=24 texture=fpvdrone:textures/entity/40mm_explosive.png"), frame);
    }
}

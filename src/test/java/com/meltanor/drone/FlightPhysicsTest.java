package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/**
 * The client's physics session (PhysicsBody over CameraRigController), stepped as onClientTick does: unarmed it
 * falls from rest at g and lands on the ground without passing through it; armed with the throttle up it climbs, and a block
 * overhead stops the climb.
 */
class FlightPhysicsTest extends GameTestBase {
    @Test
    void fallsLandsClimbsAndStopsUnderABlock() {
        reset();
        UUID me = game().player().m_20148_();
        run("/summon fpvdrone:drone 236.5 64 236.5");
        run("tick");
        DroneEntity drone = (DroneEntity) game().clientCopy(serverEntities(DroneEntity.class).get(0));
        LocalPlayer pilot = game().localPlayer();
        pilot.m_6034_(220.5, 70, 220.5);
        MeltaNorMod.startFlight(pilot, drone);
        PhysicsBody body = MeltaNorMod.getDroneState(me);
        ClientInputHandler.resetKeyboardThrottle(false);

        double lowest = 70; StringBuilder trace = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            body.tick(0.05F);
            if (i == 0) assertEquals(-9.81 * 0.05, body.getVelocity().y, 0.02, "falls at g from rest");
            lowest = Math.min(lowest, pilot.m_20186_());
            trace.append(String.format(" %.3f/%.2f", pilot.m_20186_(), body.getVelocity().y));
        }
        assertFalse(body.isEnabled() || body.getVelocity().y > 0, "motors off");
        assertEquals(64.0, pilot.m_20186_(), 0.05, "falls onto the stone top at y 64" + trace);
        assertTrue(lowest > 63.95, "never through the ground: lowest y " + lowest);
        assertEquals(220.5, pilot.m_20185_(), 0.01, "straight down");

        body.setAirborne(true);
        run("key key.fpvdrone.throttle_up down");
        for (int i = 0; i < 60; i++) {
            ClientInputHandler.getInstance().tick(); // the held key moves the throttle each client tick
            body.tick(0.05F);
        }
        double climbed = pilot.m_20186_();
        assertTrue(climbed > 68, "armed, full throttle climbs: y " + climbed);

        run("/setblock 220 " + ((int) climbed + 3) + " 220 minecraft:stone");
        assertFalse(game().clientLevel().m_8055_(new BlockPos(220, (int) climbed + 3, 220)).m_60795_());
        int top = (int) climbed + 3;
        double highest = climbed;
        for (int i = 0; i < 60; i++) {
            body.tick(0.05F);
            boolean underIt = Math.abs(pilot.m_20185_() - 220.5) < 0.775 && Math.abs(pilot.m_20189_() - 220.5) < 0.775;
            assertFalse(underIt && pilot.m_20186_() + 0.28 > top + 1e-3 && pilot.m_20186_() < top + 1,
                    "never inside the block: " + pilot.m_20185_() + " " + pilot.m_20186_() + " " + pilot.m_20189_());
            if (underIt) highest = Math.max(highest, pilot.m_20186_());
        }
        run("key key.fpvdrone.throttle_up up");
        assertTrue(highest > top - 0.4, "climbs up to the block: " + highest + " under " + top);

        ClientInputHandler.resetKeyboardThrottle(false);
        MeltaNorMod.unlink(me);
        run("/setblock 220 " + ((int) climbed + 3) + " 220 minecraft:air");
    }
}

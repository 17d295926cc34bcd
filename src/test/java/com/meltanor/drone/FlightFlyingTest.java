package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.Test;

/**
 * Flying from the keyboard: putting on the linked goggles takes control (DroneSeatPacket), the client steps its
 * physics session every tick and sends the flight state (DroneSyncPacket); armed, the throttle key lifts the drone
 * on the server and the battery drains faster with the motors on; the motor sound plays meanwhile.
 */
class FlightFlyingTest extends GameTestBase {
    @Test
    void throttleKeyLiftsTheDroneAndDrainsTheBattery() {
        reset();
        UUID me = game().player().m_20148_();
        DroneEntity drone = FlightFpvTest.droneWithGoggles(300);
        assertEquals(drone.m_20148_(), MeltaNorMod.linkedDrone(me), "wearing the linked goggles flies the drone");
        assertNotNull(MeltaNorMod.getDroneState(me));
        assertEquals(303.5, game().localPlayer().m_20189_(), 0.01, "the client starts at the drone");
        float before = FlightSyncTest.usedMah(drone);
        assertTrue(game().minecraft().m_91106_().playing().stream().anyMatch(DroneSoundInstance.class::isInstance),
                "the motor sound plays while flying");

        run("key key.fpvdrone.throttle_up down");
        run("tick 20");
        assertEquals(64.0, drone.m_20186_(), 0.01, "disarmed, the throttle does nothing");
        run("key key.fpvdrone.arm press");
        String out = run("tick 40");
        run("key key.fpvdrone.throttle_up up");
        assertTrue(drone.m_20186_() > 74, "armed, the drone climbs: y " + drone.m_20186_() + out);
        assertEquals(0.5, drone.m_20185_(), 0.01, "straight up");
        assertEquals(303.5, drone.m_20189_(), 0.01);
        assertEquals((20 * 1.5f + 40 * 25f) * 0.05f / 3.6f, FlightSyncTest.usedMah(drone) - before, 0.5f,
                "1.5 A idle, 25 A with the motors on, in mAh");

        DroneEntity copy = (DroneEntity) game().clientCopy(drone);
        run("key key.fpvdrone.yaw_right down");
        run("tick 3");
        run("key key.fpvdrone.yaw_right up");
        assertEquals(game().localPlayer().m_20186_(), copy.m_20186_(), 1e-6, "the drone's client copy follows the flight");
        run("key key.fpvdrone.throttle_down down");
        run("tick 300");
        run("key key.fpvdrone.throttle_down up");
        assertEquals(64.0, game().localPlayer().m_20186_(), 0.01, "comes down to the ground, not onto its own copy");
        assertTrue(drone.m_146908_() > 20, "turned: yaw " + drone.m_146908_());
        assertEquals(drone.m_146908_(), copy.m_146908_(), 1e-3, "the copy turned with it");

        run("key key.fpvdrone.exit press");
        run("tick 2");
        ClientInputHandler.resetKeyboardThrottle(false); // the keyboard throttle stays where the keys left it
    }

    /** Degrees the flown drone turns in 4 ticks with the yaw key held (after 6 ticks to settle), and its height then. */
    static double[] yawAndClimb(DroneEntity drone) {
        run("key key.fpvdrone.yaw_right down");
        run("tick 6");
        float start = drone.m_146908_();
        run("tick 4");
        run("key key.fpvdrone.yaw_right up");
        return new double[] {drone.m_146908_() - start, drone.m_20186_()};
    }

    /**
     * A saved drone whose config sets a yaw rate of 100 deg/s (rcRate 0.5, no superRate) and twice the thrust turns and
     * climbs by them; the pilot's rates.json, where it sets a rate, goes over the drone's (50 deg/s).
     */
    @Test
    void theDronesRatesAndPhysicsAndThePilotsRates() throws Exception {
        reset();
        run("/tp 0.5 64 500.5");
        DroneEntity drone = ModEntities.DRONE.get().m_20615_(game().level());
        CompoundTag tag = drone.m_20240_(new CompoundTag());
        CompoundTag config = tag.m_128469_("DroneConfig");
        ListTag rcRate = new ListTag(), superRate = new ListTag();
        for (float f : new float[] {1.0F, 0.5F, 1.15F, 1.15F}) rcRate.add(FloatTag.m_128566_(f));
        for (float f : new float[] {0.7F, 0.0F, 0.67F, 0.67F}) superRate.add(FloatTag.m_128566_(f));
        config.m_128469_("rates").m_128365_("rcRate", rcRate);
        config.m_128469_("rates").m_128365_("superRate", superRate);
        config.m_128469_("physics").m_128350_("thrustMultiplier", 2.0F);
        drone.m_20258_(tag); // a saved drone, loaded with its chunk
        drone.m_6034_(0.5, 64, 503.5);
        game().level().m_7967_(drone);
        run("tick");
        ItemsDroneLoadingTest.load(drone, "battery");
        ItemsDroneLoadingTest.load(drone, "fpv_goggles");
        run("use");
        run("tick");
        run("key key.fpvdrone.arm press");
        run("key key.fpvdrone.throttle_up down");
        run("tick 20");
        run("key key.fpvdrone.throttle_up up");
        double[] turned = yawAndClimb(drone);
        assertEquals(20.0, turned[0], 0.5, "100 deg/s: 5 degrees a tick");
        assertTrue(turned[1] > 86, "twice the thrust climbs higher (the default drone to about y 79): y " + turned[1]);
        run("key key.fpvdrone.exit press");
        run("tick 2");
        ClientInputHandler.resetKeyboardThrottle(false);

        Path rates = game().gameDir().resolve("config/fpvdrone/rates.json");
        try {
            Files.writeString(rates, "{\"rcRate\": {\"yaw\": 0.25}, \"superRate\": {\"yaw\": 0}}");
            reset();
            drone = FlightFpvTest.droneWithGoggles(520);
            run("key key.fpvdrone.arm press");
            run("key key.fpvdrone.throttle_up down");
            run("tick 20");
            run("key key.fpvdrone.throttle_up up");
            assertEquals(10.0, yawAndClimb(drone)[0], 0.5, "rates.json's yaw rcRate 0.25, superRate 0: 50 deg/s");
            run("key key.fpvdrone.exit press");
            run("tick 2");
        } finally {
            Files.deleteIfExists(rates);
            ClientInputHandler.resetKeyboardThrottle(false);
        }
    }
}

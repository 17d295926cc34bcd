package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;

/** The rules under the station jobs: the route's NBT and wire forms, the munition's fuel burn, refused actions. */
class StationRulesTest extends GameTestBase {
    @Test
    void flightPlanRoundTripsThroughNbtAndBuffer() {
        List<FlightRates> points = new ArrayList<>();
        for (int i = 0; i < 70; i++) points.add(new FlightRates(i, 64 + i, -i, 12.5, 1.6));
        FlightPlan plan = new FlightPlan(points, FlightMode.DIVE);

        FlightPlan fromTag = FlightPlan.fromTag(plan.toTag());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        plan.write(buf);
        FlightPlan fromBuf = FlightPlan.read(buf);
        for (FlightPlan copy : List.of(fromTag, fromBuf)) {
            assertEquals(FlightMode.DIVE, copy.getMode());
            assertEquals(FlightPlan.MAX_WAYPOINTS, copy.size());
            FlightRates last = copy.getWaypoint(63);
            assertEquals(List.of(63.0, 127.0, -63.0, 12.5, 1.6), List.of(last.rollRate, last.pitchRate, last.yawRate, last.throttleRate, last.expo));
        }

        CompoundTag bare = new CompoundTag();
        bare.m_128344_("Terminal", (byte) 9);
        ListTag list = new ListTag();
        CompoundTag point = new CompoundTag();
        point.m_128347_("X", 5.0);
        list.add(point);
        bare.m_128365_("Waypoints", list);
        FlightPlan old = FlightPlan.fromTag(bare);
        assertEquals(FlightMode.LOITER, old.getMode());
        assertEquals(-1.0, old.getWaypoint(0).throttleRate);
        assertEquals(DroneSpeed.CRUISE.multiplier, old.getWaypoint(0).expo);
    }

    @Test
    void munitionBurnsFuelAndGlidesWhenDry() {
        reset();
        LoiteringMunitionEntity munition = ModEntities.LOITERING_MUNITION.get().m_20615_(game().level());
        munition.m_7678_(-50.5, 64, 40.5, 0.0f, 0.0f);
        munition.setOwner("lytui_drun", 0.0f, game().player().m_20148_());
        munition.setFuelLiters(20.0);
        game().level().m_7967_(munition);
        game().tick(5);
        assertEquals(20.0, munition.getBattery(), 1e-6);
        munition.setFlightPlan(FlightPlan.empty());
        game().tick(12);
        assertEquals(20.0 - 12 * 20.0 / 24000, munition.getBattery(), 1e-4);

        munition.setFuelLiters(0.002);
        game().tick(4);
        assertEquals(0.0, munition.getBattery());
        assertTrue(munition.isDisabled());
        assertEquals(0.0f, munition.getThrust());
        double y = munition.m_20186_();
        game().tick(3);
        assertTrue(munition.m_20186_() < y, "glides down without fuel");
        munition.m_146870_();
        game().tick(1);
    }

    @Test
    void stationRefusesWhatCannotBeDone() {
        reset();
        run("/tp -40 64 0");
        run("/give fpvdrone:lytui_drone");
        run("use -40 63 3 up");
        game().tick(2);
        LoiteringMunitionEntity munition = serverEntities(LoiteringMunitionEntity.class).get(0);
        EntityActionHandler station = ServiceRegistry.lookupService("droneService");
        ActionContext service = munition.getSeatList().get(0);
        var player = game().player();
        assertFalse(station.execute(player, munition, service, "refuel"), "no fuel can");
        assertFalse(station.execute(player, munition, service, "drainFuel"), "no fuel can");
        assertFalse(station.execute(player, munition, service, "installPod"), "no pod mount");
        assertFalse(station.execute(player, munition, service, "retrieveWreck"), "not a wreck");
        assertFalse(station.execute(player, munition, service, "removeFromRamp"), "not a ramp");
        assertFalse(ServiceRegistry.lookupService("mountPointLoadout").execute(player, munition, munition.getSeatList().get(1), "load"), "no pod");
        assertTrue(munition.m_6084_() && !munition.hasPod() && munition.getBattery() == 20.0);

        run("/give fpvdrone:fuel_can");
        FuelCanItem.setFuel(player.m_150109_().m_8020_(0), 0.0);
        run("/tp -40 64 -20");
        StationRampTest.menu(munition.m_19879_(), "service", "drainFuel");
        assertEquals(20.0, munition.getBattery(), 1e-6, "out of reach");
        run("/tp -40 64 0");
        StationRampTest.menu(munition.m_19879_(), "nothing", "drainFuel");
        assertEquals(20.0, munition.getBattery(), 1e-6, "no such interaction point");
        munition.setFlightPlan(FlightPlan.empty());
        assertFalse(station.execute(player, munition, service, "drainFuel"), "flying");

        player.m_150109_().m_6211_();
        run("/give fpvdrone:ramp");
        run("use -44 63 3 up");
        game().tick(2);
        RampEntity ramp = serverEntities(RampEntity.class).get(0);
        assertFalse(ramp.install("fp1", player), "no drone item");
        assertFalse(station.execute(player, ramp, service, "removeFromRamp"), "nothing on the ramp");
        munition.m_146870_();
        game().tick(1);
    }
}

/*
 * An immutable set of five flight values, where each with* method returns a copy that differs in
 * one field and leaves the receiver untouched. The shorter constructors set expo to
 * DroneSpeed.CRUISE.multiplier, and the three-argument one also takes throttleRate from
 * InvokeDispatch.decodeDouble.
 */
package com.meltanor.drone;

/**
 * Immutable set of flight rates: roll, pitch and yaw rates, throttle authority and expo.
 */
public final class FlightRates {

    public final double rollRate;
    public final double pitchRate;
    public final double yawRate;
    public final double throttleRate;
    public final double expo;

    public FlightRates(double rollRate, double pitchRate, double yawRate) {
        // Both defaults are computed again on every construction rather than cached.
        this(rollRate, pitchRate, yawRate, InvokeDispatch.decodeDouble(-2491234053572880232L, -1819440026757209756L),
                DroneSpeed.CRUISE.multiplier);
    }

    public FlightRates(double rollRate, double pitchRate, double yawRate, double throttleRate) {
        this(rollRate, pitchRate, yawRate, throttleRate, DroneSpeed.CRUISE.multiplier);
    }

    public FlightRates(double rollRate, double pitchRate, double yawRate, double throttleRate, double expo) {
        this.rollRate = rollRate;
        this.pitchRate = pitchRate;
        this.yawRate = yawRate;
        this.throttleRate = throttleRate;
        this.expo = expo;
    }

    /**
     * Example: new FlightRates(1, 2, 3).withPitchRate(5) keeps roll 1, yaw 3 and both defaults,
     * with pitch set to 5.
     */
    public FlightRates withPitchRate(double pitchRate) {
        return new FlightRates(rollRate, pitchRate, yawRate, throttleRate, expo);
    }

    /** Copy with throttle authority override. */
    public FlightRates withThrottleRate(double throttleRate) {
        return new FlightRates(rollRate, pitchRate, yawRate, throttleRate, expo);
    }

    public FlightRates withExpo(double expo) {
        return new FlightRates(rollRate, pitchRate, yawRate, throttleRate, expo);
    }
}

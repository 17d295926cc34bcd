package com.meltanor.drone;

import com.mojang.serialization.Codec;

import java.util.Locale;

/**
 * Flight mode for a drone, with a codec that reads and writes the mode as a lowercase name.
 */
public enum FlightMode4 {
    AUTONOMOUS,
    WAYPOINT,
    PILOTABLE;

    public static final Codec<FlightMode4> codec =
            Codec.STRING.xmap(
                FlightMode4::parse, FlightMode4::serialName
            );


    public static FlightMode4 parse(String value) {
        if(value == null) return WAYPOINT;

        // Known names map to autonomous or pilotable; anything else falls back to waypoint.
        String key = value.trim().toLowerCase(Locale.ROOT);
        if (key.equals(InvokeDispatch.decodeString(
                "e8/lgwznIL6oRQ==",
                    5099461187884547542L
            )) || key.equals(InvokeDispatch.decodeString(
                "HNr7Ug==",
                    4457671480042280119L
            )) || key.equals(InvokeDispatch.decodeString(
                    "tELiGQxLXIkLxg==",
                    -5785162727120640979L
            )) || key.equals(InvokeDispatch.decodeString(
                    "K6hXP14weMWIbvqvX7nD",
                    1987105408012097271L
            ))) {
            return AUTONOMOUS;
        }
        if (key.equals(InvokeDispatch.decodeString(
                    "t+4R",
                    778446979619416824L
            )) || key.equals(InvokeDispatch.decodeString(
                    "njxrj0R+7aWV",
                    -6024157487878506192L
            )) || key.equals(InvokeDispatch.decodeString(
                    "4VYb4tQ=",
                    7284695283361981318L
            )) || key.equals(InvokeDispatch.decodeString(
                    "23hn5j20",
                    8272519744780092035L
            ))) {
            return PILOTABLE;
        }
        return WAYPOINT;
    }

    public String serialName() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public boolean isNotAutonomous() {
        return this != FlightMode4.AUTONOMOUS;
    }

    public boolean isPilotable() {
        return this == FlightMode4.PILOTABLE;
    }
}

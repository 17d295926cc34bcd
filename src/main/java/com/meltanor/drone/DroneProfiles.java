package com.meltanor.drone;

public final class DroneProfiles {
}

package com.meltanor.drone;

/** The surface a bullet hole is left on; each has its own decal textures (ParticleManager). */
public enum FlightPath {
    STONE,
    METAL,
    WOOD,
    DIRT,
    CLAY,
    GLASS,
    BLANK
}
